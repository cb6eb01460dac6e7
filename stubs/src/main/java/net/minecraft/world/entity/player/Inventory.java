// Stand-in for Minecraft's Inventory: 36 slots, the selected hotbar slot and the off hand.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.world.item.ItemStack;

public class Inventory {
    /**
     * There are no armor slots here, while Minecraft's inventory also holds four.
     */
    public final List<ItemStack> items = new ArrayList<>(Collections.nCopies(36, ItemStack.EMPTY));
    public final List<ItemStack> offhand = new ArrayList<>(Collections.nCopies(1, ItemStack.EMPTY));
    public int selected;

    public ItemStack getSelected() {
        return items.get(selected);
    }

    /** Merges into matching stacks, then fills empty slots; false when something is left over. */
    public boolean add(ItemStack stack) {
        // Merges in index order, while Minecraft tries the selected slot and the off hand first.
        for (ItemStack slot : items) {
            if (stack.isEmpty()) break;
            if (!slot.isEmpty() && ItemStack.isSameItemSameComponents(slot, stack)) {
                int moved = Math.min(stack.getCount(), slot.getMaxStackSize() - slot.getCount());
                slot.grow(moved);
                stack.shrink(moved);
            }
        }
        for (int i = 0; i < items.size() && !stack.isEmpty(); i++) {
            if (items.get(i).isEmpty()) {
                int moved = Math.min(stack.getCount(), stack.getMaxStackSize());
                ItemStack placed = stack.copy();
                placed.setCount(moved);
                items.set(i, placed);
                stack.shrink(moved);
            }
        }
        return stack.isEmpty();
    }

    public void clearContent() {
        Collections.fill(items, ItemStack.EMPTY);
        Collections.fill(offhand, ItemStack.EMPTY);
    }
}
