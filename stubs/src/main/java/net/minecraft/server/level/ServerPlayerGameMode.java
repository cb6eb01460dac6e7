// Stand-in for Minecraft's ServerPlayerGameMode: a player's game mode and what they do to blocks.
package net.minecraft.server.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

import standin.Loot;

public class ServerPlayerGameMode {
    protected final ServerPlayer player;
    private GameType gameModeForPlayer = GameType.SURVIVAL;

    public ServerPlayerGameMode(ServerPlayer player) {
        this.player = player;
    }

    public GameType getGameModeForPlayer() {
        return gameModeForPlayer;
    }

    public boolean changeGameModeForPlayer(GameType type) {
        if (type == gameModeForPlayer) return false;
        gameModeForPlayer = type;
        return true;
    }

    /** Breaks the block; outside creative it drops what its loot table names. */
    public boolean destroyBlock(BlockPos pos) {
        ServerLevel level = player.serverLevel();
        BlockState state = level.getBlockState(pos);
        if (state.isAir()) return false;
        BlockEntity be = level.getBlockEntity(pos);
        // Unlike Minecraft, no tool, harvest or game-mode check is made, and drops appear at the
        // block centre with no random spread.
        var drops = player.isCreative() ? java.util.List.<ItemStack>of() : Loot.drops(state, be);
        level.setBlock(pos, Blocks.AIR.defaultBlockState(), 3);
        for (ItemStack drop : drops) {
            level.addFreshEntity(new ItemEntity(level, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, drop));
        }
        return true;
    }

    /** Uses the held item on a block: the block's item use, then its plain use, then placing a held block item. */
    public InteractionResult useItemOn(ServerPlayer player, Level level, ItemStack stack, InteractionHand hand, BlockHitResult hit) {
        BlockPos pos = hit.getBlockPos();
        BlockState state = level.getBlockState(pos);
        if (!state.isAir()) {
            ItemInteractionResult withItem = state.useItemOn(stack, level, player, hand, hit);
            if (withItem.consumesAction()) return InteractionResult.CONSUME;
            if (hand == InteractionHand.MAIN_HAND) {
                InteractionResult plain = state.useWithoutItem(level, player, hit);
                if (plain.consumesAction()) return plain;
            }
        }
        if (!(stack.getItem() instanceof BlockItem item)) return InteractionResult.PASS;
        BlockPos at = state.isAir() ? pos : pos.relative(hit.getDirection());
        if (!level.getBlockState(at).isAir()) return InteractionResult.PASS;
        // Always the default state and only into air, while Minecraft asks the block for its
        // placement state and can replace blocks such as grass.
        BlockState placed = item.getBlock().defaultBlockState();
        if (!level.setBlock(at, placed, 11)) return InteractionResult.PASS;
        BlockEntity be = level.getBlockEntity(at);
        if (be != null) be.applyComponentsFromItemStack(stack);
        item.getBlock().setPlacedBy(level, at, placed, player, stack);
        if (!player.isCreative()) stack.shrink(1);
        return InteractionResult.CONSUME;
    }
}
