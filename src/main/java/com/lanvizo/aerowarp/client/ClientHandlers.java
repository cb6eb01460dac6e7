/*
 * Forwards decoded network payloads to client code: it opens the warp drive screen from its
 * payload, passes a warp effect's phase and tick count to ClientWarpFx, and hands ship effect
 * payloads whole to ShipWarpRenderer.
 */
package com.lanvizo.aerowarp.client;

import com.lanvizo.aerowarp.net.OpenWarpScreenPayload;
import com.lanvizo.aerowarp.net.ShipFxPayload;
import com.lanvizo.aerowarp.net.WarpFxPayload;

import net.minecraft.client.Minecraft;

/** Plain client-side payload targets. */
public final class ClientHandlers {
    private ClientHandlers() {
    }

    public static void openScreen(OpenWarpScreenPayload payload) {
        Minecraft.getInstance().setScreen(new WarpDriveScreen(payload));
    }

    public static void warpFx(WarpFxPayload payload) {
        ClientWarpFx.handle(payload.phase(), payload.ticks());
    }

    public static void shipFx(ShipFxPayload payload) {
        ShipWarpRenderer.handle(payload);
    }
}
