/*
 * Registers the mod's packets under protocol version "1" and handles the two client-to-server
 * requests. The three client-bound payloads go straight to ClientHandlers. engage and action first
 * call drive, which resolves the targeted warp drive and checks reach. They then call into
 * WarpDriveBlockEntity and report the outcome to the sender.
 */
package com.lanvizo.aerowarp.net;

import com.lanvizo.aerowarp.WarpDriveBlockEntity;
import com.lanvizo.aerowarp.client.ClientHandlers;

import dev.ryanhcode.sable.Sable;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

import org.jetbrains.annotations.Nullable;

/**
 * Warp-drive packets. Payloads are records; FX packets are tiny phase
 * codes. Every action payload is validated server-side: the sender must
 * be near the targeted block, which must be a loaded warp drive.
 */
public final class Network {
	/**
	 * This is the maximum eye-to-block-centre distance in blocks. It is compared squared, so 10
	 * becomes 100.
	 */
	private static final double REACH = 10.0;

	private Network() {}

	public static void register(final RegisterPayloadHandlersEvent event) {
		PayloadRegistrar r = event.registrar("1");
		r.playToClient(OpenWarpScreenPayload.TYPE, OpenWarpScreenPayload.CODEC, (p, ctx) -> ClientHandlers.openScreen(p));
		r.playToClient(WarpFxPayload.TYPE, WarpFxPayload.CODEC, (p, ctx) -> ClientHandlers.warpFx(p));
		r.playToClient(ShipFxPayload.TYPE, ShipFxPayload.CODEC, (p, ctx) -> ClientHandlers.shipFx(p));
		r.playToServer(EngageWarpPayload.TYPE, EngageWarpPayload.CODEC, Network::engage);
		r.playToServer(DriveActionPayload.TYPE, DriveActionPayload.CODEC, Network::action);
	}

	/** Resolve + reach-check a drive, or null if the request is invalid. */
	private static @Nullable WarpDriveBlockEntity drive(final IPayloadContext ctx, final BlockPos pos) {
		if (!(ctx.player() instanceof ServerPlayer sp) || !sp.serverLevel().isLoaded(pos)) return null;
		// Uses Sable's sub-level-aware squared distance. For example, a drive centre 9 blocks from
		// the eye gives 81, which is within 100 and passes.
		if (Sable.HELPER.distanceSquaredWithSubLevels(sp.serverLevel(), sp.getEyePosition(),
				Vec3.atCenterOf(pos)) > REACH * REACH) return null;
		return sp.serverLevel().getBlockEntity(pos) instanceof WarpDriveBlockEntity be ? be : null;
	}

	private static void engage(final EngageWarpPayload p, final IPayloadContext ctx) {
		WarpDriveBlockEntity be = drive(ctx, p.pos());
		if (be == null) return;
		// drive returns non-null only when the sender is a ServerPlayer, so this cast cannot fail.
		ServerPlayer sp = (ServerPlayer) ctx.player();
		Component err = be.tryEngage(sp, p.dim(), p.x(), p.hasY(), p.y(), p.z());
		// A non-null result is an error, shown in red in chat. Null shows the charging message in
		// the action bar, since the overlay flag is true.
		if (err != null)
			sp.displayClientMessage(err.copy().withStyle(ChatFormatting.RED), false);
		else
			sp.displayClientMessage(Component.translatable("message.aerowarp.charging")
					.withStyle(ChatFormatting.LIGHT_PURPLE), true);
	}

	private static void action(final DriveActionPayload p, final IPayloadContext ctx) {
		WarpDriveBlockEntity be = drive(ctx, p.pos());
		if (be == null) return;
		ServerPlayer sp = (ServerPlayer) ctx.player();
		// The cancel message names the sending player. Unknown action codes do nothing.
		if (p.action() == DriveActionPayload.CANCEL)
			be.cancel(Component.translatable("message.aerowarp.cancelled",
					sp.getGameProfile().getName()));
		else if (p.action() == DriveActionPayload.TOGGLE_LOCK)
			be.toggleLock(sp);
	}
}
