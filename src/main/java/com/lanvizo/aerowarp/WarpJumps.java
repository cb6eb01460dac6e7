package com.lanvizo.aerowarp;

import com.breakinblocks.aeroportals.api.PortalDestination;
import com.breakinblocks.aeroportals.config.AeroPortalsConfig;
import com.breakinblocks.aeroportals.portal.PortalTeleport;
import com.breakinblocks.aeroportals.util.AabbUtil;
import com.lanvizo.aerowarp.net.WarpFxPayload;

import dev.ryanhcode.sable.Sable;
import dev.ryanhcode.sable.api.physics.PhysicsPipeline;
import dev.ryanhcode.sable.api.sublevel.ServerSubLevelContainer;
import dev.ryanhcode.sable.api.sublevel.SubLevelContainer;
import dev.ryanhcode.sable.companion.math.BoundingBox3i;
import dev.ryanhcode.sable.companion.math.BoundingBox3ic;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;
import dev.ryanhcode.sable.sublevel.SubLevel;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.network.PacketDistributor;

import org.jetbrains.annotations.Nullable;
import org.joml.Vector3d;

/** Plans and performs warp jumps of a drive's ship: moved directly within a world or
 *  through AeroPortals across worlds, paid from the ship's drives and refunded when
 *  the move fails. */
public final class WarpJumps {

    /** Above this many plot cells the block count is estimated instead of scanned. */
    private static final long MAX_COUNTED_VOLUME = 2_000_000L;

    /** @param engagedBy the player who engaged the drive; also notified when not aboard. */
    private record Job(ResourceKey<Level> level, BlockPos drive, UUID ship,
                       @Nullable UUID engagedBy) {}

    /** Everything computed about a prospective jump. {@code pose} is the landing position,
     *  i.e. where the ship's pose should end up. */
    public record Plan(ServerLevel source, ServerSubLevel ship, ServerLevel destination,
                       Vec3 pose, int cost, double distance) {}

    /** Reasons a warp can be refused, carried to the player as a chat line. */
    public static final class WarpError extends Exception {
        private final Component message;
        WarpError(Component message) {
            // Suppression and stack trace are disabled, since this is only a refusal carried to
            // chat.
            super(message.getString(), null, false, false);
            this.message = message;
        }
        public Component message() { return message; }
    }

    private static final ConcurrentLinkedQueue<Job> QUEUE = new ConcurrentLinkedQueue<>();

    private WarpJumps() {}

    // ---------------------------------------------------------------- geometry

    /** The live server-side ship containing the block entity, or null. */
    @Nullable
    public static ServerSubLevel shipOf(BlockEntity be) {
        // Client-side block entities never have a ship here.
        if (be.getLevel() == null || be.getLevel().isClientSide) return null;
        SubLevel sub = Sable.HELPER.getContaining(be);
        // A removed ship counts as no ship.
        return sub instanceof ServerSubLevel ship && !ship.isRemoved() ? ship : null;
    }

    public static AABB shipBox(ServerSubLevel ship) { return AabbUtil.worldAabb(ship); }

    public static Vec3 shipCenter(ServerSubLevel ship) { return shipBox(ship).getCenter(); }

    /** The sub-level pose origin, not the bounds centre, as a plain coordinate. */
    static Vec3 posePosition(ServerSubLevel ship) {
        Vector3d p = ship.logicalPose().position();
        return new Vec3(p.x(), p.y(), p.z());
    }

    /** World-space position of the drive block (centre), from the pose. */
    public static Vec3 worldPos(BlockEntity be) {
        Vec3 local = Vec3.atCenterOf(be.getBlockPos());
        ServerSubLevel ship = shipOf(be);
        return ship == null ? local : ship.logicalPose().transformPosition(local);
    }

    /** The ship's footprint AFTER a jump to {@code plan}: the pose shifts by the same
     *  delta as the box, so the whole box maps rigidly. */
    public static AABB arrivalBox(Plan plan) {
        return shipBox(plan.ship()).move(plan.pose().subtract(posePosition(plan.ship())));
    }

    // ---------------------------------------------------------- charging claims

    /** Charging drives by ship; {@code claimShip} only refuses a different drive that is
     *  still actively warping. */
    private static final Map<UUID, WarpDriveBlockEntity> CHARGING = new HashMap<>();

    static boolean claimShip(UUID ship, WarpDriveBlockEntity drive) {
        final WarpDriveBlockEntity other = CHARGING.get(ship);
        // A stale entry from a removed or idle drive is overwritten instead of blocking the claim.
        if (other != null && other != drive && !other.isRemoved() && other.isWarping()) return false;
        CHARGING.put(ship, drive);
        return true;
    }

    static List<WarpDriveBlockEntity> chargingDrives() {
        final List<WarpDriveBlockEntity> out = new ArrayList<>();
        // Removed or idle entries are skipped but left in the map.
        for (WarpDriveBlockEntity d : CHARGING.values()) if (!d.isRemoved() && d.isWarping()) out.add(d);
        return out;
    }

    static void releaseShip(@Nullable UUID ship, WarpDriveBlockEntity drive) {
        // Only the drive holding the claim can release it, so a displaced drive cannot drop
        // another's claim.
        if (ship != null && CHARGING.get(ship) == drive) CHARGING.remove(ship);
    }

    // ----------------------------------------------------------------- aboard

    /** Count the non-air blocks on a ship — the mass the drive's fuel price scales with.
     *  Scans the plot's bounds; past {@link #MAX_COUNTED_VOLUME} cells the count is
     *  estimated as a quarter of the volume, since a multi-million-cell loop would stall
     *  the tick. */
    public static int countShipBlocks(ServerLevel level, ServerSubLevel ship) {
        final BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
        final BoundingBox3ic bb = ship.getPlot().getBoundingBox();
        // EMPTY is compared by identity, and such a plot counts as no blocks.
        if (bb == BoundingBox3i.EMPTY) return 0;
        // The long cast comes before the multiply so large plots cannot overflow int. Example: 200
        // x 100 x 200 = 4,000,000 cells, past the limit, gives an estimate of 1,000,000.
        final long volume = (long) (bb.maxX() - bb.minX() + 1)
                * (bb.maxY() - bb.minY() + 1) * (bb.maxZ() - bb.minZ() + 1);
        // Clamped so a huge volume cannot wrap to a negative count.
        if (volume > MAX_COUNTED_VOLUME) return (int) Math.min(Integer.MAX_VALUE, volume / 4);
        int count = 0;
        for (int x = bb.minX(); x <= bb.maxX(); x++)
            for (int y = bb.minY(); y <= bb.maxY(); y++)
                for (int z = bb.minZ(); z <= bb.maxZ(); z++)
                    if (!level.getBlockState(pos.set(x, y, z)).isAir()) count++;
        return count;
    }

    /** Players on the ship's sub-level or inside its box; the 1.5-block margin also covers
     *  a player standing on the ship's edge. */
    public static List<ServerPlayer> playersAboard(ServerLevel level,
                                                   @Nullable ServerSubLevel ship) {
        if (ship == null) return List.of();
        // The margin is applied on every side, so the box grows by 3 blocks per axis.
        final AABB box = shipBox(ship).inflate(1.5);
        final List<ServerPlayer> out = new ArrayList<>();
        for (ServerPlayer p : level.players()) {
            if (Sable.HELPER.getTrackingOrVehicleSubLevel(p) == ship
                    || box.contains(p.position()))
                out.add(p);
        }
        return out;
    }

    public static void sendFx(Collection<ServerPlayer> players, int phase, int ticks) {
        final WarpFxPayload payload = new WarpFxPayload(phase, ticks);
        for (ServerPlayer p : players)
            PacketDistributor.sendToPlayer(p, payload);
    }

    // ------------------------------------------------------------------- plan

    /** Everything a jump needs, or a reason it cannot happen. Teleports nothing. */
    public static Plan plan(WarpDriveBlockEntity drive, @Nullable UUID player) throws WarpError {
        ServerLevel source = (ServerLevel) drive.getLevel();
        ServerSubLevel ship = shipOf(drive);
        if (source == null || ship == null)
            throw new WarpError(Component.translatable("message.aerowarp.no_ship"));

        String sourceId = source.dimension().location().toString();
        if (WarpConfig.isBlocked(sourceId))
            throw new WarpError(Component.translatable("message.aerowarp.blocked_here"));

        // A malformed target id parses to null and is reported as an unknown dimension.
        ResourceLocation dimId = ResourceLocation.tryParse(drive.targetDim());
        ServerLevel destination = dimId == null ? null
                : source.getServer().getLevel(ResourceKey.create(Registries.DIMENSION, dimId));
        if (destination == null)
            throw new WarpError(Component.translatable("message.aerowarp.unknown_dim", drive.targetDim()));
        if (WarpConfig.isBlocked(destination.dimension().location().toString()))
            throw new WarpError(Component.translatable("message.aerowarp.blocked_dim"));

        int x = drive.targetX(), z = drive.targetZ();
        if (!destination.getWorldBorder().isWithinBounds(x, z))
            throw new WarpError(Component.translatable("message.aerowarp.border"));

        AABB box = shipBox(ship);
        Vec3 pose = posePosition(ship);
        Vec3 center = box.getCenter();

        // Distance runs from the box centre to the target block centre, with each world's
        // coordinate scale applied.
        double distance = WarpCost.distance(
                center.x, center.z, source.dimensionType().coordinateScale(),
                x + 0.5, z + 0.5, destination.dimensionType().coordinateScale());
        boolean otherWorld = destination != source;

        // Within one world, jumps under 16 blocks are refused. Across worlds any distance is
        // allowed.
        if (!otherWorld && distance < 16)
            throw new WarpError(Component.translatable("message.aerowarp.too_close"));

        // A maximum of zero or less means no limit.
        int max = WarpConfig.MAX_DISTANCE.get();
        if (max > 0 && distance > max)
            throw new WarpError(Component.translatable("message.aerowarp.too_far", (int) distance, max));

        final double halfX = box.getXsize() / 2.0;
        final double halfZ = box.getZsize() / 2.0;
        final double height = box.getYsize();
        double bottom;
        if (drive.targetHasY()) {
            // An exact player-chosen Y is used as the ship's bottom.
            bottom = drive.targetY();
        } else if (destination.dimensionType().hasCeiling()) {
            // Worlds with a ceiling get a fixed bottom, still clamped below.
            bottom = 70;
        } else {
            // Highest ground under the hull's corners, edge midpoints and centre.
            int ground = destination.getMinBuildHeight();
            // This samples 3 x 3 columns at offsets of -half, 0 and +half of the box size around
            // the target. Example: a 10-wide box at x 100 samples x 95, 100 and 105.
            for (int sx = -1; sx <= 1; sx++) for (int sz = -1; sz <= 1; sz++) {
                int cx = (int) Math.floor(x + 0.5 + sx * halfX);
                int cz = (int) Math.floor(z + 0.5 + sz * halfZ);
                // This loads the chunk so the heightmap read below reflects real terrain.
                destination.getChunk(cx >> 4, cz >> 4);
                ground = Math.max(ground,
                        destination.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, cx, cz));
            }
            bottom = ground + WarpConfig.ARRIVAL_HEIGHT.get();
        }

        // Reject a hull taller than the destination's build range, then keep it inside.
        int minY = destination.getMinBuildHeight() + 1, maxY = destination.getMaxBuildHeight() - 1;
        // This rejects hulls that cannot fit between the build limits, then clamps the bottom into
        // range. Example: build range -64..320 gives minY -63 and maxY 319. A 30-tall hull gets a
        // bottom between -63 and 289.
        if (height > maxY - minY)
            throw new WarpError(Component.translatable("message.aerowarp.too_tall"));
        bottom = Math.max(minY, Math.min(bottom, maxY - height));

        // The pose keeps its offset from the box: horizontally from the box centre, vertically
        // from the box bottom. So the box centre lands on the target block's centre and its bottom
        // on bottom. Example: target x 100 with the pose 2 west of the centre gives a pose x of
        // 98.5.
        Vec3 dstPose = new Vec3(
                x + 0.5 + (pose.x - center.x),
                bottom + (pose.y - box.minY),
                z + 0.5 + (pose.z - center.z));

        WarpClaims.checkLanding(destination, box.move(dstPose.subtract(pose)), player);

        int cost = WarpCost.cost(WarpConfig.costParams(), distance, otherWorld, countShipBlocks(source, ship));
        return new Plan(source, ship, destination, dstPose, cost, distance);
    }

    // ----------------------------------------------------------------- commit

    /** Queues a jump to be carried out on the next server tick. */
    static void queue(ServerLevel level, BlockPos drive, UUID ship, @Nullable UUID engagedBy) {
        // The position is copied immutable, since a caller's mutable position could change before
        // the tick.
        QUEUE.add(new Job(level.dimension(), drive.immutable(), ship, engagedBy));
    }

    public static void tick(MinecraftServer server) {
        // Settles run before the queue drains. Passes scheduled by this tick's jumps are due at
        // least 2 ticks later.
        settleRiders(server);
        Job job;
        // A job that throws is logged and dropped, and the rest of the queue still runs. Jobs
        // added during the drain run this same tick.
        while ((job = QUEUE.poll()) != null) {
            try {
                run(server, job);
            } catch (RuntimeException e) {
                AeroWarp.LOGGER.error("[AeroWarp] warp of ship {} failed", job.ship(), e);
            }
        }
    }

    private static void run(MinecraftServer server, Job job) {
        ServerLevel source = server.getLevel(job.level());
        // The drive may have been broken since queueing. Then nothing happens and nothing was
        // paid.
        if (source == null || !(source.getBlockEntity(job.drive()) instanceof WarpDriveBlockEntity drive))
            return;
        if (!drive.jumpQueued) return; // toggled off in the meantime

        final Plan plan;
        try {
            // This replans at run time, because the ship, target or world may have changed since
            // the job was queued.
            plan = plan(drive, job.engagedBy());
        } catch (WarpError e) {
            drive.cancel(e.message());
            return;
        }
        // The drive may now sit on a different ship than the one queued. That is refused rather
        // than jumping the new ship.
        if (!plan.ship().getUniqueId().equals(job.ship())) {
            drive.cancel(Component.translatable("message.aerowarp.no_ship"));
            return;
        }

        List<WarpDriveBlockEntity> drives = drivesOn(source, plan.ship());
        int fuel = totalFuel(drives);
        if (fuel < plan.cost()) {
            drive.cancel(Component.translatable("message.aerowarp.no_fuel", plan.cost(), fuel));
            return;
        }

        // ---- commit: from here the jump either moves the ship or refunds the fuel ----
        List<ServerPlayer> aboard = playersAboard(source, plan.ship());
        AABB departBox = shipBox(plan.ship());
        Vec3 from = departBox.getCenter();
        String fromDim = source.dimension().location().toString();
        Vec3 pose = plan.pose();
        Vec3 startPose = posePosition(plan.ship());

        // Raise the landing past obstructions only when AeroPortals is set to clear them.
        if (AeroPortalsConfig.CLEAR_DESTINATION_BLOCKS.get()) {
            // The pose may rise here after planning. Everything below uses pose, but the cost and
            // landing check came from plan.pose.
            pose = PortalTeleport.raiseLandingUntilClear(plan.destination(), plan.ship(), pose);
        }

        // The queued flag, claim, fuel, cooldown and active state all change before the move. From
        // here every failure path must refund, and it does.
        drive.jumpQueued = false;
        releaseShip(job.ship(), drive);
        Map<BlockPos, Integer> paid = pay(drive, drives, plan.cost());
        // The cooldown is in ticks at 20 per second. Example: 30 s gives 600.
        drive.setCooldown(WarpConfig.COOLDOWN_SECONDS.get() * 20);
        drive.setActive(false);

        // Within a world the ship is moved directly; across worlds through AeroPortals.
        boolean moved;
        // An exception from either path counts as a failed move, so the fuel is refunded below.
        try {
            moved = plan.destination() == source
                ? teleportWithinWorld(source, plan.ship(), pose)
                : PortalTeleport.dispatchResult(source, plan.ship(),
                PortalDestination.of(plan.destination(), pose, true, AeroWarp.MODID));
        } catch (RuntimeException e) {
            AeroWarp.LOGGER.error("[AeroWarp] AeroPortals threw while moving ship {}", job.ship(), e);
            moved = false;
        }
        if (!moved) {
            refund(source, paid);
            // The drive is looked up again rather than reused, and its cooldown is zeroed only if
            // a drive still stands at that position.
            if (source.getBlockEntity(job.drive()) instanceof WarpDriveBlockEntity again) again.setCooldown(0);
            sendFx(aboard, WarpFxPayload.ABORT, 0);
            ShipFx.clear(source, departBox, job.ship());
            ShipFx.clear(plan.destination(), arrivalBox(plan), job.ship());
            Component msg = Component.translatable("message.aerowarp.failed").withStyle(ChatFormatting.RED);
            notify(server, aboard, job.engagedBy(), msg);
            AeroWarp.LOGGER.warn("[AeroWarp] ship {} could not jump to {} {}; fuel refunded",
                    job.ship(), plan.destination().dimension().location(), pose);
            return;
        }

        // ---- moved and paid: tell the world ----
        WarpEffects.departure(source, departBox);
        ShipFx.send(source, departBox, job.ship(), ShipFx.DEPART, 40, 0.0F);

        // Across worlds the ship is a sub-level of the destination's container now.
        ServerSubLevelContainer container = SubLevelContainer.getContainer(plan.destination());
        ServerSubLevel arrived = container == null ? null : (ServerSubLevel) container.getSubLevel(job.ship());
        // Across worlds, the box is read from the arrived sub-level. Within a world, or if it
        // cannot be found, the departure box is shifted rigidly by the pose delta.
        AABB arriveBox = plan.destination() != source && arrived != null && !arrived.isRemoved()
                ? shipBox(arrived)
                : departBox.move(pose.subtract(startPose));
        WarpEffects.arrival(plan.destination(), arriveBox);
        ShipFx.send(plan.destination(), arriveBox, job.ship(), ShipFx.ARRIVE, 50, 0.0F);

        // This removes duplicates: within one world, the same players show up before and after the
        // move.
        Set<ServerPlayer> crew = new LinkedHashSet<>(aboard);
        // A null arrived ship adds nobody.
        crew.addAll(playersAboard(plan.destination(), arrived));
        sendFx(crew, WarpFxPayload.ARRIVE, 30);

        Component msg = Component.translatable("message.aerowarp.arrived",
                (int) plan.distance(),
                WarpDimensions.displayName(plan.destination().dimension().location().toString()),
                plan.cost()).withStyle(ChatFormatting.LIGHT_PURPLE);
        notify(server, crew, job.engagedBy(), msg);

        AeroWarp.LOGGER.info("[AeroWarp] ship {} warped from {} {} to {} {} ({} blocks, {} fuel, {} aboard)",
                job.ship(), fromDim, from, plan.destination().dimension().location(),
                arriveBox.getCenter(), (int) plan.distance(), plan.cost(), crew.size());
    }

    // ---------------------------------------------------------------- drives

    /** Warp drives in the loaded chunks of the ship's plot. */
    public static List<WarpDriveBlockEntity> drivesOn(ServerLevel level,
                                                      @Nullable ServerSubLevel ship) {
        List<WarpDriveBlockEntity> out = new ArrayList<>();
        if (ship == null) return out;
        final BoundingBox3ic bb = ship.getPlot().getBoundingBox();
        if (bb == BoundingBox3i.EMPTY) return out;
        // The shift turns block coordinates into chunk coordinates. Arithmetic shift also floors
        // negative coordinates correctly.
        for (int cx = bb.minX() >> 4; cx <= bb.maxX() >> 4; cx++)
            for (int cz = bb.minZ() >> 4; cz <= bb.maxZ() >> 4; cz++) {
                // getChunkNow does not load chunks. Drives in unloaded chunks are neither counted
                // in the fuel total nor charged.
                if (!(level.getChunkSource().getChunkNow(cx, cz) instanceof LevelChunk chunk)) continue;
                for (BlockEntity be : chunk.getBlockEntities().values())
                    if (be instanceof WarpDriveBlockEntity d && !d.isRemoved()) out.add(d);
            }
        return out;
    }

    public static int totalFuel(List<WarpDriveBlockEntity> drives) {
        // The sum is kept in a long and clamped, so many full drives cannot overflow.
        long sum = 0;
        for (WarpDriveBlockEntity d : drives) sum += d.fuel();
        return (int) Math.min(Integer.MAX_VALUE, sum);
    }

    /** Drain {@code cost} across the ship's drives, BEFORE the move, and remember how much
     *  came from each so a failed move can give it back. The engaged drive pays first;
     *  the others cover any shortfall. */
    static Map<BlockPos, Integer> pay(WarpDriveBlockEntity first,
                                      List<WarpDriveBlockEntity> drives, int cost) {
        final Map<BlockPos, Integer> paid = new LinkedHashMap<>();
        final List<WarpDriveBlockEntity> order = new ArrayList<>(drives);
        // The engaged drive pays first even when drivesOn did not list it.
        order.remove(first);
        order.add(0, first); // the engaged drive goes in front

        int left = cost;
        for (WarpDriveBlockEntity d : order) {
            // This stops once the cost is covered. If total fuel is short, the cost is paid only
            // partly, so callers check totalFuel first.
            int take = Math.min(left, d.fuel());
            if (take > 0) {
                d.setFuel(d.fuel() - take);
                // The key is an immutable position so refund can find the drive again.
                paid.merge(d.getBlockPos().immutable(), take, Integer::sum);
                left -= take;
            }
            if (left <= 0) break;
        }
        return paid;
    }

    static void refund(ServerLevel level, Map<BlockPos, Integer> paid) {
        paid.forEach((pos, amount) -> {
            // Fuel goes back only to drives still at the recorded position. A share paid by a
            // drive that is gone is lost.
            if (level.getBlockEntity(pos) instanceof WarpDriveBlockEntity d) d.setFuel(d.fuel() + amount);
        });
    }

    // ------------------------------------------------------------- rider settle

    // After an in-world jump, riders are put back at their ship-local offset a few ticks
    // later, in case the ship's pose moved again under them.

    private record Settle(ResourceKey<Level> level, UUID entity, UUID ship, Vec3 offset, int atTick) {}

    private static final List<Settle> SETTLES = new ArrayList<>();

    /** Runs the due settle passes: each re-places the rider at its offset from the ship's
     *  pose, but only if it drifted more than half a block and less than 64 blocks. */
    private static void settleRiders(MinecraftServer server) {
        if (SETTLES.isEmpty()) return;
        final int now = server.getTickCount();
        // Every due entry is removed whether or not it moved anyone.
        SETTLES.removeIf(s -> {
            if (s.atTick() > now) return false;
            ServerLevel level = server.getLevel(s.level());
            Entity e = level == null ? null : level.getEntity(s.entity());
            ServerSubLevel ship = level == null ? null : DevHooks.ship(level, s.ship());
            if (e != null && ship != null && !ship.isRemoved()) {
                Vec3 want = posePosition(ship).add(s.offset());
                // The distances are squared. 0.25 is 0.5 blocks and 4096 is 64 blocks, so small
                // drift and far-away riders are both left alone.
                if (e.position().distanceToSqr(want) > 0.25 && e.position().distanceToSqr(want) < 4096.0)
                    place(level, e, want);
            }
            return true; // run every scheduled pass, hit or miss
        });
    }

    /** Moves an entity to {@code at}, clearing its motion and fall distance. */
    private static void place(ServerLevel level, Entity e, Vec3 at) {
        if (e instanceof ServerPlayer p) {
            // An empty relative set means absolute coordinates, and the player keeps their current
            // rotation.
            p.teleportTo(level, at.x, at.y, at.z, Set.of(), p.getYRot(), p.getXRot());
        } else {
            e.teleportTo(at.x, at.y, at.z);
        }
        e.setDeltaMovement(Vec3.ZERO);
        e.fallDistance = 0f;
        // This marks the entity so the zeroed motion is sent to clients.
        e.hurtMarked = true;
    }

    // ---------------------------------------------------- in-world move

    /** Moves the ship to {@code pose} within {@code level} through its physics pipeline,
     *  carrying its riders by the same displacement. Returns false when the level has no
     *  physics system. */
    private static boolean teleportWithinWorld(ServerLevel level, ServerSubLevel ship, Vec3 pose) {
        ServerSubLevelContainer container = SubLevelContainer.getContainer(level);
        // Returning false here makes the caller refund.
        if (container == null || container.physicsSystem() == null) return false;
        PhysicsPipeline pipeline = container.physicsSystem().getPipeline();

        Vec3 oldPose = posePosition(ship);
        Vec3 delta = pose.subtract(oldPose);
        // Riders: unmounted entities on the ship's sub-level or inside its box.
        AABB box = shipBox(ship).inflate(1.5);
        // Riders are gathered from the box before the teleport. After it, the box is elsewhere.
        List<Entity> riders = level.getEntities((Entity) null,
                box,
                e -> !e.isPassenger() && e.isAlive()
                        && (Sable.HELPER.getTrackingOrVehicleSubLevel(e) == ship
                        || box.contains(e.position())));

        PortalTeleport.holdDestinationChunks(level, pose);

        // Velocity is cleared first so the ship arrives at rest.
        pipeline.resetVelocity(ship);
        pipeline.teleport(ship, new Vector3d(pose.x, pose.y, pose.z), ship.logicalPose().orientation());

        int now = level.getServer().getTickCount();
        for (Entity e : riders) {
            // The offset is taken from the old pose before anything moves.
            Vec3 offset = e.position().subtract(oldPose);
            place(level, e, e.position().add(delta));
            // There are two passes, 2 and 6 ticks after the jump, both measured against the ship's
            // pose at that time.
            SETTLES.add(new Settle(level.dimension(), e.getUUID(), ship.getUniqueId(), offset, now + 2));
            SETTLES.add(new Settle(level.dimension(), e.getUUID(), ship.getUniqueId(), offset, now + 6));
        }
        return true;
    }

    // ---------------------------------------------------------------- notify

    /** Shows the message on the action bar of everyone given; the engaging player, if
     *  online and not among them, gets it in chat. */
    private static void notify(MinecraftServer server,
                               Collection<ServerPlayer> players,
                               @Nullable UUID engagedBy,
                               Component msg) {
        players.forEach(player -> player.displayClientMessage(msg, true));
        if (engagedBy != null) {
            ServerPlayer p = server.getPlayerList().getPlayer(engagedBy);
            // A player who is aboard sees the message only on the action bar, not again in chat.
            if (p != null && !players.contains(p)) p.displayClientMessage(msg, false);
        }
    }
}
