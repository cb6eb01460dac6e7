/*
 * When the aerowarp.playtest system property is true, this class counts client ticks while a
 * player exists in a singleplayer world. At tick 40 it queues setUp on the integrated server.
 * setUp switches the first listed player to creative and replaces their inventory with a warp
 * drive and fuel kit. It then builds and refuels a demo ship ahead of them through DevHooks and
 * sends chat instructions. The counter is static and never reset, so the setup runs at most once
 * per client launch.
 */
package com.lanvizo.aerowarp.client;

import com.lanvizo.aerowarp.AeroWarp;
import com.lanvizo.aerowarp.DevHooks;
import com.lanvizo.aerowarp.WarpFluids;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.GameType;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;

/**
 * Automated play-test scaffolding — only active when launched with -Daerowarp.playtest=true.
 * Shortly after a singleplayer world loads it gives the player a creative kit, a demo ship
 * with a refueled drive, and onboarding chat pointing at the fuel pipeline. Never runs in
 * normal play.
 */
@EventBusSubscriber(modid = AeroWarp.MODID, value = Dist.CLIENT)
public final class PlaytestSetup {
    /**
     * Boolean.getBoolean reads the property once, at class load. A missing property, or any value
     * other than "true" in any letter case, disables every tick.
     */
    private static final boolean ENABLED = Boolean.getBoolean("aerowarp.playtest");
    /**
     * Starts at -1 so the first counted tick makes it 0. Setup fires when it reaches 40. The next
     * tick pushes it to 41, and the t > 40 guard then stops all further work.
     */
    private static int t = -1;

    private PlaytestSetup() {
    }

    @SubscribeEvent
    static void onTick(ClientTickEvent.Post event) {
        Minecraft mc = Minecraft.getInstance();
        if (!ENABLED || mc.player == null || mc.getSingleplayerServer() == null || t > 40) {
            return;
        }
        if (++t == 40) {
            MinecraftServer server = mc.getSingleplayerServer();
            // Server state is changed on the server thread, so the work is posted with execute
            // instead of running on the client tick.
            server.execute(() -> setUp(server.getPlayerList().getPlayers().get(0)));
        }
    }

    private static void setUp(ServerPlayer p) {
        p.setGameMode(GameType.CREATIVE);
        // Clearing first makes the kit the whole inventory.
        p.getInventory().clearContent();
        give(p, new ItemStack(AeroWarp.WARP_DRIVE_ITEM.get(), 4));
        give(p, new ItemStack(WarpFluids.WARP_FUEL_BUCKET.get()));
        give(p, new ItemStack(Items.CHORUS_FRUIT, 64));
        give(p, new ItemStack(Items.WATER_BUCKET));
        // The fuel-build kit (Create items), fetched by id.
        give(p, create("mechanical_mixer", 1));
        give(p, create("basin", 1));
        give(p, create("creative_motor", 1));
        give(p, create("mechanical_pump", 2));
        give(p, create("fluid_pipe", 64));
        give(p, create("fluid_tank", 4));
        give(p, create("wrench", 1));

        // The ship is placed 12 blocks in the direction the player faces and 3 blocks up. If
        // buildShip returns null, the drive lookup and refuel are skipped and the log reports
        // FAILED.
        var ship = DevHooks.buildShip(p.serverLevel(),
                p.blockPosition().relative(p.getDirection(), 12).above(3));
        var drive = ship == null ? null : DevHooks.findDrive(p.serverLevel(), ship);
        if (drive != null) {
            DevHooks.refuel(drive);
        }

        say(p, "Warp Drive play-test", ChatFormatting.LIGHT_PURPLE);
        say(p, "- A demo ship with a full Warp Drive is in front of you. Right-click the drive, pick a spot, Engage Warp.",
                ChatFormatting.GRAY);
        say(p, "- Warp Fuel: mixer + basin, put in Chorus Fruit + water -> Warp Fuel fluid. Pump it into a drive with pipes.",
                ChatFormatting.GRAY);
        say(p, "- Or pour a Warp Fuel Bucket on a drive. Stand on the deck to ride along.",
                ChatFormatting.GRAY);
        AeroWarp.LOGGER.info("[AeroWarp/playtest] set up; demo ship {}",
                ship == null ? "FAILED" : ship.getUniqueId());
    }

    /**
     * Looks the item up under the create namespace. An unknown id resolves to the registry's
     * default air item, giving an empty stack that give skips.
     */
    private static ItemStack create(String id, int count) {
        Item item = BuiltInRegistries.ITEM.get(ResourceLocation.fromNamespaceAndPath("create", id));
        return new ItemStack(item, count);
    }

    private static void give(ServerPlayer p, ItemStack stack) {
        // Inventory.add leaves in the stack whatever it could not place; that remainder is dropped
        // into the world.
        if (!stack.isEmpty() && !p.getInventory().add(stack)) {
            p.drop(stack, false);
        }
    }

    private static void say(ServerPlayer p, String text, ChatFormatting color) {
        p.sendSystemMessage(Component.literal(text).withStyle(color));
    }
}
