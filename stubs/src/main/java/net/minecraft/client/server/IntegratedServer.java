// Stand-in for Minecraft's IntegratedServer: the singleplayer server inside the client.
package net.minecraft.client.server;

import java.nio.file.Path;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.item.crafting.RecipeManager;

public class IntegratedServer extends MinecraftServer {
    public IntegratedServer(Path serverDirectory, RecipeManager recipeManager) {
        super(serverDirectory, recipeManager);
    }
}
