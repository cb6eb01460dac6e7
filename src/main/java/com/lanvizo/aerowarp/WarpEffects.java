package com.lanvizo.aerowarp;

import dev.ryanhcode.sable.sublevel.ServerSubLevel;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * The shared "show" of a jump — the hums and particle streams of charging, the
 * flash and burst of departure/arrival, and the sparks and smoke when a ship is
 * disrupted. Particles are sent only to players within {@link #VIEW_RANGE}.
 */
final class WarpEffects {
    /** Range within which players are sent particles. */
    private static final double VIEW_RANGE = 192.0;

    private WarpEffects() {
    }

    /* ---------------------------------------------------------------- *
     * Charge-up
     * ---------------------------------------------------------------- */

    /** A low rising hum the moment warp charging begins. */
    static void chargeStart(ServerLevel level, ServerSubLevel ship) {
        Vec3 c = WarpJumps.shipCenter(ship);
        sound(level, c, SoundEvents.BEACON_ACTIVATE, 3.0f, 0.7f);
        sound(level, c, SoundEvents.PORTAL_TRIGGER, 2.0f, 1.3f);
    }

    /**
     * One charge tick's worth of effects. Beams converge on the ship center from
     * a ring around its outline, sparks appear as charging builds, and the
     * ambient hum rises in pitch. {@code progress} runs 0 → 1.
     */
    static void chargeTick(ServerLevel level, ServerSubLevel ship, float progress, int ticks) {
        AABB box = WarpJumps.shipBox(ship);
        Vec3 c = box.getCenter();
        RandomSource r = level.random;

        // The ring sits 3 blocks outside the hull's half-widths. Separate x and z radii make it an
        // ellipse that follows the outline: a 10×20 hull gives radii 8 and 13.
        double rx = box.getXsize() / 2.0 + 3.0;
        double rz = box.getZsize() / 2.0 + 3.0;

        // Beams flowing inward from a ring around the hull, density growing with charge.
        int streams = 2 + (int) (progress * 10);
        for (int i = 0; i < streams; i++) {
            double a = r.nextDouble() * Math.PI * 2.0;
            // Heights are spread evenly over the hull's full vertical extent.
            double y = box.minY + r.nextDouble() * box.getYsize();
            Vec3 p = new Vec3(c.x + Math.cos(a) * rx, y, c.z + Math.sin(a) * rz);
            Vec3 dir = c.subtract(p).normalize();
            // At progress 0 there are 2 streams at speed 0.15. At progress 1 there are 12 streams
            // at speed 0.6.
            directed(level, ParticleTypes.END_ROD, p, dir, 0.15 + progress * 0.45);
        }

        // A portal swirl around the hull, plus crackling near the end.
        burst(level, ParticleTypes.PORTAL, c, box.getXsize() / 2.0, box.getYsize() / 2.0, box.getZsize() / 2.0,
                4 + (int) (progress * 30), 0.6);
        // Past 0.6 the spark count (int)(progress * 12) is at least 7, so this burst is never
        // empty.
        if (progress > 0.6f) {
            burst(level, ParticleTypes.ELECTRIC_SPARK, c, box.getXsize() / 2.0, box.getYsize() / 2.0,
                    box.getZsize() / 2.0, (int) (progress * 12), 0.4);
        }

        // Rising hum, retriggered every 20 ticks.
        if (ticks % 20 == 0) {
            // Plays once every 20 ticks. Pitch climbs from 0.6 at the start to 1.8 at full charge.
            sound(level, c, SoundEvents.BEACON_AMBIENT, 2.5f, 0.6f + progress * 1.2f);
        }
    }

    /* ---------------------------------------------------------------- *
     * Departure / arrival
     * ---------------------------------------------------------------- */

    /** Sounds played as the jump itself begins. */
    static void jumpStart(ServerLevel level, ServerSubLevel ship) {
        Vec3 c = WarpJumps.shipCenter(ship);
        sound(level, c, SoundEvents.BEACON_POWER_SELECT, 3.0f, 1.6f);
        sound(level, c, SoundEvents.RESPAWN_ANCHOR_CHARGE, 3.0f, 0.6f);
    }

    /**
     * Tick effects while jumping: a starfield streaming toward the hull from a
     * wide ring, plus reverse-portal particles around the hull.
     */
    static void jumpTick(ServerLevel level, ServerSubLevel ship, float progress) {
        AABB box = WarpJumps.shipBox(ship);
        Vec3 c = box.getCenter();
        RandomSource r = level.random;
        // The margin is 6 blocks, twice the charge ring's, so stars start farther out than the
        // charge beams.
        double rx = box.getXsize() / 2.0 + 6.0;
        double rz = box.getZsize() / 2.0 + 6.0;
        // Stars flying inward from a wide ring.
        for (int i = 0; i < 30; i++) {
            double a = r.nextDouble() * Math.PI * 2.0;
            Vec3 p = new Vec3(c.x + Math.cos(a) * rx, box.minY + r.nextDouble() * box.getYsize(),
                    c.z + Math.sin(a) * rz);
            // Fixed speed: the starfield does not change with progress.
            directed(level, ParticleTypes.END_ROD, p, c.subtract(p).normalize(), 0.9);
        }
        // Reverse portals around the hull.
        burst(level, ParticleTypes.REVERSE_PORTAL, c, box.getXsize() / 2.0, box.getYsize() / 2.0, box.getZsize() / 2.0,
                40, 0.2);
    }

    /**
     * Rift effects over a box, called once a second by the drive. Portal particles grow from 20 to
     * 80 and reverse portals from 10 to 40 as progress goes from 0 to 1. Reverse portals form a
     * flat layer 0.5 high over the middle third of the box. The hum plays on every call, with
     * pitch rising from 0.5 to 1.5.
     */
    static void riftTick(ServerLevel level, AABB box, float progress) {
        Vec3 c = box.getCenter();
        burst(level, ParticleTypes.PORTAL, c, box.getXsize() / 2.0, box.getYsize() / 2.0, box.getZsize() / 2.0,
                20 + (int) (progress * 60), 0.8);
        burst(level, ParticleTypes.REVERSE_PORTAL, c, box.getXsize() / 3.0, 0.5, box.getZsize() / 3.0,
                10 + (int) (progress * 30), 0.05);
        sound(level, c, SoundEvents.PORTAL_AMBIENT, 2.0f, 0.5f + progress);
    }

    /**
     * A ship's warp being disrupted: sparks burst outward off the hull, smoke
     * and lava particles bloom through it, portal light pours out, and the
     * containment sounds break apart.
     */
    static void disrupted(ServerLevel level, AABB box) {
        Vec3 c = box.getCenter();
        // The spread reaches 2 blocks past each face, so sparks land outside the hull as well as
        // inside it.
        double hx = box.getXsize() / 2.0 + 2.0;
        double hy = box.getYsize() / 2.0 + 2.0;
        double hz = box.getZsize() / 2.0 + 2.0;
        // Sparks ripping outward off the hull.
        burst(level, ParticleTypes.ELECTRIC_SPARK, c, hx, hy, hz, 250, 0.6);
        // Smoke and a flicker of fire through the hull, and molten bits.
        burst(level, ParticleTypes.LARGE_SMOKE, c, hx, hy / 2.0, hz, 18, 0.05);
        // With speed 0, lava particles keep only their own built-in motion.
        burst(level, ParticleTypes.LAVA, c, hx / 2.0, hy / 3.0, hz / 2.0, 25, 0.0);
        // Raw warp light pouring from the cracks.
        burst(level, ParticleTypes.REVERSE_PORTAL, c, hx, hy, hz, 200, 0.9);
        burst(level, ParticleTypes.CRIT, c, hx, hy, hz, 120, 1.0);
        // The containment shearing apart - glass-break, a death-groan, a thrum dying out.
        sound(level, c, SoundEvents.GLASS_BREAK, 4.0f, 0.5f);
        // This constant is a holder, so value() unwraps the sound event. The same applies to
        // GENERIC_EXPLODE below.
        sound(level, c, SoundEvents.RESPAWN_ANCHOR_DEPLETE.value(), 4.0f, 0.6f);
        sound(level, c, SoundEvents.BEACON_DEACTIVATE, 4.0f, 0.5f);
        sound(level, c, SoundEvents.LIGHTNING_BOLT_IMPACT, 2.0f, 1.6f);
    }

    /** The flash as a ship blinks out. */
    static void departure(ServerLevel level, AABB box) {
        flashAndBurst(level, box);
        Vec3 c = box.getCenter();
        sound(level, c, SoundEvents.ENDERMAN_TELEPORT, 4.0f, 0.5f);
        sound(level, c, SoundEvents.GENERIC_EXPLODE.value(), 2.0f, 1.7f);
        sound(level, c, SoundEvents.BEACON_DEACTIVATE, 3.0f, 1.4f);
    }

    /** The flash as a ship snaps into place at its destination. */
    static void arrival(ServerLevel level, AABB box) {
        flashAndBurst(level, box);
        Vec3 c = box.getCenter();
        sound(level, c, SoundEvents.CHORUS_FRUIT_TELEPORT, 4.0f, 0.5f);
        sound(level, c, SoundEvents.AMETHYST_BLOCK_RESONATE, 3.0f, 0.8f);
        sound(level, c, SoundEvents.BEACON_POWER_SELECT, 2.0f, 0.7f);
    }

    /**
     * Shared by departure and arrival. The later bursts spread 1 and then 2 blocks wider than the
     * first.
     */
    private static void flashAndBurst(ServerLevel level, AABB box) {
        Vec3 c = box.getCenter();
        double hx = box.getXsize() / 2.0;
        double hy = box.getYsize() / 2.0;
        double hz = box.getZsize() / 2.0;
        // A central flash, a burst of warp sparks, and a backwash of portal light.
        burst(level, ParticleTypes.FLASH, c, hx, hy, hz, 6, 0.0);
        // getSize is the mean edge length. A 10×4×10 box gives 8, so 8 × 12 = 96 is raised to the
        // 120 floor. A mean of 50 gives 600, which is capped at 500.
        burst(level, ParticleTypes.END_ROD, c, hx + 1.0, hy + 1.0, hz + 1.0,
                Mth.clamp((int) (box.getSize() * 12), 120, 500), 0.7);
        burst(level, ParticleTypes.REVERSE_PORTAL, c, hx + 2.0, hy + 2.0, hz + 2.0, 300, 1.2);
    }

    /* ---------------------------------------------------------------- *
     * Helpers
     * ---------------------------------------------------------------- */

    private static void sound(ServerLevel level, Vec3 at, SoundEvent sound, float volume, float pitch) {
        // A null player excludes nobody, so every player in earshot hears it, including anyone
        // aboard.
        level.playSound(null, at.x, at.y, at.z, sound, SoundSource.BLOCKS, volume, pitch);
    }

    /** A single directional particle (count 0 with a direction vector = fly-line). */
    private static void directed(ServerLevel level, ParticleOptions type, Vec3 at, Vec3 dir, double speed) {
        for (ServerPlayer p : level.players()) {
            // The cutoff is measured from each particle's own start point, not from the ship.
            if (p.distanceToSqr(at) < VIEW_RANGE * VIEW_RANGE) {
                // forced=true so they render at distance; count 0 → speed is the velocity scale.
                level.sendParticles(p, type, true, at.x, at.y, at.z, 0, dir.x, dir.y, dir.z, speed);
            }
        }
    }

    private static void burst(ServerLevel level, ParticleOptions type, Vec3 at, double dx, double dy, double dz,
            int count, double speed) {
        // With a count of 0, sendParticles would read dx, dy, dz as a direction instead of a
        // spread. Such calls are dropped here, along with negative counts.
        if (count <= 0) {
            return;
        }
        for (ServerPlayer p : level.players()) {
            if (p.distanceToSqr(at) < VIEW_RANGE * VIEW_RANGE) {
                // forced=true, so the burst shows out to VIEW_RANGE rather than the client's usual
                // particle distance.
                level.sendParticles(p, type, true, at.x, at.y, at.z, count, dx, dy, dz, speed);
            }
        }
    }
}
