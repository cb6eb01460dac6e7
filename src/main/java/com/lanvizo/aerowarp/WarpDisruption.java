package com.lanvizo.aerowarp;

import dev.ryanhcode.sable.sublevel.ServerSubLevel;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Explosion;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.event.level.ExplosionEvent;

import org.jetbrains.annotations.Nullable;

/**
 * Warp disruption: configured projectiles and large enough explosions that
 * hit a ship while its drive is charging disrupt the drive.
 */
public final class WarpDisruption {
    private WarpDisruption() {}

    /** How far out projectiles are watched for. */
    private static final double SEARCH = 64.0;

    /**
     * The cause component for a configured projectile that is inside
     * {@code ship} or crosses into it this tick, or null.
     */
    @Nullable static Component incomingFire(ServerLevel level, ServerSubLevel ship) {
        // If the feature is disabled or the list is empty, the entity scan is skipped.
        if (!WarpConfig.DISRUPTION.get() || WarpConfig.DISRUPTING_PROJECTILES.get().isEmpty()) return null;
        AABB zone = WarpJumps.shipBox(ship).inflate(0.5); // half a block of forgiveness
        // Candidates are only gathered up to SEARCH blocks beyond the zone. A projectile farther
        // out is not seen, even if this tick's step would reach the ship.
        for (Entity e : level.getEntities((Entity) null, zone.inflate(SEARCH),
                e -> e.isAlive() && isDisruptor(e.getType()))) {
            Vec3 now = e.position();
            Vec3 next = now.add(e.getDeltaMovement());
            // The clip catches projectiles that would pass through the zone within one tick
            // without being sampled inside it.
            if (zone.contains(now) || zone.clip(now, next).isPresent()) {
                return Component.translatable("message.aerowarp.cause.projectile", e.getType().getDescription());
            }
        }
        return null;
    }

    /** A namespace entry matches every entity type of that mod, a full id
     * matches that type only. */
    static boolean isDisruptor(EntityType<?> type) {
        ResourceLocation id = BuiltInRegistries.ENTITY_TYPE.getKey(type);
        var configured = WarpConfig.DISRUPTING_PROJECTILES.get();
        // A full id string is namespace:path. A bare namespace entry matches any type of that mod.
        return configured.contains(id.toString()) || configured.contains(id.getNamespace());
    }

    /** Explosions of at least the configured radius whose center lies within
     * that radius of a charging drive's ship disrupt that drive. */
    static void onExplosion(ExplosionEvent.Detonate event) {
        if (!(event.getLevel() instanceof ServerLevel level)
                || !WarpConfig.DISRUPTION.get() || !WarpConfig.EXPLOSIONS_DISRUPT.get()) return;
        Explosion explosion = event.getExplosion();
        if (explosion.radius() < WarpConfig.MIN_EXPLOSION_RADIUS.get()) return;
        Vec3 origin = explosion.center();
        for (WarpDriveBlockEntity drive : WarpJumps.chargingDrives()) {
            // The explosion center is in this level's coordinates, so drives in other levels are
            // skipped.
            if (drive.getLevel() != level) continue;
            ServerSubLevel ship = WarpJumps.shipOf(drive);
            // Inflating by the radius puts every center within that radius of the ship box in
            // range. Every matching drive is disrupted, not only the first.
            if (ship == null || !WarpJumps.shipBox(ship).inflate(explosion.radius()).contains(origin)) continue;
            Entity source = explosion.getDirectSourceEntity();
            drive.disrupt(source != null
                    ? Component.translatable("message.aerowarp.cause.projectile", source.getType().getDescription())
                    : Component.translatable("message.aerowarp.cause.explosion"));
        }
    }
}
