// Host glue: loads the mod as NeoForge would, starts servers, joins players and runs the dedicated server loop.
package standin;

import com.mojang.authlib.GameProfile;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.BiFunction;
import java.util.stream.Stream;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeManager;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModList;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ConfigTracker;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.BuildCreativeModeTabContentsEvent;
import net.neoforged.neoforge.event.level.LevelEvent;
import net.neoforged.neoforge.event.server.ServerStartedEvent;
import net.neoforged.neoforge.gametest.GameTestHolder;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.registries.NeoForgeRegistries;
import net.neoforged.neoforge.registries.RegisterEvent;
import net.neoforged.neoforge.server.ServerLifecycleHooks;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class Host {
    private static final Logger LOGGER = LoggerFactory.getLogger("standin");
    /** Creative tab contents, filled once when the mod loads. */
    public static final Map<ResourceKey<CreativeModeTab>, List<ItemStack>> TABS = new LinkedHashMap<>();
    private static final List<Class<?>> GAME_TEST_HOLDERS = new ArrayList<>();
    private static Dist dist;

    private Host() {}

    /** Loads the mod once per JVM: finds the @Mod and @EventBusSubscriber classes, constructs it, fires the mod-bus events. */
    public static synchronized void load(Dist side) {
        if (dist != null) {
            if (dist != side) throw new IllegalStateException("Already loaded as " + dist);
            return;
        }
        dist = side;
        try {
            List<Class<?>> classes = scan();
            // Only the first @Mod class is loaded; FML loads every mod found.
            Class<?> modClass = classes.stream().filter(c -> c.isAnnotationPresent(Mod.class)).findFirst()
                    .orElseThrow(() -> new IllegalStateException("No @Mod class found"));
            String modId = modClass.getAnnotation(Mod.class).value();
            List<String> ids = new ArrayList<>(Replacements.MODS);
            ids.add(modId);
            ModList.of(ids);
            Replacements.register();

            IEventBus modBus = BusBuilder.builder().build();
            // Needs exactly an (IEventBus, ModContainer) constructor; FML also accepts a Dist
            // argument and other parameter lists.
            modClass.getConstructor(IEventBus.class, ModContainer.class).newInstance(modBus, new ModContainer(modId));
            for (Class<?> c : classes) {
                EventBusSubscriber sub = c.getAnnotation(EventBusSubscriber.class);
                if (sub != null && (sub.modid().isEmpty() || sub.modid().equals(modId)) && List.of(sub.value()).contains(side)) {
                    (sub.bus() == EventBusSubscriber.Bus.MOD ? modBus : NeoForge.EVENT_BUS).register(c);
                }
                if (c.isAnnotationPresent(GameTestHolder.class)) GAME_TEST_HOLDERS.add(c);
            }
            // Only these six registries get a RegisterEvent; NeoForge fires one for every
            // registry.
            for (Registry<?> registry : List.of(BuiltInRegistries.DATA_COMPONENT_TYPE, NeoForgeRegistries.FLUID_TYPES,
                    BuiltInRegistries.FLUID, BuiltInRegistries.BLOCK, BuiltInRegistries.ITEM, BuiltInRegistries.BLOCK_ENTITY_TYPE)) {
                modBus.post(new RegisterEvent(registry.key(), registry));
            }
            modBus.post(new RegisterCapabilitiesEvent());
            modBus.post(new RegisterPayloadHandlersEvent());
            // Only these two tabs are built, where NeoForge fires the event for every creative
            // tab.
            for (ResourceKey<CreativeModeTab> tab : List.of(CreativeModeTabs.FUNCTIONAL_BLOCKS, CreativeModeTabs.INGREDIENTS)) {
                List<ItemStack> entries = new ArrayList<>();
                modBus.post(new BuildCreativeModeTabContentsEvent(tab, entries));
                TABS.put(tab, entries);
            }
            if (side == Dist.CLIENT) ClientHost.registerClientEvents(modBus);
            LOGGER.info("Loaded mod {} ({}) as {}", modId, modClass.getName(), side);
        } catch (ReflectiveOperationException | java.io.IOException | java.net.URISyntaxException e) {
            throw new IllegalStateException("Could not load the mod", e);
        }
    }

    /** Classes in every class path folder that holds a META-INF/neoforge.mods.toml, loaded without initialising them. */
    private static List<Class<?>> scan() throws java.io.IOException, java.net.URISyntaxException, ClassNotFoundException {
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        List<Class<?>> out = new ArrayList<>();
        for (URL url : Collections.list(loader.getResources("META-INF/neoforge.mods.toml"))) {
            if (!"file".equals(url.getProtocol())) continue;
            Path root = Path.of(url.toURI()).getParent().getParent();
            try (Stream<Path> files = Files.walk(root)) {
                for (Path file : files.filter(f -> f.toString().endsWith(".class")).toList()) {
                    String name = root.relativize(file).toString().replace(File.separatorChar, '.');
                    out.add(Class.forName(name.substring(0, name.length() - ".class".length()), false, loader));
                }
            }
        }
        return out;
    }

    public static List<Class<?>> gameTestHolders() {
        return GAME_TEST_HOLDERS;
    }

    /** Starts a server in gameDir: its levels, the recipes, the world's server configs, then ServerStartedEvent. */
    public static <S extends MinecraftServer> S startServer(Path gameDir, BiFunction<Path, RecipeManager, S> factory) {
        S server = factory.apply(gameDir, Replacements.recipes());
        ServerLifecycleHooks.handleServerAboutToStart(server);
        ConfigTracker.INSTANCE.loadConfigs(ModConfig.Type.SERVER, gameDir.resolve("world").resolve("serverconfig"));
        LOGGER.info("Starting server in {}", gameDir.toAbsolutePath());
        // Only ServerStartedEvent is posted; NeoForge also fires ServerAboutToStartEvent and
        // ServerStartingEvent first.
        NeoForge.EVENT_BUS.post(new ServerStartedEvent(server));
        return server;
    }

    /** A player with an offline-mode id joins at the overworld spawn, facing south. */
    public static ServerPlayer join(MinecraftServer server, String name) {
        ServerLevel level = server.overworld();
        UUID id = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        ServerPlayer player = new ServerPlayer(server, level, new GameProfile(id, name));
        BlockPos spawn = level.getSharedSpawnPos();
        player.setPos(spawn.getX() + 0.5, spawn.getY(), spawn.getZ() + 0.5);
        level.addNewPlayer(player);
        // No PlayerLoggedInEvent fires here, unlike NeoForge's login path.
        server.getPlayerList().getPlayers().add(player);
        LOGGER.info("{} joined the game", name);
        return player;
    }

    public static void stopServer(MinecraftServer server) {
        server.halt(false);
        // No ServerStoppingEvent or ServerStoppedEvent is posted, unlike NeoForge.
        for (ServerLevel level : server.getAllLevels()) NeoForge.EVENT_BUS.post(new LevelEvent.Unload(level));
        ServerLifecycleHooks.handleServerStopped(server);
        LOGGER.info("Stopped server");
    }

    /** The dedicated server: 20 ticks a second until halted or a "stop" line arrives on standard input. */
    public static void runDedicated(MinecraftServer server) throws InterruptedException {
        Thread console = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
                for (String line; (line = in.readLine()) != null; ) {
                    if (line.trim().equals("stop")) {
                        server.execute(() -> server.halt(false));
                        return;
                    }
                }
            } catch (java.io.IOException e) {
                LOGGER.warn("Console closed", e);
            }
        }, "Server console");
        console.setDaemon(true);
        console.start();
        while (server.isRunning()) {
            long start = System.nanoTime();
            server.tickServer(() -> System.nanoTime() - start < 50_000_000L);
            // Sleeps off the rest of each 50 ms tick and never runs extra ticks to catch up,
            // unlike the vanilla server loop.
            Thread.sleep(Math.max(0, 50 - (System.nanoTime() - start) / 1_000_000));
        }
        stopServer(server);
    }
}
