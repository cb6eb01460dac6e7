package com.lanvizo.aerowarp;

import net.minecraft.network.FriendlyByteBuf;

/**
 * Fuel price of one jump, as a pure function of the two endpoints, the ship's
 * block count and the cost parameters. The parameters can be sent over the
 * network ({@link Params#write}/{@link Params#read}).
 */
public final class WarpCost {

    private WarpCost() {}

    /**
     * The cost parameters plus the distance cap.
     */
    public record Params(int basePer100, int blocksPerMb, int dimensionCostPer100,
                         int minCost, int maxDistance) {

        /**
         * Write order must match read below, field for field.
         */
        public void write(FriendlyByteBuf buf) {
            buf.writeVarInt(basePer100);
            buf.writeVarInt(blocksPerMb);
            buf.writeVarInt(dimensionCostPer100);
            buf.writeVarInt(minCost);
            buf.writeVarInt(maxDistance);
        }

        public static Params read(FriendlyByteBuf buf) {
            return new Params(buf.readVarInt(), buf.readVarInt(), buf.readVarInt(),
                    buf.readVarInt(), buf.readVarInt());
        }
    }

    /**
     * Horizontal distance between source and destination. The source point is
     * first scaled into the destination's coordinate scale.
     */
    public static double distance(double srcX, double srcZ, double srcScale,
                                  double dstX, double dstZ, double dstScale) {
        // Source coordinates are rescaled first: with srcScale 8 and dstScale 1, a source at x 100
        // counts as x 800.
        double ratio = srcScale / dstScale;
        double dx = dstX - srcX * ratio;
        double dz = dstZ - srcZ * ratio;
        return Math.sqrt(dx * dx + dz * dz);
    }

    /** Fuel price, never below the configured minimum. */
    public static int cost(Params p, double distance, boolean otherWorld, int shipBlocks) {
        // This is the price per 100 ship blocks. For example, base 10 plus a distance of 1000 over
        // blocksPerMb 100, in the same world, gives 20.
        double per100 = p.basePer100()
                + distance / p.blocksPerMb()
                + (otherWorld ? p.dimensionCostPer100() : 0);
        // Fractions round up: 250 blocks at 20.1 cost 50.25, charged as 51, then raised to minCost
        // if lower.
        return Math.max(p.minCost(), (int) Math.ceil(shipBlocks / 100.0 * per100));
    }
}
