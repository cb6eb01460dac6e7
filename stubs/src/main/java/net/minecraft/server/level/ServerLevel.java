// Stand-in for Minecraft's ServerLevel: the server's world, with its players and its tick.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.levelgen.Heightmap;

import org.jetbrains.annotations.Nullable;

public class ServerLevel extends Level {
    private final MinecraftServer server;
    private final List<ServerPlayer> players = new ArrayList<>();
    private final ServerChunkCache chunkSource = new ServerChunkCache(this);

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, DimensionType dimensionType) {
        super(dimension, dimensionType, false);
        this.server = server;
    }

    @Override
    public MinecraftServer getServer() {
        return server;
    }

    @Override
    public List<ServerPlayer> players() {
        return players;
    }

    public ServerChunkCache getChunkSource() {
        return chunkSource;
    }

    @Nullable
    LevelChunk existingChunk(long key) {
        return chunks.get(key);
    }

    @Override
    public RecipeManager getRecipeManager() {
        return server.getRecipeManager();
    }

    @Nullable
    public Entity getEntity(UUID id) {
        return entities.get(id);
    }

    public void addNewPlayer(ServerPlayer player) {
        players.add(player);
        addFreshEntity(player);
    }

    @Override
    public void removeEntity(Entity entity) {
        super.removeEntity(entity);
        players.remove(entity);
    }

    public BlockPos getSharedSpawnPos() {
        // Computed from the surface height at 0, 0 on each call; the game returns the spawn point
        // saved in the level data.
        return new BlockPos(0, getHeight(Heightmap.Types.MOTION_BLOCKING, 0, 0), 0);
    }

    /** Particles only feed the client's renderer; this says whether the player is close enough to be sent them. */
    public <T extends ParticleOptions> boolean sendParticles(ServerPlayer player, T type, boolean longDistance,
                                                             double x, double y, double z, int count,
                                                             double xDist, double yDist, double zDist, double speed) {
        double range = longDistance ? 512.0 : 32.0;
        // Measures from the player's exact position; the game measures from the centre of the
        // block the player stands in.
        return player.serverLevel() == this && player.position().distanceToSqr(new net.minecraft.world.phys.Vec3(x, y, z)) < range * range;
    }

    /** Ticks the block entities that have a server ticker, then moves the entities. */
    public void tick(BooleanSupplier hasTimeLeft) {
        // Block entities tick before entities here; the game's level ticks entities first, then
        // block entities.
        List<BlockEntity> ticking = new ArrayList<>();
        for (LevelChunk chunk : new ArrayList<>(chunks.values())) ticking.addAll(chunk.getBlockEntities().values());
        for (BlockEntity be : ticking) {
            if (!be.isRemoved() && be.getBlockState().getBlock() instanceof EntityBlock block) {
                tickBlockEntity(block, be);
            }
        }
        for (Entity e : new ArrayList<>(entities.values())) {
            if (e.isAlive()) e.tick();
        }
    }

    @SuppressWarnings("unchecked")
    private <T extends BlockEntity> void tickBlockEntity(EntityBlock block, T be) {
        BlockEntityTicker<T> ticker = block.getTicker(this, be.getBlockState(),
                (net.minecraft.world.level.block.entity.BlockEntityType<T>) be.getType());
        if (ticker != null) ticker.tick(this, be.getBlockPos(), be.getBlockState(), be);
    }
}
