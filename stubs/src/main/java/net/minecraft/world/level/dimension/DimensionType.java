// Stand-in for Minecraft's DimensionType (only the values the mod reads, plus the build range).
package net.minecraft.world.level.dimension;

public record DimensionType(double coordinateScale, boolean hasCeiling, int minY, int height) {}
