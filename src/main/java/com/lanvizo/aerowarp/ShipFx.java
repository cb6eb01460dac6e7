/*
 * Packs a ship's bounding box, an effect kind, a tick count and a progress value into one
 * ShipFxPayload, and sends it to each player in the level whose distance from the box centre is
 * below 320 blocks plus the box size. clear sends kind CLEAR with zero ticks and zero progress.
 */
package com.lanvizo.aerowarp;

import com.lanvizo.aerowarp.net.ShipFxPayload;

import java.util.UUID;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Broadcasts a ship's effect state to every player in range.
 */
public final class ShipFx {

    public static final int CLEAR = 0;
    public static final int BUBBLE = 1;
    public static final int COLLAPSE = 2;
    public static final int DEPART = 3;
    public static final int RIFT = 4;
    public static final int ARRIVE = 5;
    public static final int DISRUPT = 6;
    public static final int RIFT_FAIL = 7;

    private static final double RANGE = 320.0;

    private ShipFx() {}

    /** 64-bit identity for a UUID, so the client can key a per-ship effect. */
    public static long id(UUID ship) {
        // XOR folds both halves into one long, so distinct UUIDs can map to the same id.
        return ship.getMostSignificantBits() ^ ship.getLeastSignificantBits();
    }

    public static void send(ServerLevel level, AABB box, UUID ship, int kind, int ticks, float progress) {
        ShipFxPayload payload = new ShipFxPayload(kind, id(ship),
                box.minX, box.minY, box.minZ, box.maxX, box.maxY, box.maxZ, ticks, progress);
        Vec3 c = box.getCenter();
        // getSize is the mean edge length, so a 10×10×10 box gives a range of 330; comparing
        // squared distances avoids a square root.
        double range = RANGE + box.getSize();
        for (ServerPlayer p : level.players()) {
            if (p.distanceToSqr(c) < range * range) {
                PacketDistributor.sendToPlayer(p, payload);
            }
        }
    }

    public static void clear(ServerLevel level, AABB box, UUID ship) {
        send(level, box, ship, CLEAR, 0, 0F);
    }
}
