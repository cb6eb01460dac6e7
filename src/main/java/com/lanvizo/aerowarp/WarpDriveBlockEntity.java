package com.lanvizo.aerowarp;

import com.lanvizo.aerowarp.net.OpenWarpScreenPayload;
import com.lanvizo.aerowarp.net.WarpFxPayload;

import dev.ryanhcode.sable.sublevel.ServerSubLevel;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.component.DataComponentMap;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.FluidUtil;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;
import net.neoforged.neoforge.network.PacketDistributor;

import org.jetbrains.annotations.Nullable;

/**
 * Server state machine: IDLE -> CHARGING -> JUMPING -> (queued) IDLE. All phases run
 * in this block entity's own tick.
 */
public class WarpDriveBlockEntity extends BlockEntity {

    /** Server-side jump animation length in ticks. */
    public static final int JUMP_TICKS = 12;

    enum Phase {IDLE, CHARGING, JUMPING}

    // Persisted state
    private int fuel;
    private int cooldown;
    @Nullable private UUID owner;
    private String ownerName = "";
    private boolean locked = true;
    private String targetDim = "";
    private int targetX, targetY, targetZ;
    private boolean targetHasY;

    // Transient jump state (not persisted; a reloaded drive is always IDLE)
    private Phase phase = Phase.IDLE;
    private int phaseTicks;
    private int chargeTicks;
    @Nullable private UUID shipId;       // sublevel doing the jumping (from plan time)
    @Nullable private UUID engagedBy;    // who engaged (may have disembarked by fire time)
    @Nullable private ResourceKey<Level> riftLevel; // destination dim, for the rift effects
    @Nullable private AABB riftBox;
    private int plannedCost;             // for the disruption fuel-loss fraction

    /** Set once the jump animation has finished and the jump is queued with {@link WarpJumps}. */
    boolean jumpQueued;

    private final IFluidHandler fuelTank = new FuelTank();

    public WarpDriveBlockEntity(BlockPos pos, BlockState state) {
        super(AeroWarp.WARP_DRIVE_BE.get(), pos, state);
    }

    // ----- fuel -----

    public IFluidHandler fuelTank() {
        return fuelTank;
    }

    public int fuel() {
        return fuel;
    }

    void setFuel(int fuel) {
        // Negative amounts are stored as 0.
        this.fuel = Math.max(0, fuel);
        setChanged();
    }

    void setCooldown(int ticks) {
        this.cooldown = ticks;
        setChanged();
    }

    /**
     * Drain fuel from the player's held item into the tank.
     *
     * @return whether the hand did anything
     */
    boolean fillFromHand(Player player, InteractionHand hand) {
        int before = fuel;
        if (!FluidUtil.interactWithFluidHandler(player, hand, fuelTank)) {
            // Warp Fuel that did not go in found no room; any other fluid is the wrong one.
            boolean heldFuel = FluidUtil.getFluidContained(player.getItemInHand(hand))
                    .filter(held -> fuelTank.isFluidValid(0, held)).isPresent();
            player.displayClientMessage(Component.translatable(
                            heldFuel ? "message.aerowarp.full" : "message.aerowarp.not_fuel")
                    .withStyle(ChatFormatting.RED), true);
            return false;
        }
        // The charge sound plays only when fuel actually rose.
        if (fuel > before) {
            Vec3 at = WarpJumps.worldPos(this);
            level.playSound(null, at.x, at.y, at.z, SoundEvents.RESPAWN_ANCHOR_CHARGE,
                    SoundSource.BLOCKS, 0.8f, 1.4f);
        }
        player.displayClientMessage(Component.translatable("message.aerowarp.fuel",
                        fuel, WarpConfig.FUEL_CAPACITY.get())
                .withStyle(ChatFormatting.LIGHT_PURPLE), true);
        return true;
    }

    private class FuelTank implements IFluidHandler {
        @Override public int getTanks() {
            return 1;
        }

        @Override public FluidStack getFluidInTank(int tank) {
            // With no fuel the tank reports FluidStack.EMPTY rather than a zero-amount stack.
            return fuel <= 0 ? FluidStack.EMPTY : new FluidStack(WarpFluids.WARP_FUEL.get(), fuel);
        }

        @Override public int getTankCapacity(int tank) {
            return WarpConfig.FUEL_CAPACITY.get();
        }

        @Override public boolean isFluidValid(int tank, FluidStack stack) {
            return WarpFluids.isWarpFuel(stack.getFluid());
        }

        @Override public int fill(FluidStack resource, FluidAction action) {
            if (resource.isEmpty() || !isFluidValid(0, resource)) return 0;
            // If capacity was lowered below the stored fuel, this is negative, and the return
            // below clamps it to 0 so nothing is accepted.
            int filled = Math.min(resource.getAmount(),
                    WarpConfig.FUEL_CAPACITY.get() - fuel);
            // A simulated fill reports the amount without changing fuel.
            if (filled > 0 && action.execute()) setFuel(fuel + filled);
            return Math.max(filled, 0);
        }

        @Override public FluidStack drain(FluidStack resource, FluidAction action) {
            return FluidStack.EMPTY; // fuel is pumped in, not drained out
        }

        @Override public FluidStack drain(int maxDrain, FluidAction action) {
            return FluidStack.EMPTY;
        }
    }

    // ----- ownership -----

    void setOwner(Player player) {
        this.owner = player.getUUID();
        this.ownerName = player.getGameProfile().getName();
        this.locked = WarpConfig.OWNER_LOCK_DEFAULT.get();
        setChanged();
    }

    boolean isOwner(Player player) {
        // An unowned drive treats every player as its owner.
        return owner == null || owner.equals(player.getUUID());
    }

    /** Whether {@code player} may point this drive: owner, unowned, unlocked, or OP. */
    boolean canUse(Player player) {
        // Permission level 2 is the operator level.
        return !locked || isOwner(player) || player.hasPermissions(2);
    }

    /** Flip the lock - owner or OP only. No-op (with a hint) for anyone else. */
    public void toggleLock(ServerPlayer player) {
        // Unlike canUse, the lock state itself does not let a non-owner through here.
        if (!isOwner(player) && !player.hasPermissions(2)) {
            player.displayClientMessage(Component.translatable(
                            "message.aerowarp.not_owner", ownerName).withStyle(ChatFormatting.RED), true);
            return;
        }
        locked = !locked;
        setChanged();
        openScreen(player); // refresh the open UI
    }

    /** Opens (or refreshes) the UI with the current ship and fuel state. */
    public void openScreen(ServerPlayer player) {
        ServerLevel level = (ServerLevel) this.level;
        ServerSubLevel ship = WarpJumps.shipOf(this);
        int blocks = ship == null ? 0 : WarpJumps.countShipBlocks(level, ship);
        Vec3 shipPos = ship == null ? Vec3.atCenterOf(worldPosition) : WarpJumps.shipCenter(ship);
        List<OpenWarpScreenPayload.Dim> dims = new ArrayList<>();
        for (ServerLevel l : level.getServer().getAllLevels()) {
            String id = l.dimension().location().toString();
            if (!WarpConfig.isBlocked(id)) {
                dims.add(new OpenWarpScreenPayload.Dim(id, l.dimensionType().coordinateScale()));
            }
        }
        // Total fuel counts every drive aboard.
        List<WarpDriveBlockEntity> drives = ship == null
                ? List.of(this) : WarpJumps.drivesOn(level, ship);
        // An empty drive list falls back to this drive, so the reported capacity and drive count
        // are never zero.
        if (drives.isEmpty()) drives = List.of(this);

        // Capacity sent is per-drive capacity times drive count, for example 3 drives at 4000
        // gives 12000.
        PacketDistributor.sendToPlayer(player, new OpenWarpScreenPayload(
                worldPosition, WarpJumps.totalFuel(drives),
                WarpConfig.FUEL_CAPACITY.get() * drives.size(), drives.size(), cooldown,
                ship != null, blocks, shipPos.x, shipPos.y, shipPos.z,
                level.dimension().location().toString(), dims, WarpConfig.costParams(),
                targetDim, targetX, targetHasY, targetY, targetZ,
                locked, isOwner(player) || player.hasPermissions(2),
                ownerName, phase != Phase.IDLE));
    }

    // ----- engaging -----

    /**
     * Validate the target, plan the jump and claim the ship for it.
     * On success the CHARGING phase and its effects start.
     *
     * @param player null when engaged without a player (no lock check)
     * @return an error message, or null when the engagement was accepted
     */
    @Nullable
    public Component tryEngage(@Nullable ServerPlayer player,
                               String dim, int x, boolean hasY, int y, int z) {
        // A drive with a queued jump counts as busy even though its phase is already IDLE.
        if (phase != Phase.IDLE || jumpQueued) {
            return Component.translatable("message.aerowarp.busy");
        }
        if (player != null && !canUse(player)) {
            return Component.translatable("message.aerowarp.locked", ownerName);
        }
        if (cooldown > 0) {
            // Ticks are rounded up to whole seconds: 21 ticks shows 2, 20 shows 1.
            return Component.translatable("message.aerowarp.cooldown", (cooldown + 19) / 20);
        }
        // The target is stored and saved before planning. A rejected target still shows up the
        // next time the screen opens.
        targetDim = dim;
        targetX = x;
        targetY = y;
        targetZ = z;
        targetHasY = hasY;
        setChanged();

        WarpJumps.Plan plan;
        try {
            plan = WarpJumps.plan(this, player == null ? null : player.getUUID());
        } catch (WarpJumps.WarpError e) {
            return e.message();
        }
        // The cost is checked against the fuel of every drive on the planned ship, not only this
        // one.
        int shipFuel = WarpJumps.totalFuel(WarpJumps.drivesOn((ServerLevel) level, plan.ship()));
        if (shipFuel < plan.cost()) {
            return Component.translatable("message.aerowarp.no_fuel", plan.cost(), shipFuel);
        }
        // Only one drive may hold a ship's claim, so two drives aboard cannot charge the same ship
        // at once.
        if (!WarpJumps.claimShip(plan.ship().getUniqueId(), this)) {
            return Component.translatable("message.aerowarp.ship_busy");
        }

        phase = Phase.CHARGING;
        phaseTicks = 0;
        chargeTicks = WarpConfig.CHARGE_SECONDS.get() * 20;
        shipId = plan.ship().getUniqueId();
        plannedCost = plan.cost();
        engagedBy = player == null ? null : player.getUUID();
        riftLevel = plan.destination().dimension();
        riftBox = WarpJumps.arrivalBox(plan);
        setActive(true);

        WarpEffects.chargeStart((ServerLevel) level, plan.ship());
        List<ServerPlayer> aboard = WarpJumps.playersAboard((ServerLevel) level, plan.ship());
        // The client timer covers the charge plus the jump animation.
        WarpJumps.sendFx(aboard, WarpFxPayload.CHARGE, chargeTicks + JUMP_TICKS);
        // Ship-local charge effect around the ship's box.
        ShipFx.send((ServerLevel) level, WarpJumps.shipBox(plan.ship()), shipId,
                ShipFx.BUBBLE, chargeTicks, 0f);
        sendRift(chargeTicks + JUMP_TICKS, 0f);
        AeroWarp.LOGGER.info("[AeroWarp] {} started a warp of ship {} at {} to {} {} {} {}"
                        + " (cost {}, fuel {})",
                player == null ? "(test)" : player.getGameProfile().getName(),
                shipId, WarpJumps.shipCenter(plan.ship()), dim, x,
                hasY ? String.valueOf(y) : "auto", z, plan.cost(), fuel);
        return null;
    }

    /**
     * Abort a running warp (e.g. the drive was broken or the ship is gone):
     * no fuel burned, no cooldown, momentary beacon-deactivate blip.
     */
    public void cancel(@Nullable Component reason) {
        // Nothing to undo when idle and not queued, so repeated calls are harmless.
        if (phase == Phase.IDLE && !jumpQueued) return;
        phase = Phase.IDLE;
        jumpQueued = false;
        setActive(false);
        WarpJumps.releaseShip(shipId, this);
        ServerSubLevel ship = WarpJumps.shipOf(this);
        // Clear the client effects for this ship id.
        List<ServerPlayer> aboard = ship == null ? List.of()
                : WarpJumps.playersAboard((ServerLevel) level, ship);
        WarpJumps.sendFx(aboard, WarpFxPayload.ABORT, 0);
        if (shipId != null) {
            // Without a ship, effects are cleared in a 16-block cube around the drive.
            ShipFx.clear((ServerLevel) level,
                    ship == null ? AABB.ofSize(WarpJumps.worldPos(this), 16, 16, 16)
                            : WarpJumps.shipBox(ship), shipId);
            ServerLevel rift = riftLevel == null ? null
                    : level.getServer().getLevel(riftLevel);
            if (rift != null && riftBox != null) ShipFx.clear(rift, riftBox, shipId);
        }
        if (reason != null) {
            Component msg = reason.copy().withStyle(ChatFormatting.RED);
            aboard.forEach(p -> p.displayClientMessage(msg, true));
            // The engaging player is told even after leaving the ship. An offline player makes
            // getPlayer return null, which fails the instanceof.
            if (engagedBy != null
                    && level.getServer().getPlayerList().getPlayer(engagedBy) instanceof ServerPlayer p
                    && !aboard.contains(p)) {
                p.displayClientMessage(msg, true);
            }
        }
        Vec3 at = WarpJumps.worldPos(this);
        level.playSound(null, at.x, at.y, at.z, SoundEvents.BEACON_DEACTIVATE,
                SoundSource.BLOCKS, 1.5f, 0.8f);
    }

    /**
     * Interrupt a charging or jumping warp: the drive goes idle, burns part of the
     * planned fuel cost, enters the disruption cooldown and notifies the crew.
     */
    public void disrupt(Component cause) {
        // A queued jump can no longer be disrupted. The pattern binds a ServerLevel that shadows
        // the field for the rest of the method.
        if (phase == Phase.IDLE || jumpQueued || !(level instanceof ServerLevel level)) return;
        ServerSubLevel ship = WarpJumps.shipOf(this);
        AABB box = ship == null
                ? AABB.ofSize(WarpJumps.worldPos(this), 8, 8, 8) : WarpJumps.shipBox(ship);
        List<ServerPlayer> aboard = ship == null
                ? List.of() : WarpJumps.playersAboard(level, ship);
        // A configured fraction of the planned cost is burned.
        int burned = (int) Math.ceil(plannedCost * WarpConfig.DISRUPT_FUEL_LOSS.get());
        // Fuel is only paid when the ship still exists, because the drive list comes from the
        // ship. With no ship the message still reports the computed amount.
        if (burned > 0 && ship != null) {
            WarpJumps.pay(this, WarpJumps.drivesOn(level, ship), burned);
        }
        phase = Phase.IDLE;
        setActive(false);
        setCooldown(WarpConfig.DISRUPT_COOLDOWN_SECONDS.get() * 20);
        WarpJumps.releaseShip(shipId, this);
        WarpJumps.sendFx(aboard, WarpFxPayload.DISRUPT, 40);
        if (shipId != null) {
            ShipFx.send(level, box, shipId, ShipFx.DISRUPT, 45, 0f);
            ServerLevel rift = riftLevel == null ? null
                    : level.getServer().getLevel(riftLevel);
            if (rift != null && riftBox != null) {
                ShipFx.send(rift, riftBox, shipId, ShipFx.RIFT_FAIL, 30, 0f);
            }
        }
        WarpEffects.disrupted(level, box);
        Component msg = Component.translatable("message.aerowarp.disrupted",
                cause, burned, WarpConfig.DISRUPT_COOLDOWN_SECONDS.get()).withStyle(ChatFormatting.RED);
        aboard.forEach(p -> p.displayClientMessage(msg, false));
        if (engagedBy != null
                && level.getServer().getPlayerList().getPlayer(engagedBy) instanceof ServerPlayer p
                && !aboard.contains(p)) {
            p.displayClientMessage(msg, false);
        }
        AeroWarp.LOGGER.info("[AeroWarp] warp of ship {} disrupted by {} at {} ({} mB burned)",
                shipId, cause.getString(), box.getCenter(), burned);
    }

    /** Ship id while charging or jumping, else null. */
    @Nullable
    UUID chargingShip() {
        // Returns null while a jump is queued, because the phase is already IDLE.
        return phase == Phase.IDLE ? null : shipId;
    }

    /** True while charging, animating, or with the jump queued. */
    boolean isWarping() {
        return phase != Phase.IDLE || jumpQueued;
    }

    /** Push the rift state to the destination dimension. */
    private void sendRift(int ticksLeft, float progress) {
        ServerLevel rift = riftLevel == null ? null : level.getServer().getLevel(riftLevel);
        if (rift == null || riftBox == null || shipId == null) return;
        ShipFx.send(rift, riftBox, shipId, ShipFx.RIFT, ticksLeft, progress);
        // Rift world effects only once a second.
        if (phaseTicks % 20 == 0) WarpEffects.riftTick(rift, riftBox, progress);
    }

    /** A broken drive must not abandon a jump silently. */
    void onBroken() {
        // Breaking is only handled on the server, where the warp state lives.
        if (level == null || level.isClientSide) return;
        if (phase != Phase.IDLE || jumpQueued) {
            cancel(Component.translatable("message.aerowarp.broken"));
        }
    }

    void setActive(boolean active) {
        // The level's state, not the cached one: while the drive is being broken the level already
        // holds the replacement, which must not be overwritten with the drive again.
        BlockState state = level == null ? getBlockState() : level.getBlockState(worldPosition);
        // The block is only rewritten when the value differs. UPDATE_ALL notifies neighbours and
        // sends the change to clients.
        if (level != null && state.hasProperty(WarpDriveBlock.ACTIVE)
                && state.getValue(WarpDriveBlock.ACTIVE) != active) {
            level.setBlock(worldPosition, state.setValue(WarpDriveBlock.ACTIVE, active), Block.UPDATE_ALL);
        }
    }

    // ----- tick -----

    public static void serverTick(Level level, BlockPos pos, BlockState state,
                                   WarpDriveBlockEntity be) {
        // The cast relies on this ticker only being registered for the server side.
        be.tick((ServerLevel) level, state);
    }

    private void tick(ServerLevel level, BlockState state) {
        // The cooldown counts down every tick, but the block is only marked dirty when the
        // remaining ticks reach a multiple of 20. A save therefore loses less than a second of
        // cooldown, for example 41 to 40 marks it dirty while 40 to 39 does not.
        if (cooldown > 0 && --cooldown % 20 == 0) setChanged();

        if (phase == Phase.IDLE) {
            // Clear a leftover ACTIVE flag.
            if (!jumpQueued && state.getValue(WarpDriveBlock.ACTIVE)) setActive(false);
            return;
        }

        ServerSubLevel ship = WarpJumps.shipOf(this);
        // A ship that is gone, or a different ship now under the drive, ends the warp without
        // burning fuel.
        if (ship == null || !ship.getUniqueId().equals(shipId)) {
            cancel(Component.translatable("message.aerowarp.no_ship"));
            return;
        }

        // phaseTicks is incremented before the fire check, so the first counted tick is 1.
        phaseTicks++;
        // Incoming fire disrupts the warp before anything else this tick.
        Component hit = WarpDisruption.incomingFire(level, ship);
        if (hit != null) {
            disrupt(hit);
            return;
        }
        if (phase == Phase.CHARGING) {
            // With CHARGE_SECONDS at 0, chargeTicks is 0 and the float division yields Infinity
            // rather than throwing. min clamps it to 1, and the phase switches to JUMPING on the
            // first tick.
            float progress = Math.min(1f, (float) phaseTicks / chargeTicks);
            WarpEffects.chargeTick(level, ship, progress, phaseTicks);
            if (phaseTicks % 4 == 0) {
                ShipFx.send(level, WarpJumps.shipBox(ship), shipId,
                        ShipFx.BUBBLE, chargeTicks - phaseTicks, progress);
            }
            // Once a second, the crew and rift timers are resynced to the time left until the jump
            // animation ends.
            if (phaseTicks % 20 == 0) {
                WarpJumps.sendFx(WarpJumps.playersAboard(level, ship),
                        WarpFxPayload.CHARGE, (chargeTicks - phaseTicks) + JUMP_TICKS);
                sendRift((chargeTicks - phaseTicks) + JUMP_TICKS, progress);
            }
            if (phaseTicks >= chargeTicks) {
                phase = Phase.JUMPING;
                phaseTicks = 0;
                // Switch everyone aboard to the jump effect.
                WarpJumps.sendFx(WarpJumps.playersAboard(level, ship), WarpFxPayload.JUMP, JUMP_TICKS);
                WarpEffects.jumpStart(level, ship);
            }
        } else if (phase == Phase.JUMPING) {
            WarpEffects.jumpTick(level, ship, (float) phaseTicks / JUMP_TICKS);
            // Ship-local jump effect every 2 ticks.
            if (phaseTicks % 2 == 1) {
                ShipFx.send(level, WarpJumps.shipBox(ship), shipId,
                        ShipFx.COLLAPSE, JUMP_TICKS - phaseTicks + 1,
                        (float) phaseTicks / JUMP_TICKS);
            }
            // Once JUMP_TICKS (12) is reached, the phase becomes IDLE with jumpQueued set.
            // isWarping still reports true, the IDLE branch keeps ACTIVE on, and disrupt no longer
            // applies.
            if (phaseTicks >= JUMP_TICKS) {
                phase = Phase.IDLE;
                jumpQueued = true;
                WarpJumps.queue(level, worldPosition, shipId, engagedBy);
            }
        }
    }

    // ----- persistence -----

    String targetDim() {
        return targetDim;
    }

    int targetX() {
        return targetX;
    }

    int targetZ() {
        return targetZ;
    }

    boolean targetHasY() {
        return targetHasY;
    }

    int targetY() {
        return targetY;
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        tag.putInt("Fuel", fuel);
        tag.putInt("Cooldown", cooldown);
        if (owner != null) tag.putUUID("Owner", owner);
        tag.putString("OwnerName", ownerName);
        tag.putBoolean("Locked", locked);
        tag.putString("TargetDim", targetDim);
        tag.putInt("TargetX", targetX);
        tag.putInt("TargetY", targetY);
        tag.putInt("TargetZ", targetZ);
        tag.putBoolean("TargetHasY", targetHasY);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        fuel = tag.getInt("Fuel");
        cooldown = tag.getInt("Cooldown");
        owner = tag.hasUUID("Owner") ? tag.getUUID("Owner") : null;
        ownerName = tag.getString("OwnerName");
        // A missing Locked key loads as locked, matching the field default.
        locked = !tag.contains("Locked") || tag.getBoolean("Locked");
        targetDim = tag.getString("TargetDim");
        targetX = tag.getInt("TargetX");
        targetY = tag.getInt("TargetY");
        targetZ = tag.getInt("TargetZ");
        targetHasY = tag.getBoolean("TargetHasY");
    }

    @Override
    protected void collectImplicitComponents(DataComponentMap.Builder components) {
        super.collectImplicitComponents(components);
        // Fuel is only written as a component when positive. applyImplicitComponents reads a
        // missing one as 0.
        if (fuel > 0) components.set(AeroWarp.FUEL.get(), fuel);
    }

    @Override
    protected void applyImplicitComponents(DataComponentInput input) {
        super.applyImplicitComponents(input);
        fuel = input.getOrDefault(AeroWarp.FUEL.get(), 0);
    }

    @Override
    public void removeComponentsFromTag(CompoundTag tag) {
        super.removeComponentsFromTag(tag);
        // Fuel is carried by the data component, so the duplicate copy in the saved tag is
        // dropped.
        tag.remove("Fuel");
    }
}
