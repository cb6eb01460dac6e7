/*
 * Defines a block with an ACTIVE on/off state that carries a WarpDriveBlockEntity and passes world
 * events on to it. Placement by a player gives that player to the entity as owner. A right-click
 * with a fluid-holding item hands the item to the entity's fillFromHand on the server. An
 * empty-handed click asks the entity to open its screen for the server player. On the server a
 * ticker calls WarpDriveBlockEntity.serverTick every tick. When the block is replaced by a
 * different block, the entity's onBroken runs before the vanilla removal.
 */
package com.lanvizo.aerowarp;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.phys.BlockHitResult;
import net.neoforged.neoforge.fluids.FluidUtil;

import org.jetbrains.annotations.Nullable;

/**
 * The Warp Drive block: records its owner, takes fuel from held fluid items and opens the
 * drive screen. ACTIVE is lit while a warp runs.
 */
public class WarpDriveBlock extends Block implements EntityBlock {

    /**
     * Because ACTIVE is part of the state definition, changing it swaps the block state but keeps
     * the same block, which is what onRemove tells apart from a real replacement.
     */
    public static final BooleanProperty ACTIVE = BooleanProperty.create("active");

    public WarpDriveBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // any() returns some state of the definition, so ACTIVE is pinned to false here and newly
        // placed drives start unlit.
        registerDefaultState(stateDefinition.any().setValue(ACTIVE, false));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        // Only properties added here exist on this block's states, and setValue throws for a
        // property that was never registered.
        builder.add(ACTIVE);
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        // Each placed drive gets its own entity, which holds the owner and fuel that the handlers
        // below call into.
        return new WarpDriveBlockEntity(pos, state);
    }

    /**
     * Any other block entity type gets no ticker, so the cast inside the lambda only ever sees a
     * WarpDriveBlockEntity.
     */
    @Override
    @Nullable
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        // Server only: serverTick casts the level to ServerLevel.
        return level.isClientSide || type != AeroWarp.WARP_DRIVE_BE.get() ? null
                : (l, pos, s, be) -> WarpDriveBlockEntity.serverTick(l, pos, s, (WarpDriveBlockEntity) be);
    }

    @Override
    public void setPlacedBy(Level level, BlockPos pos, BlockState state, @Nullable LivingEntity placer, ItemStack stack) {
        super.setPlacedBy(level, pos, state, placer, stack);
        // Only a Player placer becomes the owner; for a null or non-player placer, or when no
        // drive entity is at the spot, setOwner is not called.
        if (placer instanceof Player player && level.getBlockEntity(pos) instanceof WarpDriveBlockEntity be) {
            be.setOwner(player);
        }
    }

    @Override
    protected ItemInteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos,
                                              Player player, InteractionHand hand, BlockHitResult hit) {
        // Only items holding a fluid fuel the drive; anything else opens the screen.
        if (FluidUtil.getFluidContained(stack).isEmpty()
                || !(level.getBlockEntity(pos) instanceof WarpDriveBlockEntity be)) {
            // Vanilla then calls useWithoutItem only for the main hand, so a non-fluid item held
            // in the off hand does not open the screen by this route.
            return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
        }
        // The tank is filled on the server alone: the client's copy of the fuel is not kept in step.
        if (!level.isClientSide) be.fillFromHand(player, hand);
        // sidedSuccess gives SUCCESS on the client, which swings the arm, and CONSUME on the
        // server, so both sides treat the click as handled.
        return ItemInteractionResult.sidedSuccess(level.isClientSide);
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player,
                                               BlockHitResult hit) {
        // The screen is opened only from the server side; the client still returns success below
        // so the hand swings.
        if (!level.isClientSide && player instanceof ServerPlayer serverPlayer
                && level.getBlockEntity(pos) instanceof WarpDriveBlockEntity be) {
            be.openScreen(serverPlayer);
        }
        return InteractionResult.sidedSuccess(level.isClientSide);
    }

    @Override
    protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean movedByPiston) {
        // Only a real replacement counts as breaking; toggling ACTIVE keeps the block.
        if (!state.is(newState.getBlock()) && level.getBlockEntity(pos) instanceof WarpDriveBlockEntity be) {
            be.onBroken();
        }
        // super.onRemove comes last because it removes the block entity when the block changes,
        // after which the lookup above would find nothing.
        super.onRemove(state, level, pos, newState, movedByPiston);
    }
}
