// Host glue: the client loop of the integrated client (tick, frame, stop) and what a frame left behind.
package standin;

import com.mojang.blaze3d.vertex.PoseStack;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.client.Camera;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.LayeredDraw;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderBuffers;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RegisterGuiLayersEvent;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;
import net.neoforged.neoforge.client.event.ViewportEvent;
import net.neoforged.neoforge.client.extensions.common.IClientFluidTypeExtensions;
import net.neoforged.neoforge.client.extensions.common.RegisterClientExtensionsEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.level.LevelEvent;
import net.neoforged.neoforge.fluids.FluidType;

public final class ClientHost {
    /** One vertex drawn in the level: camera-relative position and ARGB colour. */
    public record Vertex(float x, float y, float z, int color) {}

    public static final Map<ResourceLocation, LayeredDraw.Layer> LAYERS = new LinkedHashMap<>();
    public static final Map<FluidType, IClientFluidTypeExtensions> FLUID_EXTENSIONS = new HashMap<>();
    /** What the last frame drew, per render type. */
    public static final Map<RenderType, List<Vertex>> DRAWN = new LinkedHashMap<>();
    public static final List<SoundInstance> SOUNDS = new ArrayList<>();
    /** The text the last frame's GUI drew. */
    public static final List<String> TEXT = new ArrayList<>();
    /** Read by Screen.hasShiftDown(). */
    public static boolean shiftDown;
    /** Partial tick of the frames; 0 is a frame drawn right after its tick. */
    public static float partialTick;
    /** The last frame's field of view and camera angles. */
    public static double fov;
    public static float roll;

    private static Minecraft mc;
    private static IntegratedServer server;
    private static UUID playerId;

    private ClientHost() {}

    public static void registerClientEvents(IEventBus modBus) {
        modBus.post(new RegisterGuiLayersEvent(LAYERS));
        modBus.post(new RegisterClientExtensionsEvent(FLUID_EXTENSIONS));
    }

    public static Minecraft start(Path gameDir) {
        System.setProperty("java.awt.headless", "true");
        SOUNDS.clear();
        server = Host.startServer(gameDir, IntegratedServer::new);
        ServerPlayer sp = Host.join(server, "Dev");
        playerId = sp.getUUID();
        mc = new Minecraft(gameDir.toFile(), server, new RenderBuffers(new MultiBufferSource.BufferSource(DRAWN)),
                new SoundManager(SOUNDS));
        follow(sp);
        Net.connect(server, playerId, () -> mc.player);
        return mc;
    }

    /** One server tick, one client tick, one frame. */
    public static void tick() {
        // The integrated server pauses under a pause screen.
        if (mc.screen == null || !mc.screen.isPauseScreen()) server.tickServer(() -> true);
        ServerPlayer sp = server.getPlayerList().getPlayer(playerId);
        if (sp != null) follow(sp);
        // Only ClientTickEvent.Post fires; the real client also fires ClientTickEvent.Pre before
        // its tick work.
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
        if (mc.screen != null) mc.screen.tick();
        // Real Minecraft runs the integrated server on its own thread and draws frames apart from
        // ticks; here one server tick, one client tick and one frame run in lockstep on the
        // caller's thread.
        frame();
    }

    /** The local player takes its server player's level, position, rotation and game mode, as the server syncs them. */
    private static void follow(ServerPlayer sp) {
        Level serverLevel = sp.level();
        if (mc.level == null || mc.level.dimension() != serverLevel.dimension()) {
            if (mc.level != null) NeoForge.EVENT_BUS.post(new LevelEvent.Unload(mc.level));
            mc.level = new ClientLevel(serverLevel.dimension(), serverLevel.dimensionType(), server.getRecipeManager());
            if (mc.player == null) mc.player = new LocalPlayer(mc.level, sp.getGameProfile());
            mc.level.addFreshEntity(mc.player);
        }
        // Copied straight from the server player each tick, with no packets or interpolation as on
        // a real client.
        mc.player.setPos(sp.getX(), sp.getY(), sp.getZ());
        mc.player.setYRot(sp.getYRot());
        mc.player.setXRot(sp.getXRot());
        mc.player.setGameMode(sp.gameMode.getGameModeForPlayer());
    }

    private static void frame() {
        mc.getMainRenderTarget().clear();
        DRAWN.clear();
        TEXT.clear();
        DeltaTracker delta = runsNormally -> partialTick;
        fov = NeoForge.EVENT_BUS.post(new ViewportEvent.ComputeFov(partialTick, mc.options.fov().get(), true)).getFOV();
        ViewportEvent.ComputeCameraAngles angles = NeoForge.EVENT_BUS.post(
                new ViewportEvent.ComputeCameraAngles(partialTick, mc.player.getXRot(), 0f));
        roll = angles.getRoll();

        Camera camera = new Camera();
        camera.setPosition(mc.player.getEyePosition());
        // Only the AFTER_PARTICLES stage is fired; real level rendering fires each
        // RenderLevelStageEvent stage in turn.
        NeoForge.EVENT_BUS.post(new RenderLevelStageEvent(RenderLevelStageEvent.Stage.AFTER_PARTICLES,
                new PoseStack(), delta, camera));
        mc.renderBuffers().bufferSource().endBatch();

        GuiGraphics gui = new GuiGraphics(mc);
        for (LayeredDraw.Layer layer : LAYERS.values()) layer.render(gui, delta);
        // There is no mouse, so it is placed off the screen.
        if (mc.screen != null) mc.screen.render(gui, -1, -1, partialTick);
    }

    public static void stop() {
        NeoForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut());
        NeoForge.EVENT_BUS.post(new LevelEvent.Unload(mc.level));
        mc.setScreen(null);
        mc.level = null;
        mc.player = null;
        Host.stopServer(server);
        Net.connect(null, null, null);
    }

    public static void run(Path gameDir, int ticks) {
        Minecraft minecraft = start(gameDir);
        for (int i = 0; i < ticks && minecraft.isRunning(); i++) tick();
        stop();
    }
}
