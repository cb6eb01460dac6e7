// Stand-in for NeoForge's RegisterClientExtensionsEvent (only fluid types).
package net.neoforged.neoforge.client.extensions.common;

import java.util.Map;

import net.neoforged.bus.api.Event;
import net.neoforged.neoforge.fluids.FluidType;

public class RegisterClientExtensionsEvent extends Event {
    private final Map<FluidType, IClientFluidTypeExtensions> fluidTypes;

    public RegisterClientExtensionsEvent(Map<FluidType, IClientFluidTypeExtensions> fluidTypes) {
        this.fluidTypes = fluidTypes;
    }

    public void registerFluidType(IClientFluidTypeExtensions extensions, FluidType... types) {
        for (FluidType type : types) {
            if (fluidTypes.putIfAbsent(type, extensions) != null) {
                throw new IllegalStateException("Duplicate client extensions for fluid type " + type.getDescriptionId());
            }
        }
    }
}
