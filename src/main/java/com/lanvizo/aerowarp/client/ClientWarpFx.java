package com.lanvizo.aerowarp.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import com.lanvizo.aerowarp.AeroWarp;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.Mth;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RegisterGuiLayersEvent;
import net.neoforged.neoforge.client.event.ViewportEvent;

/**
 * Client-side warp presentation: FOV push, camera shake, a screen overlay and UI sounds.
 * A phase system follows the server's warp payloads:
 *
 * <ol>
 *   <li><b>CHARGE</b> — a growing violet glow, a slowly rising FOV push, a mounting camera
 *       shudder and streaks ramping in during the later part of the countdown.</li>
 *   <li><b>JUMP</b> — full streaks speeding up and a bloom into a white-violet flash.</li>
 *   <li><b>ARRIVE</b> — everything winds back down to normal.</li>
 *   <li><b>DISRUPTED</b> — a red flash, flickering red glow and screen tears.</li>
 * </ol>
 *
 * <p>
 * Each phase has guard times on top of its countdown so a lost packet can never
 * leave the overlay stuck on.
 */
@EventBusSubscriber(modid = AeroWarp.MODID, value = Dist.CLIENT)
public final class ClientWarpFx {
    /** No effect running. */
    private static final int NONE = -1;
    /**
     * Phase ids as carried by the payload; any other value, including NONE, takes the default
     * branch and ends the effect.
     */
    private static final int FX_CHARGE = 1;
    private static final int FX_JUMP = 2;
    private static final int FX_ARRIVE = 3;
    private static final int FX_DISRUPTED = 4;

    /** Current phase, or {@link #NONE}. */
    private static int phase = NONE;
    /** Ticks into the current phase. */
    private static int ticks;
    /**
     * Length of the current phase in ticks, kept at least 1 so progress() never divides by zero.
     */
    private static int duration = 1;
    /** Tick counter for animation, reset when a new charge starts. */
    private static int clock;

    /**
     * Maximum streak count at full amount; drawStreaks scales the real count down from this.
     */
    private static final int STREAKS = 220;

    private ClientWarpFx() {
    }

    static void handle(int newPhase, int newTicks) {
        Minecraft mc = Minecraft.getInstance();
        switch (newPhase) {
            case FX_CHARGE -> {
                // A repeated charge payload re-times the countdown without restarting the glow: at
                // ticks 40 with 60 left, duration becomes 100.
                if (phase == FX_CHARGE) {
                    duration = ticks + Math.max(1, newTicks);
                } else {
                    phase = FX_CHARGE;
                    ticks = 0;
                    // clock restarts only on a fresh charge, so shake and streak motion run on
                    // unbroken through jump and arrive.
                    clock = 0;
                    duration = Math.max(1, newTicks);
                }
            }
            case FX_JUMP -> {
                phase = FX_JUMP;
                ticks = 0;
                duration = Math.max(1, newTicks);
                mc.getSoundManager().play(SimpleSoundInstance.forUI(
                        SoundEvents.BEACON_ACTIVATE, 1.8f, 1.0f));
            }
            case FX_ARRIVE -> {
                phase = FX_ARRIVE;
                ticks = 0;
                duration = Math.max(1, newTicks);
                mc.getSoundManager().play(SimpleSoundInstance.forUI(
                        SoundEvents.ENDERMAN_TELEPORT, 0.6f, 0.8f));
            }
            case FX_DISRUPTED -> {
                phase = FX_DISRUPTED;
                ticks = 0;
                duration = Math.max(1, newTicks);
                mc.getSoundManager().play(SimpleSoundInstance.forUI(
                        SoundEvents.GLASS_BREAK, 0.6f, 1.0f));
                mc.getSoundManager().play(SimpleSoundInstance.forUI(
                        SoundEvents.BEACON_DEACTIVATE, 0.5f, 1.0f));
            }
            default -> {
                // The cut-off sound plays only when an effect was actually running.
                if (phase != NONE) {
                    // Effect cut short
                    mc.getSoundManager().play(SimpleSoundInstance.forUI(
                            SoundEvents.BEACON_DEACTIVATE, 1.0f, 0.8f));
                }
                phase = NONE;
            }
        }
    }

    @SubscribeEvent
    static void onTick(ClientTickEvent.Post event) {
        if (phase == NONE) {
            return;
        }
        ticks++;
        clock++;
        // Watchdogs: grace ticks past each known countdown, for lost packets.
        if (phase == FX_CHARGE
                && ticks > duration + 60) {
            phase = NONE;
        } else if (phase == FX_JUMP
                && ticks > duration + 40) {
            // A jump that never gets its arrive payload still winds down through a 30-tick arrive
            // instead of stopping at full white.
            phase = FX_ARRIVE;
            ticks = 0;
            duration = 30;
        } else if ((phase == FX_ARRIVE
                || phase == FX_DISRUPTED)
                && ticks >= duration) {
            // Arrive and disrupted get no grace ticks; they end as soon as their own countdown
            // runs out.
            phase = NONE;
        }
    }

    @SubscribeEvent
    static void onLogout(ClientPlayerNetworkEvent.LoggingOut event) {
        // Stops the effect on disconnect so it cannot carry into the next world; the next phase
        // payload resets ticks.
        phase = NONE;
    }

    private static float strength() {
        // The accessibility screen-effect slider, 0..1 in the vanilla options; each effect scales
        // by it.
        return Minecraft.getInstance().options.screenEffectScale().get().floatValue();
    }

    /** Progress 0..1 of the current phase, partial-tick eased. */
    private static float progress(float partial) {
        // Example: ticks 9, partial 0.5, duration 20 gives 0.475; the clamp holds 1 through the
        // watchdog grace ticks.
        return Mth.clamp((ticks + partial) / duration, 0f, 1f);
    }

    // ------------------------------------------------------------------- camera

    @SubscribeEvent
    static void onFov(ViewportEvent.ComputeFov event) {
        // Leaves the FOV alone when it isn't the configured one.
        if (phase == NONE || !event.usedConfiguredFov()) {
            return;
        }
        float p = progress((float) event.getPartialTick());
        // The 0.25 floor keeps a faint push even with screen effects set to zero.
        float s = Math.max(0.25f, strength());
        double mul = switch (phase) {
            case FX_CHARGE ->
                // A gentle push growing over the whole countdown.
                1.0 + 0.12 * p;
            // Starts at 1.12, where a full charge push would end. The charge timer also covers the
            // jump, so the handover steps up slightly from about 1.11.
            case FX_JUMP -> 1.12 + 0.5 * p * p;
            case FX_ARRIVE -> 1.0 + 0.45 * (1 - p) * (1 - p);
            case FX_DISRUPTED -> 1.0 - 0.12 * (1 - p);
            default -> 1.0;
        };
        // Only the offset from 1 is scaled: a jump-end mul of 1.62 at strength 0.5 becomes 1.31.
        event.setFOV(event.getFOV() * (1.0 + (mul - 1.0) * s));
    }

    @SubscribeEvent
    static void onCamera(ViewportEvent.ComputeCameraAngles event) {
        if (phase == NONE) {
            return;
        }
        // Uses clock rather than ticks so the wobble doesn't snap back when the phase changes.
        float t = clock + (float) event.getPartialTick();
        float p = progress((float) event.getPartialTick());
        float shake = switch (phase) {
            case FX_CHARGE -> p * p * 1.2f;       // ramps over the countdown
            case FX_JUMP -> 1.5f;                 // full tremble
            case FX_ARRIVE -> (1 - p) * 1.0f;     // settles
            case FX_DISRUPTED -> (1 - p) * 4.0f;  // violent jolt
            default -> 0f;
        } * strength();
        event.setRoll(event.getRoll() + Mth.sin(t * 1.9f) * shake);
        event.setPitch(event.getPitch() + Mth.sin(t * 2.7f + 1.0f) * shake * 0.3f);
    }

    // --------------------------------------------------------------- overlay layer

    public static void registerLayer(RegisterGuiLayersEvent event) {
        event.registerAboveAll(AeroWarp.id("warp_overlay"), ClientWarpFx::render);
    }

    private static void render(GuiGraphics g, DeltaTracker delta) {
        if (phase == NONE) {
            return;
        }
        float partial = delta.getGameTimeDeltaPartialTick(true);
        float p = progress(partial);
        float s = strength();
        float t = clock + partial;
        int w = g.guiWidth();
        int h = g.guiHeight();

        // Disrupted draws its own red effect and skips the violet layers entirely.
        if (phase == FX_DISRUPTED) {
            renderDisrupt(g, w, h, p, s);
            return;
        }

        float glow;
        float streaks;
        float speed;
        float white;
        switch (phase) {
            case FX_CHARGE -> {
                // The gather-up: violet eats the corners as the charge climbs and streaks
                // ramp in after the first 30% of the countdown.
                glow = 0.15f + 0.45f * p;
                // Example: p 0.65 gives 0.35; it tops out at 0.7 at p 1, below the jump's full 1.
                streaks = p < 0.3f ? 0f : (p - 0.3f) / 0.7f * 0.7f;
                speed = 0.25f + p;
                white = 0f;
            }
            case FX_JUMP -> {
                glow = 0.6f;
                streaks = 1f;
                speed = 2.5f + 3.0f * p;
                white = p * p;     // slow bloom into the jump flash
            }
            case FX_ARRIVE -> {
                float a = 1f - p;
                glow = 0.6f * a;
                streaks = a;
                speed = 0.3f + 2.5f * a;
                white = (float) Math.pow(a, 1.6);
            }
            default -> {
                return;
            }
        }

        vignette(g, w, h, 0x8A4BFF, glow);
        // With screen effects at 0 the streaks vanish, while the glow still draws.
        if (streaks > 0f && s > 0f) {
            drawStreaks(g, w, h, t, streaks * s, speed);
        }
        if (white > 0f) {
            // Alpha keeps at least 35% of the flash so the jump still reads with effects turned
            // down.
            int a = (int) (255 * Mth.clamp(white * Math.max(0.35f, s), 0f, 1f));
            // Cool violet-white, not pure white.
            g.fill(0, 0, w, h, (a << 24) | 0xF4EEFF);
        }
    }

    /** Cheap integer hash mapped to 0..1, used for stable pseudo-random scatter. */
    private static float hash(int n) {
        // int overflow wraps in Java, so the same n always yields the same value; masking the sign
        // bit keeps the result in [0, 1).
        n = (n << 13) ^ n;
        int m = n * (n * n * 15731 + 789221) + 1376312589;
        return (m & 0x7fffffff) / 2147483648f;
    }

    /**
     * Disrupted warp: a harsh red pulse, fast screen tears, and a hard first-frame flash.
     */
    private static void renderDisrupt(GuiGraphics g, int w, int h, float p, float s) {
        float fade = 1f - p;
        // Harsh red vignette, flickering per tick.
        boolean flicker = hash(ticks * 7 + 3) > 0.35f;
        vignette(g, w, h, 0xFF2A1A, (flicker ? 0.75f : 0.45f) * fade);

        // First frames: a hard red flash.
        if (p < 0.15f) {
            // Falls linearly from 55% alpha to 0 over the first 15% of the phase; at p 0.075 and s
            // 1, a is 70.
            int a = (int) (255 * (1f - p / 0.15f) * 0.55f * Math.max(0.35f, s));
            g.fill(0, 0, w, h, (a << 24) | 0xFF4030);
        }

        // Screen tears: short bright horizontal bars jumping around.
        if (s <= 0f) return;
        // 14 bars at the start with full effects, 7 at strength 0.5, none once faded out.
        int bars = (int) (14 * fade * s);
        for (int i = 0; i < bars; i++) {
            // Seeds from ticks keep each bar still within a tick and jumping between ticks.
            float r1 = hash(ticks * 13 + i * 3);
            float r2 = hash(ticks * 13 + i * 3 + 1);
            float r3 = hash(ticks * 13 + i * 3 + 2);
            int y = (int) (r1 * h);
            int bh = 1 + (int) (r2 * 6);
            int x0 = (int) (r3 * w * 0.5f);
            int x1 = x0 + (int) (w * (0.2f + r2 * 0.6f));
            int rgb = (i % 3 == 0) ? 0xFF3B30 : (i % 3 == 1) ? 0x7FE6FF : 0xFFFFFF;
            int a = (int) (255 * 0.45f * fade);
            g.fill(x0, y, Math.min(w, x1), y + bh, (a << 24) | rgb);
        }
    }

    /**
     * Edge glow: gradient bands at the top and bottom and stepped columns on the sides,
     * fading out toward the center of the screen.
     */
    private static void vignette(GuiGraphics g, int w, int h, int rgb, float alpha) {
        // Edge depth is 35% of the shorter side; a 480x270 GUI gives 94.
        int edge = (int) (Math.min(w, h) * 0.35f);
        int a = (int) (255 * Mth.clamp(alpha, 0f, 1f));
        if (a <= 0 || edge <= 0) {
            return;
        }
        int c = (a << 24) | rgb;
        // rgb has no alpha bits, so each band fades from alpha a at the edge to transparent.
        g.fillGradient(0, 0, w, edge, c, rgb);
        g.fillGradient(0, h - edge, w, h, rgb, c);
        // Columns step 2 px with quadratic falloff; they overlap the top and bottom bands, so
        // corners come out denser.
        for (int x = 0; x < edge; x += 2) {
            float f = 1f - (float) x / edge;
            int col = ((int) (a * f * f) << 24) | rgb;
            g.fill(x, 0, x + 2, h, col);
            g.fill(w - x - 2, 0, w - x, h, col);
        }
    }

    /**
     * The radial star-lines. Each streak runs outward from the screen center along a fixed
     * angle in one of three colors; time pushes them outward at a rate set by {@code speed},
     * giving the classic warp-speed read.
     */
    private static void drawStreaks(GuiGraphics g, int w, int h, float t, float amount,
            float speed) {
        // Streak i keeps its angle and color as amount changes; a higher amount only adds streaks.
        int count = (int) (STREAKS * Mth.clamp(amount, 0f, 1f));
        float cx = w / 2f;
        float cy = h / 2f;
        float reach = (float) Math.sqrt(cx * cx + cy * cy);
        PoseStack pose = g.pose();
        for (int i = 0; i < count; i++) {
            float angle = hash(i * 3 + 1) * 360f;
            float own = 0.4f + hash(i * 3 + 2) * 0.8f;              // per-streak speed scatter
            // r is the hashed start plus elapsed time, wrapped to 0..1, so each streak loops from
            // near the center to the edge.
            float r = (hash(i * 3 + 3) + t * 0.02f * speed * own) % 1f;
            float inner = reach * (0.08f + r * r * 1.0f);           // accelerate outward
            float len = reach * (0.02f + 0.18f * r * Math.min(speed, 3f) / 3f + 0.10f * amount * r);
            // Streaks fade in near the center and reach full alpha from r 0.625 on.
            int alpha = (int) (255 * Mth.clamp(r * 1.6f, 0f, 1f) * Math.min(1f, amount + 0.2f));
            int rgb = (i % 3 == 0) ? 0xFFFFFF : (i % 3 == 1) ? 0xB98CFF : 0x7FE6FF;
            // Push/pop keeps each streak's rotation from leaking into the next streak or later GUI
            // draws.
            pose.pushPose();
            pose.translate(cx, cy, 0f);
            pose.mulPose(Axis.ZP.rotationDegrees(angle));
            // The fill runs along the rotated x axis, so a 1 px tall bar becomes a radial line.
            g.fill((int) inner, 0, (int) (inner + len), 1, (alpha << 24) | rgb);
            pose.popPose();
        }
    }
}
