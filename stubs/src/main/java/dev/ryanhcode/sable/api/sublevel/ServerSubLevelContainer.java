// Stand-in for Sable's ServerSubLevelContainer: the live ships of a server level and where their plots go.
package dev.ryanhcode.sable.api.sublevel;

import dev.ryanhcode.sable.api.physics.PhysicsPipeline;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;
import dev.ryanhcode.sable.sublevel.SubLevel;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;

import org.jetbrains.annotations.Nullable;

public class ServerSubLevelContainer extends SubLevelContainer {
    /** Plots sit beyond the world border (29,999,984), where a level has no ground. */
    private static final int PLOT_X = 30_100_000;
    private static final int PLOT_SPACING = 4096;
    /** Inside every level's build height (the nether and the end build from 0 to 256). */
    private static final int PLOT_Y = 128;

    private final Map<UUID, ServerSubLevel> subLevels = new LinkedHashMap<>();
    private final PhysicsSystem physicsSystem = new PhysicsSystem();
    private int plots;

    ServerSubLevelContainer() {}

    public PhysicsSystem physicsSystem() {
        return physicsSystem;
    }

    @Nullable
    public SubLevel getSubLevel(UUID id) {
        return subLevels.get(id);
    }

    public Collection<ServerSubLevel> getAllSubLevels() {
        return subLevels.values();
    }

    /** The anchor of a fresh plot, each one its own spacing further out. */
    public BlockPos nextPlotAnchor() {
        return new BlockPos(PLOT_X + PLOT_SPACING * plots++, PLOT_Y, 0);
    }

    public void add(ServerSubLevel ship) {
        subLevels.put(ship.getUniqueId(), ship);
    }

    public void remove(ServerSubLevel ship) {
        subLevels.remove(ship.getUniqueId(), ship);
        ship.markRemoved();
    }

    /** The level's physics; here only its pipeline. */
    public static final class PhysicsSystem {
        private final PhysicsPipeline pipeline = new PhysicsPipeline();

        public PhysicsPipeline getPipeline() {
            return pipeline;
        }
    }
}
