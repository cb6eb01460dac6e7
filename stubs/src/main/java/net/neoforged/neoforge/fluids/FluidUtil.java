// Stand-in for NeoForge's FluidUtil: a held bucket poured into a fluid handler, 1000 mB at a time.
package net.neoforged.neoforge.fluids;

import java.util.Optional;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BucketItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.material.Fluids;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;
import net.neoforged.neoforge.fluids.capability.IFluidHandler.FluidAction;

public final class FluidUtil {
    private static final int BUCKET_VOLUME = 1000;

    private FluidUtil() {}

    public static Optional<FluidStack> getFluidContained(ItemStack stack) {
        return stack.getItem() instanceof BucketItem bucket && bucket.content != Fluids.EMPTY
                ? Optional.of(new FluidStack(bucket.content, BUCKET_VOLUME)) : Optional.empty();
    }

    /**
     * Only empties a full bucket into the handler; NeoForge's FluidUtil also fills empty
     * containers from it and works with any fluid-handling item.
     */
    public static boolean interactWithFluidHandler(Player player, InteractionHand hand, IFluidHandler handler) {
        ItemStack held = player.getItemInHand(hand);
        if (!(held.getItem() instanceof BucketItem bucket)) return false;
        if (bucket.content == Fluids.EMPTY) return false;
        FluidStack pour = new FluidStack(bucket.content, BUCKET_VOLUME);
        if (handler.fill(pour, FluidAction.SIMULATE) != BUCKET_VOLUME) return false;
        handler.fill(pour, FluidAction.EXECUTE);
        if (!player.isCreative()) player.setItemInHand(hand, new ItemStack(Items.BUCKET));
        return true;
    }
}
