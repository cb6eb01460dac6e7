/*
 * Registers the Warp Drive block, its item, its block entity type and an integer fuel data
 * component through deferred registers held in static fields. The constructor then attaches those
 * registers and the fluid registry to the mod bus, registers the server config, and adds listeners
 * for networking, a fluid-handler capability and creative tabs. Two game-bus listeners run jump
 * processing after every server tick and route explosions to disruption handling. The item and
 * block-entity suppliers call WARP_DRIVE.get(), so they rely on the block being registered before
 * them.
 */
package com.lanvizo.aerowarp;

import com.mojang.logging.LogUtils;
import com.mojang.serialization.Codec;
import com.lanvizo.aerowarp.net.Network;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.MapColor;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.BuildCreativeModeTabContentsEvent;
import net.neoforged.neoforge.event.server.ServerStartedEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

import org.slf4j.Logger;

/**
 * Entry point: registrations wired onto the mod event bus, plus the server config.
 */
@Mod(AeroWarp.MODID)
public final class AeroWarp {

    /**
     * Namespace for every deferred register below and for id(); id("warp_drive") yields
     * aerowarp:warp_drive.
     */
    public static final String MODID = "aerowarp";
    public static final Logger LOGGER = LogUtils.getLogger();

    // --- Registries ---------------------------------------------------------

    public static final DeferredRegister.Blocks BLOCKS =
            DeferredRegister.createBlocks(MODID);
    /**
     * Each register stays empty in the game until the constructor calls its register(modBus); an
     * entry added without that call is never registered.
     */
    public static final DeferredRegister.Items ITEMS =
            DeferredRegister.createItems(MODID);
    public static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES =
            DeferredRegister.create(Registries.BLOCK_ENTITY_TYPE, MODID);
    public static final DeferredRegister.DataComponents COMPONENTS =
            DeferredRegister.createDataComponents(MODID);

    /**
     * Fuel stored on a drive item.
     */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<Integer>> FUEL =
            COMPONENTS.registerComponentType("fuel", builder -> builder
                    .persistent(Codec.INT)
                    .networkSynchronized(ByteBufCodecs.VAR_INT));

    /**
     * Hardness 3 and blast resistance 6, and the block drops only when mined with the correct
     * tool. Light level reads the ACTIVE state property: 15 while active, 6 otherwise.
     */
    public static final DeferredBlock<WarpDriveBlock> WARP_DRIVE = BLOCKS.register("warp_drive",
            () -> new WarpDriveBlock(BlockBehaviour.Properties.of()
                    .mapColor(MapColor.TERRACOTTA_YELLOW)
                    .strength(3.0F, 6.0F)
                    .requiresCorrectToolForDrops()
                    .sound(SoundType.NETHERITE_BLOCK)
                    .noOcclusion()
                    .lightLevel(state -> state.getValue(WarpDriveBlock.ACTIVE) ? 15 : 6)));

    /**
     * The supplier runs during item registration, after blocks are registered, so WARP_DRIVE.get()
     * resolves to the block this item places.
     */
    public static final DeferredItem<WarpDriveItem> WARP_DRIVE_ITEM = ITEMS.register("warp_drive",
            () -> new WarpDriveItem(WARP_DRIVE.get(), new Item.Properties().rarity(Rarity.RARE)));

    /**
     * Only Warp Drive blocks may host this block entity; build(null) passes no data-fixer type.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<WarpDriveBlockEntity>>
            WARP_DRIVE_BE = BLOCK_ENTITIES.register("warp_drive",
            () -> BlockEntityType.Builder.of(WarpDriveBlockEntity::new, WARP_DRIVE.get()).build(null));

    public AeroWarp(IEventBus modBus, ModContainer container) {
        WarpFluids.register(modBus);
        BLOCKS.register(modBus);
        ITEMS.register(modBus);
        BLOCK_ENTITIES.register(modBus);
        COMPONENTS.register(modBus);

        container.registerConfig(ModConfig.Type.SERVER, WarpConfig.SPEC);

        modBus.addListener(Network::register);
        modBus.addListener(AeroWarp::registerCapabilities);
        modBus.addListener(AeroWarp::addToCreativeTabs);

        // The Post phase fires after the server has ticked, so WarpJumps.tick runs once per tick
        // on that tick's finished world state.
        NeoForge.EVENT_BUS.addListener((ServerTickEvent.Post e) -> WarpJumps.tick(e.getServer()));
        NeoForge.EVENT_BUS.addListener(WarpDisruption::onExplosion);

        // Dev-only self-test of the landing claim guard, enabled with -Daerowarp.claimtest=true.
        if (Boolean.getBoolean("aerowarp.claimtest")) {
            // Registered only when the JVM flag is set at start-up; the self-test halts the server
            // when it finishes.
            NeoForge.EVENT_BUS.addListener((ServerStartedEvent e) -> ClaimSelfTest.run(e.getServer()));
        }
    }

    /**
     * The event fires once per tab, so each branch adds its entry to exactly one tab and every
     * other tab gets nothing.
     */
    private static void addToCreativeTabs(BuildCreativeModeTabContentsEvent event) {
        if (event.getTabKey() == CreativeModeTabs.FUNCTIONAL_BLOCKS) {
            event.accept(WARP_DRIVE_ITEM.get());
        } else if (event.getTabKey() == CreativeModeTabs.INGREDIENTS) {
            event.accept(WarpFluids.WARP_FUEL_BUCKET.get());
        }
    }

    /**
     * Exposes the drive's fuelTank() through the block fluid-handler capability, so pipes can
     * query and fill it.
     */
    private static void registerCapabilities(RegisterCapabilitiesEvent event) {
        // Every side, including a null side, returns the same tank, so fuel can be piped in from
        // any face.
        event.registerBlockEntity(Capabilities.FluidHandler.BLOCK, WARP_DRIVE_BE.get(),
                (be, side) -> be.fuelTank());
    }

    public static ResourceLocation id(String path) {
        return ResourceLocation.fromNamespaceAndPath(MODID, path);
    }
}
