// Stand-in for Minecraft's Recipe; the mod only finds recipes by id.
package net.minecraft.world.item.crafting;

public interface Recipe<T> {}
