package com.lanvizo.aerowarp.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.lanvizo.aerowarp.AeroWarp;
import com.lanvizo.aerowarp.ShipFx;
import com.lanvizo.aerowarp.net.ShipFxPayload;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;
import net.neoforged.neoforge.event.level.LevelEvent;

import org.joml.Matrix4f;

/**
 * Client-side ship warp effects: shells, rings, meridians, spirals and beams
 * built from colored quads, drawn in a TINT pass and then a GLOW pass.
 *
 * <p>Effect kinds: 1 bubble, 2 collapse, 3 depart, 4 rift, 5 arrive,
 * 6 disrupt, 7 rift failure; kind 0 stops the persistent effects of a ship.
 */
@EventBusSubscriber(modid = AeroWarp.MODID, value = Dist.CLIENT)
public final class ShipWarpRenderer {
    private ShipWarpRenderer() {}

    /**
     * One active effect, identified by ship id and kind, with its moving box and progress
     * timeline.
     */
    private static final class Fx {
        final int kind;
        final long id;
        AABB from, to;      // from/to + movedAt interpolate continuous motion
        float movedAt;
        float startedAt;
        int duration;       // <= 0: progress stays at 1
        float baseProgress; // progress at startedAt
        Fx(int kind, long id, AABB box) {
            this.kind = kind; this.id = id;
            this.from = box; this.to = box;
        }

        /**
         * The box slides from `from` to `to` over 4 ticks after the last move. For example, 2
         * ticks after a move, a = 0.5, the halfway point.
         */
        AABB box(float now) {
            float a = Mth.clamp((now - movedAt) / 4f, 0f, 1f);
            return new AABB(Mth.lerp(a, from.minX, to.minX), Mth.lerp(a, from.minY, to.minY),
                Mth.lerp(a, from.minZ, to.minZ), Mth.lerp(a, from.maxX, to.maxX),
                Mth.lerp(a, from.maxY, to.maxY), Mth.lerp(a, from.maxZ, to.maxZ));
        }

        /**
         * For example, with baseProgress 0.4 and duration 20, ten ticks after the start this gives
         * 0.4 + 0.6 * 0.5 = 0.7.
         */
        float progress(float now) {
            if (duration <= 0) return 1f;
            return baseProgress + (1f - baseProgress)
                * Mth.clamp((now - startedAt) / duration, 0f, 1f);
        }
    }

    private static final List<Fx> ACTIVE = new ArrayList<>();
    private static int clock;

    static void handle(ShipFxPayload p) {
        float now = clock;
        AABB box = new AABB(p.minX(), p.minY(), p.minZ(), p.maxX(), p.maxY(), p.maxZ());
        switch (p.kind()) {
            case ShipFx.CLEAR -> {
                // CLEAR stops only persistent kinds (bubble, collapse, rift). Depart, arrive,
                // disrupt and rift-failure flashes already playing are left to finish.
                ACTIVE.removeIf(f -> f.id == p.id() && !oneShot(f.kind));
                return;
            }
            case ShipFx.COLLAPSE -> ACTIVE.removeIf(f -> f.id == p.id() && f.kind == ShipFx.BUBBLE);
            case ShipFx.DEPART, ShipFx.DISRUPT ->
                ACTIVE.removeIf(f -> f.id == p.id() && (f.kind == ShipFx.BUBBLE || f.kind == ShipFx.COLLAPSE));
            case ShipFx.ARRIVE, ShipFx.RIFT_FAIL ->
                ACTIVE.removeIf(f -> f.id == p.id() && f.kind == ShipFx.RIFT);
            default -> { }
        }
        Fx fx = null;
        // The loop keeps the last matching entry. One-shot kinds can have several entries with the
        // same id and kind, because each new packet adds one.
        for (Fx f : ACTIVE) if (f.id == p.id() && f.kind == p.kind()) fx = f;
        // A persistent effect is retargeted instead of duplicated. Its new start is the box it
        // shows right now, so a move packet never makes it jump. One-shot kinds always get a fresh
        // entry that plays alongside any earlier one.
        if (fx != null && !oneShot(p.kind())) {
            fx.from = fx.box(now);
            fx.to = box;
        } else {
            fx = new Fx(p.kind(), p.id(), box);
            ACTIVE.add(fx);
        }
        fx.movedAt = now;
        fx.startedAt = now;
        fx.duration = p.ticks();
        // Progress resumes from the value in the packet and eases to 1 over the packet's tick
        // count. It does not restart at 0.
        fx.baseProgress = p.progress();
    }

    // depart, arrive, disrupt and rift failure play once and are not moved
    private static boolean oneShot(int kind) {
        return kind == ShipFx.DEPART || kind == ShipFx.ARRIVE
            || kind == ShipFx.DISRUPT || kind == ShipFx.RIFT_FAIL;
    }

    @SubscribeEvent
    static void onTick(ClientTickEvent.Post event) {
        clock++;
        // Persistent effects get 20 extra ticks past their duration and vanish unless another
        // packet refreshes startedAt. One-shots are dropped as soon as their duration elapses. A
        // persistent effect with duration 0 lives 20 ticks.
        ACTIVE.removeIf(f -> (clock - f.startedAt) > f.duration + (oneShot(f.kind) ? 0 : 20));
    }

    @SubscribeEvent
    static void onLevelUnload(LevelEvent.Unload event) {
        // Unload events also arrive for server-side levels. Only the client level clears the
        // effects.
        if (event.getLevel().isClientSide()) ACTIVE.clear();
    }

    @SubscribeEvent
    static void onLogout(ClientPlayerNetworkEvent.LoggingOut event) {
        ACTIVE.clear();
    }

    // ===== Rendering: two-pass quad geometry =====================================

    private static final int VIOLET = 0x9B5CFF;
    private static final int CYAN = 0x6FE8FF;
    private static final int WHITE = 0xFFFFFF;
    private static final int PINK = 0xD08CFF;
    private static final int RED = 0xFF3B30;
    private static final int ORANGE = 0xFF9A3C;

    // Current pass + camera, read by the vertex helpers during the two
    // sequential passes.
    private static boolean glowPass;
    private static double camX, camY, camZ;

    @SubscribeEvent
    static void onRender(RenderLevelStageEvent event) {
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_PARTICLES || ACTIVE.isEmpty()) return;
        // The partial tick makes motion smooth between ticks. handle() uses the whole-tick clock,
        // so movedAt and startedAt are always integers.
        float now = clock + event.getPartialTick().getGameTimeDeltaPartialTick(false);
        Vec3 cam = event.getCamera().getPosition();
        PoseStack pose = event.getPoseStack();
        pose.pushPose();
        // The camera position must be set before any quad is built. quad() subtracts it from every
        // vertex, so the geometry is camera-relative in float precision.
        camX = cam.x; camY = cam.y; camZ = cam.z;
        MultiBufferSource.BufferSource buffers = Minecraft.getInstance().renderBuffers().bufferSource();
        Matrix4f m = pose.last().pose();
        // Each pass re-submits the whole effect set; quad() keeps only the
        // whites in the GLOW pass and only the other colors in the TINT pass.
        // TINT first, GLOW last.
        for (boolean glow : new boolean[]{false, true}) {
            glowPass = glow;
            RenderType type = glow ? WarpRenderTypes.GLOW : WarpRenderTypes.TINT;
            VertexConsumer vc = buffers.getBuffer(type);
            for (Fx fx : ACTIVE) {
                AABB box = fx.box(now);
                float p = fx.progress(now);
                switch (fx.kind) {
                    case ShipFx.BUBBLE -> bubble(vc, m, box, p, now);
                    case ShipFx.COLLAPSE -> collapse(vc, m, box, p, now);
                    case ShipFx.DEPART -> depart(vc, m, box, p, now);
                    case ShipFx.RIFT -> rift(vc, m, box, p, now);
                    case ShipFx.ARRIVE -> arrive(vc, m, box, p, now);
                    case ShipFx.DISRUPT -> disrupt(vc, m, box, p, now);
                    case ShipFx.RIFT_FAIL -> riftFail(vc, m, box, p, now);
                    default -> { }
                }
            }
            // Each pass is flushed on its own. The TINT batch is drawn before any GLOW quads are
            // added.
            buffers.endBatch(type);
        }
        pose.popPose();
    }

    /** Ellipsoid shell drawn as horizontal latitude rings. */
    private static void shell(VertexConsumer vc, Matrix4f m, Vec3 c, float rx, float ry,
        float rz, int rings, float width, int rgb, float alpha) {
        // The rings run from index 1 to rings-1, which skips both poles where the radius would be
        // zero. For example, 7 gives six rings, at about ±12.9°, ±38.6° and ±64.3°.
        for (int i = 1; i < rings; i++) {
            float lat = -Mth.HALF_PI + Mth.PI * i / rings;
            float k = Mth.cos(lat);
            ring(vc, m, c.x, c.y + ry * Mth.sin(lat), c.z, rx * k, rz * k, width, rgb, alpha,
                64, 0, 0f);
        }
    }

    /** Half ellipse from the bottom to the top of the shell at horizontal angle {@code phi}. */
    private static void meridian(VertexConsumer vc, Matrix4f m, Vec3 c, float rx, float ry,
        float rz, float phi, float width, int rgb, float alpha) {
        if (alpha <= 0.004f) return;
        int segments = 24;
        float cp = Mth.cos(phi), sp = Mth.sin(phi);
        float wx = -sp * width / 2f, wz = cp * width / 2f; // horizontal, perpendicular to the meridian plane
        for (int i = 0; i < segments; i++) {
            float l0 = -Mth.HALF_PI + Mth.PI * i / segments;
            float l1 = -Mth.HALF_PI + Mth.PI * (i + 1) / segments;
            double x0 = c.x + rx * Mth.cos(l0) * cp, y0 = c.y + ry * Mth.sin(l0), z0 = c.z + rz * Mth.cos(l0) * sp;
            double x1 = c.x + rx * Mth.cos(l1) * cp, y1 = c.y + ry * Mth.sin(l1), z1 = c.z + rz * Mth.cos(l1) * sp;
            quad(vc, m, x0 - wx, y0, z0 - wz, x0 + wx, y0, z0 + wz,
                x1 + wx, y1, z1 + wz, x1 - wx, y1, z1 - wz, rgb, alpha, alpha);
        }
    }

    // ===== Motion helpers (pure functions of `now`) ==============================

    private static final float TAU = Mth.TWO_PI;

    /** Per-index pseudorandom 0..1 (integer hash): decorrelated, no state. */
    private static float hash(int n) {
        n = (n << 13) ^ n;
        int h = n * (n * n * 15731 + 789221) + 1376312589;
        return (h & 0x7fffffff) / (float) 0x7fffffff;
    }

    /** Pseudorandom point on an ellipsoid, latitude kept within 90% of the poles. */
    private static Vec3 onShell(Vec3 c, float rx, float ry, float rz, int seed) {
        float yaw = hash(seed * 2 + 1) * TAU;
        // The latitude stays within ±0.45π. The seeds use 2n+1 and 2n+2 so neighboring seeds never
        // share a hash input.
        float lat = (hash(seed * 2 + 2) - 0.5f) * Mth.PI * 0.9f;
        return new Vec3(c.x + rx * Mth.cos(lat) * Mth.cos(yaw),
            c.y + ry * Mth.sin(lat),
            c.z + rz * Mth.cos(lat) * Mth.sin(yaw));
    }

    /** Segment widened perpendicular to its direction and the view ray, so it faces the camera. */
    private static void ribbon(VertexConsumer vc, Matrix4f m, Vec3 p0, Vec3 p1,
        float width, int rgb, float alpha) {
        if (alpha <= 0.004f) return;
        Vec3 dir = p1.subtract(p0);
        Vec3 view = p0.subtract(camX, camY, camZ);
        // This side vector is perpendicular to both the segment and the view ray. It is zero when
        // the segment is empty or points straight at the camera, which is why the length check
        // guards the division.
        Vec3 side = dir.cross(view);
        double len = side.length();
        if (len < 1e-6) return; // segment parallel to the sight line
        side = side.scale((width / 2f) / len);
        quad(vc, m, p0.x - side.x, p0.y - side.y, p0.z - side.z,
            p0.x + side.x, p0.y + side.y, p0.z + side.z,
            p1.x + side.x, p1.y + side.y, p1.z + side.z,
            p1.x - side.x, p1.y - side.y, p1.z - side.z, rgb, alpha, alpha);
    }

    /**
     * Jagged lightning arc between two points: a 3D polyline of ribbon
     * segments whose jitter depends only on {@code seed}.
     */
    private static void arc(VertexConsumer vc, Matrix4f m, Vec3 from, Vec3 to, int seed,
        int rgb, float alpha) {
        int steps = 8;
        double jag = from.distanceTo(to) * 0.12;
        Vec3 prev = from;
        for (int i = 1; i <= steps; i++) {
            Vec3 next = from.lerp(to, (double) i / steps);
            // The last point is left unjittered so the arc ends exactly on `to`. Inner points move
            // up to ±12% of the span on each axis.
            if (i < steps) {
                next = next.add((hash(seed * 29 + i * 3) - 0.5) * 2 * jag,
                    (hash(seed * 29 + i * 3 + 1) - 0.5) * 2 * jag,
                    (hash(seed * 29 + i * 3 + 2) - 0.5) * 2 * jag);
            }
            ribbon(vc, m, prev, next, 0.14f, rgb, alpha);
            prev = next;
        }
    }

    private static void beam(VertexConsumer vc, Matrix4f m, double x, double y, double z,
        float length, float width, int rgb, float alpha) {
        if (alpha <= 0.004f || width <= 0f) return;
        float h = width / 2f;
        double top = y + length;
        // Two crossed vertical quads keep the beam visible from every horizontal angle. A negative
        // length points it down. Alpha fades to 0 at the far end.
        quad(vc, m, x - h, y, z, x + h, y, z, x + h, top, z, x - h, top, z, rgb, alpha, 0f);
        quad(vc, m, x, y, z - h, x, y, z + h, x, top, z + h, x, top, z - h, rgb, alpha, 0f);
    }

    /**
     * Horizontal elliptical ring of quad segments.
     * {@code dash}: runs of {@code dash} segments drawn then skipped,
     * shifted by {@code offset} segments (marching-ants); 0 = solid.
     */
    private static void ring(VertexConsumer vc, Matrix4f m, double cx, double cy, double cz,
        float rx, float rz, float width, int rgb, float alpha, int segments,
        int dash, float offset) {
        if (alpha <= 0.004f || rx <= 0f || rz <= 0f) return;
        float h = width / 2f;
        // A segment is drawn while (i + shift) mod (2 * dash) < dash. floorMod keeps this valid
        // for negative offsets used for counter-rotation. Because the offset is truncated to an
        // int, dashes step a whole segment at a time. For example, 72 segments with dash 6 give
        // six dashes of six segments.
        int shift = dash > 0 ? Math.floorMod((int) offset, dash * 2) : 0;
        for (int i = 0; i < segments; i++) {
            if (dash > 0 && Math.floorMod(i + shift, dash * 2) >= dash) continue;
            float a0 = Mth.TWO_PI * i / segments, a1 = Mth.TWO_PI * (i + 1) / segments;
            float c0 = Mth.cos(a0), s0 = Mth.sin(a0), c1 = Mth.cos(a1), s1 = Mth.sin(a1);
            // The band spans from radius - width/2 to radius + width/2.
            quad(vc, m,
                cx + c0 * (rx - h), cy, cz + s0 * (rz - h),
                cx + c0 * (rx + h), cy, cz + s0 * (rz + h),
                cx + c1 * (rx + h), cy, cz + s1 * (rz + h),
                cx + c1 * (rx - h), cy, cz + s1 * (rz - h), rgb, alpha, alpha);
        }
    }

    /** Emit one quad. Color 0xFFFFFF goes to the GLOW pass, all else to TINT. */
    private static void quad(VertexConsumer vc, Matrix4f m,
        double x0, double y0, double z0, double x1, double y1, double z1,
        double x2, double y2, double z2, double x3, double y3, double z3,
        int rgb, float a0, float a1) {
        // Every effect runs in both passes. Each quad is emitted only in the pass that matches its
        // color, so white geometry lands in GLOW and all other colors land in TINT. Adding a
        // second glow color means changing this test.
        if ((rgb == WHITE) != glowPass) return;
        int r = (rgb >> 16) & 0xFF, g = (rgb >> 8) & 0xFF, b = rgb & 0xFF;
        // a0 colors the first two vertices and a1 the last two, which gives a gradient along the
        // quad. For example, 0.5 becomes 127 after truncation.
        int alpha0 = (int) (255f * Mth.clamp(a0, 0f, 1f));
        int alpha1 = (int) (255f * Mth.clamp(a1, 0f, 1f));
        vc.addVertex(m, (float) (x0 - camX), (float) (y0 - camY), (float) (z0 - camZ))
          .setColor(r, g, b, alpha0);
        vc.addVertex(m, (float) (x1 - camX), (float) (y1 - camY), (float) (z1 - camZ))
          .setColor(r, g, b, alpha0);
        vc.addVertex(m, (float) (x2 - camX), (float) (y2 - camY), (float) (z2 - camZ))
          .setColor(r, g, b, alpha1);
        vc.addVertex(m, (float) (x3 - camX), (float) (y3 - camY), (float) (z3 - camZ))
          .setColor(r, g, b, alpha1);
    }

    /** Flat ellipse in the horizontal plane, faded to the rim. */
    private static void disc(VertexConsumer vc, Matrix4f m, double cx, double cy, double cz,
        float rx, float rz, int rgb, float alpha) {
        int segments = 48;
        for (int i = 0; i < segments; i++) {
            float a0 = Mth.TWO_PI * i / segments, a1 = Mth.TWO_PI * (i + 1) / segments;
            // The first two vertices are both the center, so this quad is really a triangle. Alpha
            // runs from `alpha` at the center to 0 at the rim.
            quad(vc, m, cx, cy, cz,
                cx, cy, cz,
                cx + Mth.cos(a1) * rx, cy, cz + Mth.sin(a1) * rz,
                cx + Mth.cos(a0) * rx, cy, cz + Mth.sin(a0) * rz, rgb, alpha, 0f);
        }
    }

    // ===== Effects ===============================================================

    /** Warp bubble: breathing shell, spinning meridians, dashed bands and charge beams near commit. */
    private static void bubble(VertexConsumer vc, Matrix4f m, AABB box, float p, float t) {
        Vec3 c = box.getCenter();
        float pulse = 1f + 0.03f * Mth.sin(t * 0.30f); // slow breathing
        // The shell keeps a margin of 2.5 blocks around the box and breathes by ±3%.
        float rx = (float) (box.getXsize() / 2.0 + 2.5) * pulse, ry = (float) (box.getYsize() / 2.0 + 2.5) * pulse,
              rz = (float) (box.getZsize() / 2.0 + 2.5) * pulse;
        float flicker = p > 0.85f ? 0.8f + 0.2f * Mth.sin(t * 2.1f) : 1f;
        // 1) breathing shell
        shell(vc, m, c, rx, ry, rz, 7, 0.09f, VIOLET, (0.12f + 0.30f * p) * flicker);
        // 2) meridians spinning faster as progress climbs
        float spin = t * 0.012f * (1f + 4f * p);
        for (int i = 0; i < 10; i++) {
            meridian(vc, m, c, rx, ry, rz, spin + i * TAU / 10f, 0.09f, i % 2 == 0 ? VIOLET : CYAN,
                (0.08f + 0.25f * p) * flicker);
        }
        // 3) three dashed bands at offset altitudes
        float halo = 1.12f;
        for (int k = -1; k <= 1; k++) {
            float y = (float) c.y + k * ry * 0.45f;
            // The outer bands sit at ±0.45 of the height and shrink by sqrt(0.8) ≈ 0.894. They
            // march opposite to the white middle band.
            float shrink = (float) Math.sqrt(1.0 - 0.20 * k * k);
            float offset = t * (0.4f + 3.0f * p) * (k == 0 ? 1f : -1f);
            ring(vc, m, c.x, y, c.z, rx * halo * shrink, rz * halo * shrink, 0.25f + 0.30f * p,
                k == 0 ? WHITE : CYAN, (0.35f + 0.50f * p) * flicker, 72, 6, offset);
        }
        // 4) charge beams in the second half, ramping up
        if (p > 0.5f) {
            // q ramps from 0 at p = 0.5 to 1 at p = 1. For example, at p = 0.75, q = 0.5 and the
            // beams are 23 blocks long.
            float q = (p - 0.5f) / 0.5f;
            beam(vc, m, c.x, box.maxY, c.z, 8f + 30f * q, 0.15f + 0.60f * q, PINK, 0.80f * q);
            beam(vc, m, c.x, box.minY, c.z, -(8f + 30f * q), 0.15f + 0.60f * q, PINK, 0.80f * q);
        }
    }

    /**
     * Jump collapse: a white shell contracting with progress, spinning cyan
     * meridians, a dashed white ring, a growing core disc and tall white beams.
     */
    private static void collapse(VertexConsumer vc, Matrix4f m, AABB box, float q, float t) {
        Vec3 c = box.getCenter();
        // s shrinks from 1 to 0.3. The added 0.5 keeps the radii positive so ring() still draws
        // for a flat box.
        float s = 1f - 0.70f * q;
        float rx = (float) (box.getXsize() / 2.0 + 2.5) * s + 0.5f, ry = (float) (box.getYsize() / 2.0 + 2.5) * s + 0.5f,
              rz = (float) (box.getZsize() / 2.0 + 2.5) * s + 0.5f;
        shell(vc, m, c, rx, ry, rz, 9, 0.15f + 0.20f * q, WHITE, 0.50f + 0.40f * q);
        for (int i = 0; i < 12; i++) {
            meridian(vc, m, c, rx, ry, rz, t * 0.1f + i * TAU / 12f, 0.15f, CYAN, 0.50f + 0.40f * q);
        }
        ring(vc, m, c.x, c.y, c.z, rx * 1.3f, rz * 1.3f, 0.6f, WHITE, 0.90f, 72, 4, t * 6.0f);
        disc(vc, m, c.x, c.y, c.z, rx * (0.3f + q), rz * (0.3f + q), WHITE, 0.25f + 0.50f * q);
        beam(vc, m, c.x, box.maxY, c.z, 60f, 0.8f + 1.5f * q, WHITE, 0.9f);
        beam(vc, m, c.x, box.minY, c.z, -60f, 0.8f + 1.5f * q, WHITE, 0.9f);
    }

    private static void depart(VertexConsumer vc, Matrix4f m, AABB box, float a, float t) {
        Vec3 c = box.getCenter();
        float r = (float) Math.max(box.getXsize(), box.getZsize()) / 2f + 2f, ry = (float) box.getYsize() / 2f + 2f;
        float fade = 1f - a;
        // white core shrinking as it fades
        float core = (float) Math.sqrt(fade) * 0.70f;
        shell(vc, m, c, r * core, ry * core, r * core, 7, 0.40f, WHITE, 0.90f * fade * fade);
        // expanding ribbon rings
        ring(vc, m, c.x, c.y, c.z, r * (1f + 5f * a), r * (1f + 5f * a), 2f * fade + 0.3f, CYAN, 0.90f * fade, 96, 0, 0f);
        ring(vc, m, c.x, c.y, c.z, r * (1f + 3.5f * a), r * (1f + 3.5f * a), 1.2f * fade + 0.2f, VIOLET, 0.80f * fade, 96, 0, 0f);
        // expanding cross of meridians
        meridian(vc, m, c, r * (1f + 3f * a), ry * (1f + 3f * a), r * (1f + 3f * a), 0f, 0.6f * fade + 0.1f, PINK, 0.60f * fade);
        meridian(vc, m, c, r * (1f + 3f * a), ry * (1f + 3f * a), r * (1f + 3f * a), Mth.HALF_PI, 0.6f * fade + 0.1f, PINK, 0.60f * fade);
        beam(vc, m, c.x, c.y, c.z, 80f * fade, 1.5f * fade, WHITE, fade);
    }

    private static void rift(VertexConsumer vc, Matrix4f m, AABB box, float p, float t) {
        Vec3 c = box.getCenter();
        // The aperture starts 15% open and is fully open from p ≈ 0.61.
        float open = Math.min(1f, p * 1.4f + 0.15f);
        float r = ((float) Math.max(box.getXsize(), box.getZsize()) / 2f + 2f) * open;
        float rot = t * 0.060f * (1f + 2f * p);
        // rotating six-arm spiral
        spiral(vc, m, c, r, 6, 3.50f, rot, 0.35f + 0.30f * p, 0.25f + 0.50f * p);
        // marching-ants portal rings, counter-phased (aperture edge)
        ring(vc, m, c.x, c.y, c.z, r, r, 0.30f + 0.20f * p, WHITE, 0.40f + 0.50f * p, 72, 8, -t * (1f + 3f * p));
        ring(vc, m, c.x, c.y, c.z, r * 0.5f, r * 0.5f, 0.20f, CYAN, 0.30f + 0.40f * p, 48, 6, t * (2f + 4f * p));
        shell(vc, m, c, (float) box.getXsize() / 2f + 1f, (float) box.getYsize() / 2f + 1f,
            (float) box.getZsize() / 2f + 1f, 5, 0.07f, VIOLET, 0.06f + 0.18f * p);
        beam(vc, m, c.x, c.y, c.z, 40f, 0.20f + 0.50f * p, PINK, 0.20f + 0.50f * p);
        beam(vc, m, c.x, c.y, c.z, -40f, 0.20f + 0.50f * p, PINK, 0.20f + 0.50f * p);
    }

    private static void arrive(VertexConsumer vc, Matrix4f m, AABB box, float a, float t) {
        Vec3 c = box.getCenter();
        float r = (float) Math.max(box.getXsize(), box.getZsize()) / 2f + 2f, ry = (float) box.getYsize() / 2f + 2f;
        float fade = 1f - a;
        // white shell inflating as it fades
        float grow = 0.6f + 1.4f * a;
        shell(vc, m, c, r * grow, ry * grow, r * grow, 7, 0.30f, WHITE, 0.80f * fade * fade);
        // expanding rings at the center and at the base
        ring(vc, m, c.x, c.y, c.z, r * (1f + 5f * a), r * (1f + 5f * a), 2f * fade + 0.3f, CYAN, 0.90f * fade, 96, 0, 0f);
        ring(vc, m, c.x, box.minY, c.z, r * (1f + 3f * a), r * (1f + 3f * a), 1.2f * fade + 0.2f, VIOLET, 0.80f * fade, 96, 0, 0f);
        // spiral shrinking and fading out
        spiral(vc, m, c, r * fade, 6, 3.50f, t * 0.30f, 0.40f, 0.70f * fade);
        beam(vc, m, c.x, c.y, c.z, 60f * fade, 1.2f * fade, WHITE, fade);
        beam(vc, m, c.x, c.y, c.z, -60f * fade, 1.2f * fade, WHITE, fade);
    }

    /**
     * Flat spiral in the horizontal plane: arms alternate violet and cyan,
     * widening and fading toward the rim.
     */
    private static void spiral(VertexConsumer vc, Matrix4f m, Vec3 c, float radius, int arms,
        float twist, float rot, float width, float alpha) {
        spiralColored(vc, m, c, radius, arms, twist, rot, width, alpha, VIOLET, CYAN);
    }

    /** {@link #spiral} with the colors of even and odd arms given. */
    private static void spiralColored(VertexConsumer vc, Matrix4f m, Vec3 c, float radius,
        int arms, float twist, float rot, float width, float alpha, int even, int odd) {
        if (alpha <= 0.004f || radius <= 0.1f) return;
        int steps = 20;
        for (int k = 0; k < arms; k++) {
            int rgb = k % 2 == 0 ? even : odd;
            for (int j = 0; j < steps; j++) {
                float f0 = (float) j / steps, f1 = (float) (j + 1) / steps;
                float a0 = rot + Mth.TWO_PI * k / arms + twist * f0;
                float a1 = rot + Mth.TWO_PI * k / arms + twist * f1;
                // Width and radius both start at 0, so every arm begins at the center point. Alpha
                // halves toward the rim.
                float w0 = width * f0, w1 = width * f1;
                double x0 = c.x + Mth.cos(a0) * radius * f0, z0 = c.z + Mth.sin(a0) * radius * f0;
                double x1 = c.x + Mth.cos(a1) * radius * f1, z1 = c.z + Mth.sin(a1) * radius * f1;
                quad(vc, m,
                    x0 - Mth.sin(a0) * w0, c.y, z0 + Mth.cos(a0) * w0,
                    x0 + Mth.sin(a0) * w0, c.y, z0 - Mth.cos(a0) * w0,
                    x1 + Mth.sin(a1) * w1, c.y, z1 - Mth.cos(a1) * w1,
                    x1 - Mth.sin(a1) * w1, c.y, z1 + Mth.cos(a1) * w1,
                    rgb, alpha * (1f - 0.5f * f0), alpha * (1f - 0.5f * f1));
            }
        }
    }

    /**
     * Disruption: a jittering red/orange shell, an initial white flash,
     * lightning arcs across the shell and debris thrown outward.
     */
    private static void disrupt(VertexConsumer vc, Matrix4f m, AABB box, float a, float t) {
        Vec3 c = box.getCenter();
        float fade = 1f - a;
        float rx = (float) (box.getXsize() / 2.0 + 2.5), ry = (float) (box.getYsize() / 2.0 + 2.5),
              rz = (float) (box.getZsize() / 2.0 + 2.5);
        // The jitter and flicker are rolled per whole tick, so they stay fixed within a tick even
        // though t is fractional.
        int tick = (int) t;
        // jittering shell that flickers on and off per tick
        if (hash(tick * 7 + 1) > 0.3f) {
            float grow = 1f + 0.15f * a;
            Vec3 jc = c.add((hash(tick * 3) - 0.5f) * 0.6f, 0, (hash(tick * 5) - 0.5f) * 0.6f);
            shell(vc, m, jc, rx * grow, ry * grow, rz * grow, 7, 0.14f,
                a < 0.5f ? RED : ORANGE, 0.60f * fade);
            for (int i = 0; i < 6; i++) {
                if (hash(tick * 11 + i) > 0.5f) {
                    meridian(vc, m, jc, rx * grow, ry * grow, rz * grow,
                        hash(i * 13 + tick) * TAU, 0.12f, ORANGE, 0.50f * fade);
                }
            }
        }
        // initial flash: a white shell shrinking away in the first fifth
        if (a < 0.2f) {
            float k = 1f - a * 5f;
            shell(vc, m, c, rx * k, ry * k, rz * k, 7, 0.30f, WHITE, 0.90f * k);
        }
        // shell-to-shell lightning arcs, re-rolled every two ticks
        int seed = tick / 2;
        for (int k = 0; k < 9; k++) {
            // While fade is at least 0.85, all nine arcs are drawn. Below that, each arc survives
            // only if its hash stays under fade + 0.15.
            if (hash(seed * 31 + k) > fade + 0.15f) continue; // fewer arcs as it fades
            Vec3 start = onShell(c, rx, ry, rz, seed * 17 + k * 2);
            Vec3 end = onShell(c, rx, ry, rz, seed * 17 + k * 2 + 1);
            arc(vc, m, start, end, seed * 7 + k, k % 3 == 0 ? WHITE : CYAN, 0.90f * fade);
        }
        // debris streaks thrown outward, then pulled down
        float r = Math.max(rx, rz);
        for (int k = 0; k < 48; k++) {
            float yaw = hash(k * 5 + 101) * TAU;
            float up = (hash(k * 5 + 102) - 0.35f) * 1.6f;
            float speed = 0.5f + hash(k * 5 + 103);
            float dist = r * (1f + 2.8f * a * speed);
            double x = c.x + Mth.cos(yaw) * dist, z = c.z + Mth.sin(yaw) * dist;
            // up falls between -0.56 and 1.04. The a² term makes every streak fall by the end.
            double y = c.y + up * ry + up * 6f * a - 14f * a * a; // thrown, then gravity wins
            float len = 0.5f + 0.6f * hash(k * 5 + 104);
            int rgb = k % 3 == 0 ? RED : k % 3 == 1 ? ORANGE : VIOLET;
            Vec3 p = new Vec3(x, y, z);
            // The tail offset follows the streak's velocity backward: the vertical part is the
            // derivative of y times 0.05, so streaks tilt as they fall.
            Vec3 tail = p.subtract(Mth.cos(yaw) * len, (up * 6f - 28f * a) * 0.05, Mth.sin(yaw) * len);
            ribbon(vc, m, tail, p, 0.35f, rgb, fade);
        }
    }

    /** Rift failure: the aperture snaps closed (reversed spiral + flickering contracting ring). */
    private static void riftFail(VertexConsumer vc, Matrix4f m, AABB box, float a, float t) {
        Vec3 c = box.getCenter();
        float fade = 1f - a;
        // The radius shrinks as 1 - a², slowly at first and then snapping shut. The negative twist
        // and rotation reverse the spiral relative to rift().
        float r = ((float) Math.max(box.getXsize(), box.getZsize()) / 2f + 2f) * (1f - a * a);
        spiralColored(vc, m, c, r, 6, -3.50f, -t * 0.40f, 0.35f, 0.70f * fade, RED, ORANGE);
        if (hash((int) t * 3 + 5) > 0.35f) { // flickering seam
            ring(vc, m, c.x, c.y, c.z, r, r, 0.30f, ORANGE, 0.80f * fade, 72, 5, t * 5f);
        }
        beam(vc, m, c.x, c.y, c.z, 30f * fade, 0.60f * fade, RED, fade);
        beam(vc, m, c.x, c.y, c.z, -30f * fade, 0.60f * fade, RED, fade);
    }

}
