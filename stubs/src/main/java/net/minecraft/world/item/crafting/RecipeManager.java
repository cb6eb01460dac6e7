// Stand-in for Minecraft's RecipeManager: the recipes the server loaded, by id.
package net.minecraft.world.item.crafting;

import java.util.Map;
import java.util.Optional;

import net.minecraft.resources.ResourceLocation;

public class RecipeManager {
    private final Map<ResourceLocation, RecipeHolder<?>> byName;

    public RecipeManager(Map<ResourceLocation, RecipeHolder<?>> byName) {
        this.byName = Map.copyOf(byName);
    }

    public Optional<RecipeHolder<?>> byKey(ResourceLocation id) {
        return Optional.ofNullable(byName.get(id));
    }
}
