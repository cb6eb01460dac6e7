// Stand-in for Minecraft's MinecraftServer: three flat levels, the players and the tick.
package net.minecraft.server;

import com.mojang.authlib.GameProfile;

import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.function.BooleanSupplier;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.dimension.DimensionType;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

import org.jetbrains.annotations.Nullable;

public class MinecraftServer {
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final PlayerList playerList = new PlayerList();
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    private final RecipeManager recipeManager;
    private int tickCount;
    private volatile boolean running = true;

    public MinecraftServer(Path serverDirectory, RecipeManager recipeManager) {
        this.recipeManager = recipeManager;
        levels.put(Level.OVERWORLD, new ServerLevel(this, Level.OVERWORLD, new DimensionType(1.0, false, -64, 384)));
        levels.put(Level.NETHER, new ServerLevel(this, Level.NETHER, new DimensionType(8.0, true, 0, 256)));
        levels.put(Level.END, new ServerLevel(this, Level.END, new DimensionType(1.0, false, 0, 256)));
    }

    public Iterable<ServerLevel> getAllLevels() {
        return levels.values();
    }

    @Nullable
    public ServerLevel getLevel(ResourceKey<Level> key) {
        return levels.get(key);
    }

    public ServerLevel overworld() {
        return levels.get(Level.OVERWORLD);
    }

    public PlayerList getPlayerList() {
        return playerList;
    }

    public RecipeManager getRecipeManager() {
        return recipeManager;
    }

    public CommandSourceStack createCommandSourceStack() {
        return new CommandSourceStack();
    }

    public int getTickCount() {
        return tickCount;
    }

    public int getProfilePermissions(GameProfile profile) {
        // Every operator gets level 4 here; the game reads the level stored for that operator.
        return playerList.isOp(profile) ? 4 : 0;
    }

    /** Queues work for the server's next tick. */
    public void execute(Runnable task) {
        // Always queues, even on the server thread; the game's server runs a task at once when
        // called from its own thread.
        tasks.add(task);
    }

    public void halt(boolean waitForShutdown) {
        // The wait flag is ignored; the game's server joins its thread when asked to wait.
        running = false;
    }

    public boolean isRunning() {
        return running;
    }

    public void tickServer(BooleanSupplier hasTimeLeft) {
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Pre(hasTimeLeft, this));
        for (ServerLevel level : getAllLevels()) level.tick(hasTimeLeft);
        for (int n = tasks.size(); n > 0; n--) tasks.poll().run();
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Post(hasTimeLeft, this));
        tickCount++;
    }
}
