// Stand-in for Minecraft's client (only what the mod and the host call).
package net.minecraft.client;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.platform.Window;

import java.io.File;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.RenderBuffers;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.client.sounds.SoundManager;

import org.jetbrains.annotations.Nullable;

public class Minecraft {
    private static Minecraft instance;

    @Nullable public LocalPlayer player;
    @Nullable public ClientLevel level;
    @Nullable public Screen screen;
    public final Options options = new Options();
    public final File gameDirectory;
    public final Font font = new Font();
    private final Window window = new Window(854, 480);
    private final RenderTarget mainRenderTarget = new RenderTarget(window.getWidth(), window.getHeight());
    private final RenderBuffers renderBuffers;
    private final SoundManager soundManager;
    @Nullable private final IntegratedServer singleplayerServer;
    private volatile boolean running = true;

    public Minecraft(File gameDirectory, @Nullable IntegratedServer singleplayerServer, RenderBuffers renderBuffers,
                     SoundManager soundManager) {
        this.gameDirectory = gameDirectory;
        this.singleplayerServer = singleplayerServer;
        this.renderBuffers = renderBuffers;
        this.soundManager = soundManager;
        instance = this;
    }

    public static Minecraft getInstance() {
        return instance;
    }

    /**
     * This only stores the screen and initialises it; Minecraft also calls removed() on the
     * outgoing screen and replaces null with the title or death screen when that fits.
     */
    public void setScreen(@Nullable Screen screen) {
        this.screen = screen;
        if (screen != null) screen.init(this, window.getGuiScaledWidth(), window.getGuiScaledHeight());
    }

    public Window getWindow() {
        return window;
    }

    public RenderTarget getMainRenderTarget() {
        return mainRenderTarget;
    }

    public RenderBuffers renderBuffers() {
        return renderBuffers;
    }

    public SoundManager getSoundManager() {
        return soundManager;
    }

    @Nullable
    public IntegratedServer getSingleplayerServer() {
        return singleplayerServer;
    }

    public void stop() {
        running = false;
    }

    public boolean isRunning() {
        return running;
    }
}
