package com.lanvizo.aerowarp;

import com.lanvizo.aerowarp.compat.FtbChunksClaims;
import com.lanvizo.aerowarp.compat.OpacClaims;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.phys.AABB;
import net.neoforged.fml.ModList;

import org.jetbrains.annotations.Nullable;

/**
 * Landing-zone claim checks. Every backend call runs in its own catch, and a backend that
 * throws is dropped from the list for the rest of the server's uptime.
 */
public final class WarpClaims {

    /**
     * Built lazily on the first check. After a backend fails, the field is replaced with a copy
     * that lacks it. There is no locking, so calls are assumed to come from one thread.
     */
    private static List<Source> sources;

    private WarpClaims() {}

    private static List<Source> sources() {
        if (sources == null) {
            List<Source> list = new ArrayList<>();
            ModList mods = ModList.get();
            if (mods.isLoaded("ftbchunks")) list.add(new FtbChunksClaims());
            if (mods.isLoaded("openpartiesandclaims")) list.add(new OpacClaims());
            // The list is an immutable copy, so a loop that is already iterating keeps the old
            // list while the field is swapped. The dropped backend stops being asked from the next
            // chunk onward.
            sources = List.copyOf(list);
            AeroWarp.LOGGER.info("[AeroWarp] landing claim checks: {}",
                    sources.isEmpty() ? "none (no claim mod installed)" : sources);
        }
        return sources;
    }

    /**
     * Throws {@link WarpJumps.WarpError} naming the owner of the first foreign claim the
     * landing rectangle touches; returns normally when the landing is free. {@code player}
     * is the driver's UUID, or null.
     */
    static void checkLanding(ServerLevel level, AABB landing, @Nullable UUID player) throws WarpJumps.WarpError {
        // When the config is off or no claim mod is loaded, every landing is allowed.
        if (!WarpConfig.RESPECT_CLAIMS.get() || sources().isEmpty()) return;
        // Floor before the cast so negatives round down. For example, -0.5 floors to -1, which is
        // chunk -1, while a plain cast gives 0 and chunk 0. Max bounds are the far face of the last
        // block, so a maxX of exactly 16.0 ends in block 15 and chunk 0.
        int minX = (int) Math.floor(landing.minX) >> 4;
        int maxX = (int) Math.ceil(landing.maxX) - 1 >> 4;
        int minZ = (int) Math.floor(landing.minZ) >> 4;
        int maxZ = (int) Math.ceil(landing.maxZ) - 1 >> 4;
        for (int cx = minX; cx <= maxX; cx++) {
            for (int cz = minZ; cz <= maxZ; cz++) {
                ChunkPos chunk = new ChunkPos(cx, cz);
                for (Source source : sources()) {
                    Component owner;
                    try {
                        owner = source.foreignOwner(level, chunk, player);
                    } catch (RuntimeException | LinkageError e) {
                        AeroWarp.LOGGER.error("[AeroWarp] claim check {} failed; skipping it from now on", source, e);
                        List<Source> left = new ArrayList<>(sources);
                        left.remove(source);
                        sources = List.copyOf(left);
                        // A failed backend counts as "no claim" for this chunk.
                        continue;
                    }
                    if (owner != null) {
                        // The first foreign owner aborts the landing. The message names the owner
                        // and the chunk's corner block X/Z.
                        throw new WarpJumps.WarpError(Component.translatable(
                                "message.aerowarp.claimed", owner,
                                chunk.getMinBlockX(), chunk.getMinBlockZ()));
                    }
                }
            }
        }
    }

    /** Something that can answer "who claimed this chunk, if not whoever is landing" —
     *  null means the landing is allowed there. */
    public interface Source {
        @Nullable
        Component foreignOwner(ServerLevel level, ChunkPos chunk, @Nullable UUID player);
    }
}
