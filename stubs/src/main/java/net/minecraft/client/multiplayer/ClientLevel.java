// Stand-in for Minecraft's ClientLevel: the client's copy of the level the player is in.
package net.minecraft.client.multiplayer;

import java.util.List;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.dimension.DimensionType;

public class ClientLevel extends Level {
    private final RecipeManager recipeManager;

    /** The recipes are the ones the server sent. */
    public ClientLevel(ResourceKey<Level> dimension, DimensionType dimensionType, RecipeManager recipeManager) {
        super(dimension, dimensionType, true);
        this.recipeManager = recipeManager;
    }

    @Override
    public List<LocalPlayer> players() {
        return entities.values().stream().filter(e -> e instanceof LocalPlayer).map(e -> (LocalPlayer) e).toList();
    }

    @Override
    public RecipeManager getRecipeManager() {
        return recipeManager;
    }
}
