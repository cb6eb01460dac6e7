/*
 * Registers client-only pieces on the mod event bus. When GUI layers are registered, it adds the
 * ClientWarpFx overlay, which is drawn above every other layer. When client extensions are
 * registered, it delegates to WarpFluidClient. The Dist.CLIENT value keeps this subscriber off
 * dedicated servers.
 */
package com.lanvizo.aerowarp.client;

import com.lanvizo.aerowarp.AeroWarp;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RegisterGuiLayersEvent;
import net.neoforged.neoforge.client.extensions.common.RegisterClientExtensionsEvent;

/** Client-only mod-bus wiring: GUI layers and client extensions. */
@EventBusSubscriber(modid = AeroWarp.MODID, bus = EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class ClientModEvents {
    private ClientModEvents() {
    }

    @SubscribeEvent
    static void registerLayers(RegisterGuiLayersEvent event) {
        ClientWarpFx.registerLayer(event);
    }

    @SubscribeEvent
    static void registerClientExtensions(RegisterClientExtensionsEvent event) {
        WarpFluidClient.register(event);
    }
}
