/*
 * Runs in-game checks of the warp drive through the game test framework. Most tests build a tiny
 * assembled ship with buildShip, find its drive with findDrive, set its fuel and call tryEngage. A
 * null result means the jump was accepted, and a non-null Component is the refusal message. Tests
 * that wait for a jump poll with succeedWhen or runAfterDelay and look the ship up again by its
 * UUID, because the ship object they started with may not be the one that arrives. The claim tests
 * pass at once when their protection mod is absent and remove their claim in a finally block. The
 * cost test calls WarpCost directly and builds nothing.
 */
package com.lanvizo.aerowarp;

import dev.ftb.mods.ftbchunks.api.FTBChunksAPI;
import dev.ftb.mods.ftblibrary.icon.Color4I;
import dev.ftb.mods.ftblibrary.math.ChunkDimPos;
import dev.ftb.mods.ftbteams.api.FTBTeamsAPI;
import dev.ryanhcode.sable.api.SubLevelAssemblyHelper;
import dev.ryanhcode.sable.api.sublevel.SubLevelContainer;
import dev.ryanhcode.sable.companion.math.BoundingBox3i;
import dev.ryanhcode.sable.companion.math.BoundingBox3ic;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.ModList;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;
import net.neoforged.neoforge.gametest.GameTestHolder;
import net.neoforged.neoforge.gametest.PrefixGameTestTemplate;

import org.jetbrains.annotations.Nullable;

import xaero.pac.common.server.api.OpenPACServerAPI;
import xaero.pac.common.server.claims.api.IServerClaimsManagerAPI;

/**
 * Game tests for the warp drive: jumps, fuel, cost, disruption and claim checks.
 *
 * <p>The test ship is a small obsidian hull with a Warp Drive block on top,
 * assembled into a sub-level so the drive travels with it.
 */
@PrefixGameTestTemplate(false)
@GameTestHolder(AeroWarp.MODID)
public final class WarpGameTests {

    /**
     * Holds only static test methods, so it is never instantiated.
     */
    private WarpGameTests() {}

    /**
     * The 400-tick timeout is the budget succeedWhen in warp has for the charge and the jump to
     * finish within this one world.
     */
    @GameTest(template = "empty", batch = "aerowarp_same_world", timeoutTicks = 400)
    public static void warpSameWorld(GameTestHelper helper) {
        warp(helper, false);
    }

    /** The ship travels into {@code minecraft:the_nether}. */
    @GameTest(template = "empty", batch = "aerowarp_nether", timeoutTicks = 400)
    public static void warpToNether(GameTestHelper helper) {
        warp(helper, true);
    }

    /**
     * Every refusal here comes back synchronously from tryEngage, so the test needs no delay and
     * succeeds at once.
     */
    @GameTest(template = "empty", batch = "aerowarp_rules")
    public static void refusesWithoutShipOrFuel(GameTestHelper helper) {
        ServerLevel level = helper.getLevel();
        // A drive placed straight into the world at (3,2,3), with no sub-level assembled around
        // it.
        BlockPos ground = helper.absolutePos(new BlockPos(3, 2, 3));
        level.setBlockAndUpdate(ground, AeroWarp.WARP_DRIVE.get().defaultBlockState());
        WarpDriveBlockEntity loose = (WarpDriveBlockEntity) level.getBlockEntity(ground);

        // This drive stands on the ground, not on a ship.
        var err = loose.tryEngage(null, "minecraft:overworld",
                ground.getX() + 500, false, 0, ground.getZ());
        helper.assertTrue(err != null, "a drive that is not on a ship must refuse");

        // The ship is built at (9,4,9), away from the loose drive, so assembly does not take that
        // drive in as well.
        ServerSubLevel ship = buildShip(helper, new BlockPos(9, 4, 9));
        WarpDriveBlockEntity drive = findDrive(level, ship);
        helper.assertTrue(drive != null, "drive must be on the ship");

        // The ship centre is truncated to whole blocks. The assertion below relies on the refusal
        // text containing the word fuel, so changing that message breaks this test.
        Vec3 c = WarpJumps.shipCenter(ship);
        err = drive.tryEngage(null, "minecraft:overworld", (int) c.x + 500, false, 0, (int) c.z);
        helper.assertTrue(err != null && err.getString().contains("fuel"),
                "an empty drive must refuse, got " + (err == null ? "null" : err.getString()));

        // With fuel, a tiny jump is still refused...
        drive.setFuel(2000);
        // Only 2 blocks along X, with the same Z.
        err = drive.tryEngage(null, "minecraft:overworld", (int) c.x + 2, false, 0, (int) c.z);
        helper.assertTrue(err != null, "a jump of a few blocks must refuse");

        // ...and so is an unknown world, with plenty of fuel to spare.
        err = drive.tryEngage(null, "aerowarp:nowhere", 0, false, 0, 0);
        helper.assertTrue(err != null, "an unknown world must refuse");
        helper.succeed();
    }

    /**
     * Warp fuel is a fluid: it fills the drive's tank through the fluid
     * capability, water is refused, and the chorus fruit + water mixing recipe
     * is loaded.
     */
    @GameTest(template = "empty", batch = "aerowarp_fluid")
    public static void fuelIsAFluid(GameTestHelper helper) {
        ServerLevel level = helper.getLevel();
        BlockPos pos = helper.absolutePos(new BlockPos(4, 2, 4));
        level.setBlockAndUpdate(pos, AeroWarp.WARP_DRIVE.get().defaultBlockState());
        WarpDriveBlockEntity drive = (WarpDriveBlockEntity) level.getBlockEntity(pos);
        // The tank is requested on the UP face, so this only proves that face exposes one.
        IFluidHandler tank = level.getCapability(
                Capabilities.FluidHandler.BLOCK, pos, Direction.UP);
        helper.assertTrue(tank != null, "the drive must expose a fluid tank to pipes");

        // Water is not fuel.
        helper.assertTrue(tank.fill(new FluidStack(Fluids.WATER, 1000),
                IFluidHandler.FluidAction.EXECUTE) == 0,
                "water must be refused");

        // With EXECUTE, fill returns the amount actually accepted. A return of 1000 plus fuel()
        // reading 1000 shows that what the tank accepts is what the drive reports as fuel.
        int filled = tank.fill(new FluidStack(WarpFluids.WARP_FUEL.get(), 1000),
                IFluidHandler.FluidAction.EXECUTE);
        helper.assertTrue(filled == 1000 && drive.fuel() == 1000,
                "1000 mB of warp fuel must go in, got " + filled + " / " + drive.fuel());
        // Fuel cannot be drained out of the drive.
        helper.assertTrue(tank.drain(500, IFluidHandler.FluidAction.EXECUTE)
                .isEmpty(), "fuel must not be drainable");

        // The tank fills, it does not overflow.
        filled = tank.fill(new FluidStack(WarpFluids.WARP_FUEL.get(), 100_000),
                IFluidHandler.FluidAction.EXECUTE);
        // The second fill's return value is not checked, only that fuel() equals the configured
        // capacity. A capacity below 1000 would already fail the earlier assertion.
        helper.assertTrue(drive.fuel() == WarpConfig.FUEL_CAPACITY.get(),
                "the tank must stop at its capacity, has " + drive.fuel());

        // The mixing recipe for the fuel must be loaded.
        var recipe = level.getRecipeManager().byKey(AeroWarp.id("warp_fuel_mixing"));
        // assertTrue throws on failure, so the get() calls below only run when the recipe is
        // present.
        helper.assertTrue(recipe.isPresent(), "the chorus fruit + water mixing recipe must load");
        AeroWarp.LOGGER.info("[AeroWarp/test] fuel tank ok, mixing recipe {} loaded as {}",
                recipe.get().id(), recipe.get().value().getClass().getSimpleName());
        helper.succeed();
    }

    /**
     * Shared body of the two jump tests. The target is 300 blocks along X and 40 along Z from the
     * ship's centre, measured in the destination's coordinates. Success needs the ship found by id
     * in the destination, within 2 blocks of the target on X and Z, with some but not all of its
     * 2000 fuel spent.
     */
    private static void warp(GameTestHelper helper, boolean nether) {
        ServerLevel level = helper.getLevel();
        ServerSubLevel ship = buildShip(helper, new BlockPos(7, 4, 7));
        // The id is kept because the arrived ship is looked up again by id in the destination
        // container. Across worlds the object found there is a different reference from this one.
        UUID id = ship.getUniqueId();

        WarpDriveBlockEntity drive = findDrive(level, ship);
        helper.assertTrue(drive != null, "drive must be on the ship");
        // 2000 is the reference for the later check that the jump paid something but did not use
        // the whole tank.
        drive.setFuel(2000);

        // The nether is scaled 8:1, so the start position is divided by 8 there.
        ServerLevel dst = nether ? level.getServer().getLevel(Level.NETHER) : level;
        helper.assertTrue(dst != null, "destination world must exist");
        Vec3 start = WarpJumps.shipCenter(ship);
        // Worked example for the nether: a start x of 107.3 gives floor(107.3 / 8) = 13, plus 300
        // = 313. In the same world, floor(107.3) + 300 = 407.
        double scale = nether ? 8.0 : 1.0;
        int tx = (int) Math.floor(start.x / scale) + 300;
        int tz = (int) Math.floor(start.z / scale) + 40;

        // The dimension id is taken from dst. The boolean argument follows the nether flag, and
        // the Y argument is 70 in both tests.
        var err = drive.tryEngage(null, dst.dimension().location().toString(), tx, nether, 70, tz);
        helper.assertTrue(err == null, "engage failed: " + (err == null ? "" : err.getString()));

        // succeedWhen runs the lambda every tick until no assertion throws or the timeout passes.
        // The failing assertions below therefore act as wait conditions, not immediate failures.
        helper.succeedWhen(() -> {
            ServerSubLevel arrived = (ServerSubLevel)
                    SubLevelContainer.getContainer(dst).getSubLevel(id);
            helper.assertTrue(arrived != null && !arrived.isRemoved(), "ship has not arrived yet");

            Vec3 c = WarpJumps.shipCenter(arrived);
            // tx + 0.5 is the centre of the target block. X and Z each allow 2 blocks of error,
            // and Y is not checked.
            helper.assertTrue(Math.abs(c.x - (tx + 0.5)) < 2 && Math.abs(c.z - (tz + 0.5)) < 2,
                    "ship landed at " + c + ", wanted " + tx + " " + tz);

            // Searched in dst with the arrived ship's plot, because findDrive reads block entities
            // by position in the level it is given.
            WarpDriveBlockEntity moved = findDrive(dst, arrived);
            helper.assertTrue(moved != null, "drive must travel with the ship");
            helper.assertTrue(moved.fuel() > 0 && moved.fuel() < 2000,
                    "fuel must be paid, drive has " + moved.fuel());

            // Only a jump to another world must empty the old world's container. A same-world jump
            // keeps the id in the same container.
            if (nether) {
                helper.assertTrue(SubLevelContainer.getContainer(level).getSubLevel(id) == null,
                        "the ship must leave the old world");
            }
            AeroWarp.LOGGER.info("[AeroWarp/test] ship {} arrived at {} in {} with {} fuel left",
                    id, c, dst.dimension().location(), moved.fuel());
        });
    }

    /**
     * The usual test ship, with a single drive.
     */
    private static ServerSubLevel buildShip(GameTestHelper helper, BlockPos local) {
        return buildShip(helper, local, false);
    }

    /**
     * Places two obsidian blocks in a row along X with a drive on the first. When twoDrives is
     * set, it adds a second drive on the other block. It then assembles exactly those positions
     * into a sub-level. For local (7,4,7), the hull sits at offsets (7,4,7) and (8,4,7) and the
     * drive at (7,5,7).
     */
    private static ServerSubLevel buildShip(GameTestHelper helper, BlockPos local, boolean twoDrives) {
        ServerLevel level = helper.getLevel();
        BlockPos a = helper.absolutePos(local);
        BlockPos b = a.east();
        BlockPos d = a.above();
        level.setBlockAndUpdate(a, Blocks.OBSIDIAN.defaultBlockState());
        level.setBlockAndUpdate(b, Blocks.OBSIDIAN.defaultBlockState());
        level.setBlockAndUpdate(d, AeroWarp.WARP_DRIVE.get().defaultBlockState());
        List<BlockPos> blocks = new ArrayList<>(List.of(a, b, d));
        if (twoDrives) {
            // A second drive on top of the other obsidian block.
            level.setBlockAndUpdate(b.above(), AeroWarp.WARP_DRIVE.get().defaultBlockState());
            blocks.add(b.above());
        }

        // The box runs from one block before a to a.x+2, a.y+2 and a.z+1. That covers both hull
        // blocks, the drive or drives above them, and a one-block margin around them.
        ServerSubLevel ship = SubLevelAssemblyHelper.assembleBlocks(level, a, blocks,
                new BoundingBox3i(a.getX() - 1, a.getY() - 1, a.getZ() - 1,
                        a.getX() + 2, a.getY() + 2, a.getZ() + 1));
        // A null assembly fails the test here, so callers use the returned ship without checking
        // it.
        helper.assertTrue(ship != null, "test ship must assemble");
        return ship;
    }

    /** Two drives on one ship share one fuel pool: the jump drains both. */
    @GameTest(template = "empty", batch = "aerowarp_shared_fuel", timeoutTicks = 400)
    public static void drivesShareFuel(GameTestHelper helper) {
        ServerLevel level = helper.getLevel();
        ServerSubLevel ship = buildShip(helper, new BlockPos(7, 4, 7), true);

        // drivesOn lists the drives on the ship. The test needs exactly two for the fuel split
        // below.
        var drives = WarpJumps.drivesOn(level, ship);
        helper.assertTrue(drives.size() == 2, "the test ship must carry two drives, found " + drives.size());

        // One of them is nearly empty: the other one's fuel has to count.
        WarpDriveBlockEntity starter = drives.get(0);
        WarpDriveBlockEntity other = drives.get(1);
        // 3 plus 500 gives 503 in total. The 200-block engage passes only if the second drive's
        // 500 counts towards the cost.
        starter.setFuel(3);
        other.setFuel(500);

        Vec3 start = WarpJumps.shipCenter(ship);
        var err = starter.tryEngage(null, "minecraft:overworld", (int) start.x + 200, false, 0, (int) start.z);
        helper.assertTrue(err == null, "the second drive's fuel must count: " + (err == null ? "" : err.getString()));

        // The id is captured so the poll can find the ship after it moves. DevHooks.ship looks it
        // up in the same level.
        UUID id = ship.getUniqueId();
        helper.succeedWhen(() -> {
            ServerSubLevel moved = DevHooks.ship(level, id);
            // Moving more than 150 of the planned 200 blocks counts as having jumped.
            helper.assertTrue(moved != null && WarpJumps.shipCenter(moved).distanceTo(start) > 150,
                    "ship has not jumped yet");
            List<WarpDriveBlockEntity> after = WarpJumps.drivesOn(level, moved);
            int total = WarpJumps.totalFuel(after);
            // The drives started with 503 in total. Less than 503 shows a cost was paid, and more
            // than 400 caps that cost below 103.
            helper.assertTrue(total < 503 && total > 400, "the cost must come out of both drives, left " + total);
            // The starting drive was emptied first.
            helper.assertTrue(after.stream().anyMatch(d -> d.fuel() == 0), "the starting drive must be emptied first");
        });
    }

    /**
     * Damage mid-charge disrupts the warp: a quarter of the cost burns, nothing
     * moves, and the drive is still recovering afterwards. Uses a plain level
     * explosion next to the hull.
     */
    @GameTest(template = "empty", batch = "aerowarp_explosion", timeoutTicks = 300)
    public static void explosionDisruptsWarp(GameTestHelper helper) {
        ServerLevel level = helper.getLevel();
        ServerSubLevel ship = buildShip(helper, new BlockPos(7, 4, 7), false);
        WarpDriveBlockEntity drive = findDrive(level, ship);
        // 2000 fuel keeps a burned quarter inside the 1900 to 2000 window asserted after the
        // blast.
        drive.setFuel(2000);

        Vec3 start = WarpJumps.shipCenter(ship);
        helper.assertTrue(drive.tryEngage(null, "minecraft:overworld", (int) start.x + 300, false, 0,
                (int) start.z) == null, "engage");

        // 30 ticks into the charge, the drive is expected to still be warping, so the blast lands
        // during the charge.
        helper.runAfterDelay(30, () -> {
            helper.assertTrue(drive.isWarping(), "the drive must still be charging before the blast");
            // Outside the hull, or the rays are blocked before they arrive.
            AABB hull = WarpJumps.shipBox(DevHooks.ship(level, ship.getUniqueId()));
            // A power 3 explosion one block past the box's maximum X, at the box's centre height
            // and depth. ExplosionInteraction.NONE means it breaks no blocks.
            level.explode(null, hull.maxX + 1.0, hull.getCenter().y, hull.getCenter().z,
                    3.0F, Level.ExplosionInteraction.NONE);

            // This is checked right after explode returns, so the disruption must take effect
            // inside that call, not on a later tick.
            helper.assertTrue(!drive.isWarping(), "the explosion must disrupt the warp");
            // Fuel strictly between 1900 and 2000 means the burned quarter came to less than 100
            // mB, but more than zero.
            helper.assertTrue(drive.fuel() < 2000 && drive.fuel() > 1900,
                    "a quarter of the cost must burn, drive has " + drive.fuel());

            // Some time later the ship must still be where it was.
            helper.runAfterDelay(140, () -> {
                // 140 ticks later, the ship must still be within 20 blocks of its start, against a
                // planned jump of 300.
                ServerSubLevel still = DevHooks.ship(level, ship.getUniqueId());
                helper.assertTrue(still != null && WarpJumps.shipCenter(still).distanceTo(start) < 20,
                        "a disrupted ship must not jump");
                // The drive is still recovering, so it refuses to engage.
                helper.assertTrue(drive.tryEngage(null, "minecraft:overworld", (int) start.x + 300, false, 0,
                        (int) start.z) != null, "a disrupted drive must be recovering");
                helper.succeed();
            });
        });
    }

    /**
     * An armour-piercing shot from Create Big Cannons fired at the charging
     * ship disrupts the warp. Skipped when the mod is not loaded.
     */
    @GameTest(template = "empty", batch = "aerowarp_cannon", timeoutTicks = 300)
    public static void cannonShotDisruptsWarp(GameTestHelper helper) {
        ServerLevel level = helper.getLevel();
        // byString returns empty when the id is not registered, and that is how the cannon mod's
        // absence is detected here.
        Optional<EntityType<?>> shotType =
                EntityType.byString("createbigcannons:ap_shot");
        if (shotType.isEmpty()) {
            AeroWarp.LOGGER.info("[AeroWarp/test] Create Big Cannons not loaded, skipping the cannon test");
            // Without the mod, the test reports success and does not run.
            helper.succeed();
            return;
        }
        ServerSubLevel ship = buildShip(helper, new BlockPos(7, 4, 7), false);
        WarpDriveBlockEntity drive = findDrive(level, ship);
        drive.setFuel(2000);
        Vec3 start = WarpJumps.shipCenter(ship);
        helper.assertTrue(drive.tryEngage(null, "minecraft:overworld", (int) start.x + 300, false, 0,
                (int) start.z) == null, "engage");

        // The shot is spawned 20 ticks into the charge.
        helper.runAfterDelay(20, () -> {
            Entity shot = shotType.get().create(level);
            helper.assertTrue(shot != null, "AP shot must spawn");
            // Eight blocks out from the ship, flying towards it.
            Vec3 aim = WarpJumps.shipCenter(DevHooks.ship(level, ship.getUniqueId()));
            // Eight blocks east of the centre and moving 4 blocks per tick west, the shot reaches
            // the centre in about two ticks if nothing slows it.
            shot.setPos(aim.x + 8.0, aim.y, aim.z);
            shot.setDeltaMovement(-4.0, 0.0, 0.0);
            level.addFreshEntity(shot);
            AeroWarp.LOGGER.info("[AeroWarp/test] fired {} at the charging ship",
                    BuiltInRegistries.ENTITY_TYPE.getKey(shot.getType()));

            // The test polls until the drive has stopped warping and lost fuel while the ship is
            // still near its start.
            helper.succeedWhen(() -> {
                ServerSubLevel now = DevHooks.ship(level, ship.getUniqueId());
                helper.assertTrue(now != null && WarpJumps.shipCenter(now).distanceTo(start) < 20,
                        "the shot must stop the ship from jumping");
                helper.assertTrue(!drive.isWarping() && drive.fuel() < 2000,
                        "the cannon shot must disrupt the warp (warping " + drive.isWarping()
                                + ", fuel " + drive.fuel() + ")");
            });
        });
    }

    /**
     * Landing in someone else's Open Parties and Claims claim is refused. The
     * claim's owner may land there, and a spot outside the claim is fine.
     * Runs only when OPAC is installed.
     */
    @GameTest(template = "empty", batch = "aerowarp_claims_opac")
    public static void opacClaimBlocksLanding(GameTestHelper helper) {
        // Without the mod, the test passes at once, so the batch does not fail on installs that
        // lack it.
        if (!ModList.get().isLoaded("openpartiesandclaims")) {
            helper.succeed();
            return;
        }
        ServerLevel level = helper.getLevel();
        ServerSubLevel ship = buildShip(helper, new BlockPos(7, 4, 7), false);
        WarpDriveBlockEntity drive = findDrive(level, ship);
        drive.setFuel(2000);
        Vec3 start = WarpJumps.shipCenter(ship);

        // Two hundred blocks out, along the same line: clear of the hull's chunk.
        int tx = (int) Math.floor(start.x) + 200;
        int tz = (int) Math.floor(start.z);

        // A fresh random UUID as the claim owner, unrelated to anything else on the server.
        UUID owner = UUID.randomUUID();
        IServerClaimsManagerAPI claims =
                OpenPACServerAPI.get(level.getServer()).getServerClaimsManager();
        // tx >> 4 is the chunk coordinate, using floor division. A tx of 310 gives chunk 19, and
        // -1 gives -1.
        claims.claim(level.dimension().location(), owner, 0, tx >> 4, tz >> 4, false);
        // The finally block removes the claim even if an assertion throws, so later tests do not
        // inherit it.
        try {
            Component err = drive.tryEngage(null, "minecraft:overworld", tx, false, 0, tz);
            helper.assertTrue(err != null && err.getString().contains("claim"),
                    "landing in an OPAC claim must be refused, got " + (err == null ? "null" : err.getString()));

            // The owner may land in their own claim, and a spot outside it is fine.
            try {
                // plan is given only the drive and the owner's id. It signals a refusal by
                // throwing WarpError, and here that fails the test.
                WarpJumps.plan(drive, owner);
            } catch (WarpJumps.WarpError e) {
                helper.fail("the owner must be allowed to land in their own claim: " + e.message().getString());
            }
            // 64 blocks further east is four chunks from the claimed one.
            err = drive.tryEngage(null, "minecraft:overworld", tx + 64, false, 0, tz);
            helper.assertTrue(err == null, "a spot outside the claim must be fine: " + (err == null ? "" : err.getString()));
            // The accepted engage is cancelled before the claim is removed and the test ends.
            drive.cancel(null);

            AeroWarp.LOGGER.info("[AeroWarp/test] OPAC claim at chunk {},{} blocked the landing; "
                    + "owner and outside spot allowed", tx >> 4, tz >> 4);
        } finally {
            claims.unclaim(level.dimension().location(), tx >> 4, tz >> 4);
        }
        helper.succeed();
    }

    /** The same check for FTB Chunks claims. Runs only when FTB Chunks is installed. */
    @GameTest(template = "empty", batch = "aerowarp_claims_ftb")
    public static void ftbClaimBlocksLanding(GameTestHelper helper) throws Exception {
        if (!ModList.get().isLoaded("ftbchunks")) {
            helper.succeed();
            return;
        }
        ServerLevel level = helper.getLevel();
        ServerSubLevel ship = buildShip(helper, new BlockPos(7, 4, 7), false);
        WarpDriveBlockEntity drive = findDrive(level, ship);
        drive.setFuel(2000);
        Vec3 start = WarpJumps.shipCenter(ship);
        int tx = (int) Math.floor(start.x) - 200; // behind this time
        int tz = (int) Math.floor(start.z);

        // The server's command source acts as the actor both for creating the team and for
        // claiming.
        var source = level.getServer().createCommandSourceStack();
        // The suffix, taken from the nanosecond clock modulo 100000, varies the team name between
        // runs.
        var team = FTBTeamsAPI.api().getManager().createServerTeam(
                source, "warptest" + (System.nanoTime() % 100000), "Warp test claims",
                Color4I.WHITE);
        var data = FTBChunksAPI.api().getManager().getOrCreateData(team);
        var pos = new ChunkDimPos(level.dimension(), tx >> 4, tz >> 4);
        // claim reports failure through its result, not by throwing, so the result is asserted
        // with its message.
        var result = data.claim(source, pos, false);
        helper.assertTrue(result.isSuccess(), "test claim must succeed: " + result.getMessage().getString());
        try {
            Component err = drive.tryEngage(null, "minecraft:overworld", tx, false, 0, tz);
            helper.assertTrue(err != null && err.getString().contains("claim"),
                    "landing in an FTB claim must be refused, got " + (err == null ? "null" : err.getString()));

            // 64 blocks further west is four chunks from the claimed one.
            err = drive.tryEngage(null, "minecraft:overworld", tx - 64, false, 0, tz);
            helper.assertTrue(err == null, "a spot outside the claim must be fine: " + (err == null ? "" : err.getString()));
            drive.cancel(null);
            AeroWarp.LOGGER.info("[AeroWarp/test] FTB Chunks claim at chunk {},{} blocked the landing: {}",
                    tx >> 4, tz >> 4, team.getName().getString());
        } finally {
            // The claim is always released, whether or not the assertions passed.
            data.unclaim(source, pos, false);
        }
        helper.succeed();
    }

    @GameTest(template = "empty", batch = "aerowarp_cost")
    public static void costScalesWithShipSize(GameTestHelper helper) {
        // Reads the live config parameters. The test builds no ship and calls WarpCost directly
        // for a 2500-block distance.
        WarpCost.Params p = WarpConfig.costParams();
        int small = WarpCost.cost(p, 2500, false, 500);
        int big = WarpCost.cost(p, 2500, false, 1000);
        int huge = WarpCost.cost(p, 2500, true, 4000);

        // One mB of rounding is allowed. For example, 37 and 75 pass, but 37 and 76 do not.
        helper.assertTrue(Math.abs(big - 2 * small) <= 1,
                "twice the blocks must cost twice the fuel: " + small + " vs " + big);
        // 4000 blocks is 8 × 500, so size scaling alone would give about 8 × small. The strict
        // inequality needs the cross-world flag to add on top of that.
        helper.assertTrue(huge > 8 * small,
                "a much bigger ship going to another world must cost much more: " + huge);
        // A distance of 0 for a single block must come out at exactly minCost.
        helper.assertTrue(WarpCost.cost(p, 0, false, 1) == p.minCost(), "tiny jumps cost the minimum");
        AeroWarp.LOGGER.info("[AeroWarp/test] 2500-block jump costs {} mB for 500 blocks, {} mB for "
                + "1000, {} mB for 4000 to another world", small, big, huge);
        helper.succeed();
    }

    /**
     * Scans every position in the ship's plot bounding box, inclusive at both ends, and returns
     * the first WarpDriveBlockEntity found, or null if there is none. With two drives, which one
     * comes back depends on the scan order, so the shared-fuel test uses WarpJumps.drivesOn.
     */
    @Nullable
    private static WarpDriveBlockEntity findDrive(ServerLevel level, ServerSubLevel ship) {
        // Block entities are read from level at plot positions, so the level passed in must be the
        // one that currently holds the ship.
        BoundingBox3ic bb = ship.getPlot().getBoundingBox();
        for (BlockPos pos : BlockPos.betweenClosed(bb.minX(), bb.minY(), bb.minZ(),
                bb.maxX(), bb.maxY(), bb.maxZ())) {
            // The pattern match skips empty positions and any other kind of block entity.
            if (level.getBlockEntity(pos) instanceof WarpDriveBlockEntity be) return be;
        }
        return null;
    }
}
