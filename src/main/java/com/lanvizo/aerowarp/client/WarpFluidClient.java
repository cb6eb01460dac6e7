/*
 * Registers how the client draws the warp fuel fluid type: still and flowing texture locations in
 * the mod's namespace plus a fixed tint.
 */
package com.lanvizo.aerowarp.client;

import com.lanvizo.aerowarp.AeroWarp;
import com.lanvizo.aerowarp.WarpFluids;

import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.client.extensions.common.IClientFluidTypeExtensions;
import net.neoforged.neoforge.client.extensions.common.RegisterClientExtensionsEvent;

/** Client-only fluid look for the warp fuel (still/flowing textures, no tint). */
final class WarpFluidClient {
    private static final ResourceLocation STILL = AeroWarp.id("block/warp_fuel_still");
    private static final ResourceLocation FLOW = AeroWarp.id("block/warp_fuel_flow");

    private WarpFluidClient() {}

    /**
     * Handles the client-extensions registration event. WARP_FUEL_TYPE.get() is resolved at that
     * moment, so the fluid type must already be registered.
     */
    static void register(RegisterClientExtensionsEvent event) {
        event.registerFluidType(new IClientFluidTypeExtensions() {
            @Override public ResourceLocation getStillTexture() { return STILL; }
            @Override public ResourceLocation getFlowingTexture() { return FLOW; }
            // White: the textures are drawn with their own colours.
            @Override public int getTintColor() { return 0xFFFFFFFF; }
        }, WarpFluids.WARP_FUEL_TYPE.get());
    }
}
