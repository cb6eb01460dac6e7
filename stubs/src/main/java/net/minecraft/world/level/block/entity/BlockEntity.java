// Stand-in for Minecraft's BlockEntity (only what the mod and the host call).
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.component.DataComponentMap;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

public abstract class BlockEntity {
    private final BlockEntityType<?> type;
    @Nullable protected Level level;
    protected final BlockPos worldPosition;
    protected boolean remove;
    private BlockState blockState;

    public BlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        this.type = type;
        this.worldPosition = pos.immutable();
        this.blockState = state;
    }

    @Nullable
    public Level getLevel() {
        return level;
    }

    public void setLevel(Level level) {
        this.level = level;
    }

    public BlockPos getBlockPos() {
        return worldPosition;
    }

    public BlockState getBlockState() {
        return blockState;
    }

    public void setBlockState(BlockState state) {
        blockState = state;
    }

    public BlockEntityType<?> getType() {
        return type;
    }

    /** Marks the chunk for saving in the game; the stand-in keeps no save files, so there is nothing to mark. */
    public void setChanged() {}

    public boolean isRemoved() {
        return remove;
    }

    public void setRemoved() {
        remove = true;
    }

    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {}

    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {}

    /**
     * Writes only what saveAdditional adds; Minecraft also merges the stored data components into
     * the tag.
     */
    public final CompoundTag saveWithoutMetadata(HolderLookup.Provider registries) {
        CompoundTag tag = new CompoundTag();
        saveAdditional(tag, registries);
        return tag;
    }

    /**
     * Reads only through loadAdditional; Minecraft also restores data components saved in the tag.
     */
    public final void loadWithComponents(CompoundTag tag, HolderLookup.Provider registries) {
        loadAdditional(tag, registries);
    }

    protected void collectImplicitComponents(DataComponentMap.Builder components) {}

    protected void applyImplicitComponents(DataComponentInput input) {}

    public void removeComponentsFromTag(CompoundTag tag) {}

    public final DataComponentMap collectComponents() {
        DataComponentMap.Builder builder = DataComponentMap.builder();
        collectImplicitComponents(builder);
        return builder.build();
    }

    /**
     * Only feeds applyImplicitComponents; Minecraft also keeps the stack's remaining components on
     * the block entity.
     */
    public final void applyComponentsFromItemStack(ItemStack stack) {
        applyImplicitComponents(new DataComponentInput() {
            @Override
            public <T> T getOrDefault(DataComponentType<? extends T> type, T defaultValue) {
                T value = stack.get(type);
                return value != null ? value : defaultValue;
            }
        });
    }

    protected interface DataComponentInput {
        <T> T getOrDefault(DataComponentType<? extends T> type, T defaultValue);
    }
}
