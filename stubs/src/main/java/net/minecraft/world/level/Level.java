// Stand-in for Minecraft's Level: flat ground, blocks and block entities per chunk, and entities.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.border.WorldBorder;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.neoforged.neoforge.capabilities.BlockCapability;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.level.ExplosionEvent;

import org.jetbrains.annotations.Nullable;

public abstract class Level implements LevelAccessor {
    public static final ResourceKey<Level> OVERWORLD = key("overworld");
    public static final ResourceKey<Level> NETHER = key("the_nether");
    public static final ResourceKey<Level> END = key("the_end");
    /** Layers of flat ground above the bottom of the world. */
    private static final int GROUND_LAYERS = 4;

    public final boolean isClientSide;
    public final RandomSource random = RandomSource.create();
    /** Sounds played here, kept for the host to read. */
    public final List<SoundEvent> playedSounds = new ArrayList<>();
    private final ResourceKey<Level> dimension;
    private final DimensionType dimensionType;
    private final WorldBorder worldBorder = new WorldBorder();
    private final HolderLookup.Provider registryAccess = new HolderLookup.Provider() {};
    protected final Map<Long, LevelChunk> chunks = new HashMap<>();
    protected final Map<java.util.UUID, Entity> entities = new LinkedHashMap<>();

    protected Level(ResourceKey<Level> dimension, DimensionType dimensionType, boolean isClientSide) {
        this.dimension = dimension;
        this.dimensionType = dimensionType;
        this.isClientSide = isClientSide;
    }

    private static ResourceKey<Level> key(String name) {
        return ResourceKey.create(Registries.DIMENSION, ResourceLocation.withDefaultNamespace(name));
    }

    @Override
    public boolean isClientSide() {
        return isClientSide;
    }

    /** The server this level belongs to; null on the client. */
    @Nullable
    public MinecraftServer getServer() {
        return null;
    }

    public ResourceKey<Level> dimension() {
        return dimension;
    }

    public DimensionType dimensionType() {
        return dimensionType;
    }

    public WorldBorder getWorldBorder() {
        return worldBorder;
    }

    /** The registries handed to block-entity saving and loading. */
    public HolderLookup.Provider registryAccess() {
        return registryAccess;
    }

    public int getMinBuildHeight() {
        return dimensionType.minY();
    }

    public int getMaxBuildHeight() {
        return dimensionType.minY() + dimensionType.height();
    }

    public boolean isOutsideBuildHeight(int y) {
        return y < getMinBuildHeight() || y >= getMaxBuildHeight();
    }

    /** The flat ground: a few layers of stone inside the world border, nothing beyond it. */
    public BlockState generatedState(int x, int y, int z) {
        return y < getMinBuildHeight() + GROUND_LAYERS && worldBorder.isWithinBounds(x, z)
                ? Blocks.STONE.defaultBlockState() : Blocks.AIR.defaultBlockState();
    }

    public LevelChunk getChunk(int x, int z) {
        return chunks.computeIfAbsent(ChunkPos.asLong(x, z), k -> new LevelChunk(this, new ChunkPos(x, z)));
    }

    public LevelChunk getChunkAt(BlockPos pos) {
        return getChunk(pos.getX() >> 4, pos.getZ() >> 4);
    }

    public boolean isLoaded(BlockPos pos) {
        return !isOutsideBuildHeight(pos.getY()) && chunks.containsKey(ChunkPos.asLong(pos.getX() >> 4, pos.getZ() >> 4));
    }

    public BlockState getBlockState(BlockPos pos) {
        return isOutsideBuildHeight(pos.getY()) ? Blocks.AIR.defaultBlockState() : getChunkAt(pos).getBlockState(pos);
    }

    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        // The flags are ignored, so no neighbour updates, shape updates or client syncing happen,
        // unlike Minecraft.
        if (isOutsideBuildHeight(pos.getY())) return false;
        LevelChunk chunk = getChunkAt(pos);
        BlockState old = chunk.getBlockState(pos);
        if (old == state) return false;
        chunk.setBlockState(pos, state);
        if (!isClientSide) old.onRemove(this, pos, state, false);
        BlockEntity be = chunk.getBlockEntities().get(pos);
        if (old.getBlock() != state.getBlock()) {
            removeBlockEntity(pos);
            if (state.getBlock() instanceof EntityBlock block) {
                BlockEntity created = block.newBlockEntity(pos.immutable(), state);
                if (created != null) {
                    created.setLevel(this);
                    chunk.getBlockEntities().put(pos.immutable(), created);
                }
            }
        } else if (be != null) {
            be.setBlockState(state);
        }
        return true;
    }

    public boolean setBlockAndUpdate(BlockPos pos, BlockState state) {
        return setBlock(pos, state, 3);
    }

    @Nullable
    public BlockEntity getBlockEntity(BlockPos pos) {
        // A chunk not created yet gives null here, while Minecraft loads the chunk to answer.
        return isLoaded(pos) ? getChunkAt(pos).getBlockEntities().get(pos) : null;
    }

    public void removeBlockEntity(BlockPos pos) {
        BlockEntity be = isLoaded(pos) ? getChunkAt(pos).getBlockEntities().remove(pos) : null;
        if (be != null) be.setRemoved();
    }

    /** The height above the highest solid block of the column, read from the blocks. */
    public int getHeight(Heightmap.Types type, int x, int z) {
        // The heightmap type is ignored and any non-air block counts, unlike Minecraft, whose
        // types differ in which blocks they skip.
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
        for (int y = getMaxBuildHeight() - 1; y >= getMinBuildHeight(); y--) {
            if (!getBlockState(pos.set(x, y, z)).isAir()) return y + 1;
        }
        return getMinBuildHeight();
    }

    public boolean addFreshEntity(Entity entity) {
        entity.setLevel(this);
        // A second entity with the same UUID replaces the first and true is still returned, while
        // Minecraft's server level refuses it.
        entities.put(entity.getUUID(), entity);
        return true;
    }

    public void removeEntity(Entity entity) {
        entities.remove(entity.getUUID());
    }

    public List<Entity> getEntities(@Nullable Entity except, AABB box, Predicate<? super Entity> predicate) {
        List<Entity> out = new ArrayList<>();
        for (Entity e : entities.values()) {
            if (e != except && e.getBoundingBox().intersects(box) && predicate.test(e)) out.add(e);
        }
        return out;
    }

    public abstract List<? extends Player> players();

    public abstract RecipeManager getRecipeManager();

    public void playSound(@Nullable Player except, double x, double y, double z, SoundEvent sound, SoundSource source,
                          float volume, float pitch) {
        // Only the sound is recorded; position, source, volume and pitch are ignored.
        playedSounds.add(sound);
    }

    public Explosion explode(@Nullable Entity source, double x, double y, double z, float radius,
                             ExplosionInteraction interaction) {
        // No start event is posted and no entity is hurt or pushed, although a Minecraft explosion
        // with NONE still damages entities.
        Explosion explosion = new Explosion(this, source, x, y, z, radius);
        // NONE breaks no blocks, so the only effect here is the event.
        NeoForge.EVENT_BUS.post(new ExplosionEvent.Detonate(this, explosion));
        return explosion;
    }

    @Nullable
    public <T, C> T getCapability(BlockCapability<T, C> capability, BlockPos pos, @Nullable C context) {
        BlockEntity be = getBlockEntity(pos);
        return capability.getCapability(this, pos, getBlockState(pos), be, context);
    }

    public enum ExplosionInteraction {
        NONE
    }
}
