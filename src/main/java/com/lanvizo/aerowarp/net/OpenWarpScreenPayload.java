/*
 * Carries everything the warp screen shows in one server-to-client packet: fuel, cooldown, ship
 * position, the listed dimensions with their scales, cost parameters, the last target and lock
 * ownership. write and read walk the fields in the same fixed order, so a field added to one must
 * be added at the same spot in the other.
 */
package com.lanvizo.aerowarp.net;

import com.lanvizo.aerowarp.AeroWarp;
import com.lanvizo.aerowarp.WarpCost;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/** Server -> client: everything Warp Screen needs in one packet. */
public record OpenWarpScreenPayload(
		BlockPos pos, int fuel, int capacity, int drives,
		int cooldownTicks, boolean onShip, int shipBlocks,
		double shipX, double shipY, double shipZ,
		String currentDim, List<Dim> dims,
		WarpCost.Params params,
		String lastDim, int lastX, boolean lastHasY, int lastY, int lastZ,
		boolean locked, boolean canToggleLock, String ownerName, boolean busy
) implements CustomPacketPayload {
	public record Dim(String id, double scale) {}

	public static final Type<OpenWarpScreenPayload> TYPE = new Type<>(AeroWarp.id("open_screen"));
	public static final StreamCodec<FriendlyByteBuf, OpenWarpScreenPayload> CODEC = StreamCodec.ofMember(
			OpenWarpScreenPayload::write, OpenWarpScreenPayload::read);

	private void write(FriendlyByteBuf buf) {
		buf.writeBlockPos(pos);
		buf.writeVarInt(fuel);
		buf.writeVarInt(capacity);
		buf.writeVarInt(drives);
		buf.writeVarInt(cooldownTicks);
		buf.writeBoolean(onShip);
		buf.writeVarInt(shipBlocks);
		buf.writeDouble(shipX);
		buf.writeDouble(shipY);
		buf.writeDouble(shipZ);
		// These strings use writeUtf's default length cap, unlike the 256 cap in
		// EngageWarpPayload.
		buf.writeUtf(currentDim);
		// The count goes first so read knows how many id/scale pairs follow. An empty list is just
		// a count of 0.
		buf.writeVarInt(dims.size());
		for (Dim d : dims) {
			buf.writeUtf(d.id());
			buf.writeDouble(d.scale());
		}
		// The cost parameters delegate to WarpCost.Params, whose read must mirror this write.
		params.write(buf);
		buf.writeUtf(lastDim);
		buf.writeVarInt(lastX);
		buf.writeBoolean(lastHasY);
		buf.writeVarInt(lastY);
		buf.writeVarInt(lastZ);
		buf.writeBoolean(locked);
		buf.writeBoolean(canToggleLock);
		buf.writeUtf(ownerName);
		buf.writeBoolean(busy);
	}

	private static OpenWarpScreenPayload read(FriendlyByteBuf buf) {
		BlockPos pos = buf.readBlockPos();
		int fuel = buf.readVarInt();
		int capacity = buf.readVarInt();
		int drives = buf.readVarInt();
		int cd = buf.readVarInt();
		boolean onShip = buf.readBoolean();
		int blocks = buf.readVarInt();
		double sx = buf.readDouble(), sy = buf.readDouble(), sz = buf.readDouble();
		String current = buf.readUtf();
		int n = buf.readVarInt();
		Dim[] dims = new Dim[n];
		for (int i = 0; i < n; i++) dims[i] = new Dim(buf.readUtf(), buf.readDouble());
		WarpCost.Params params = WarpCost.Params.read(buf);
		// The trailing arguments are read inline. Java evaluates arguments left to right, so they
		// are consumed in the order write produced them. List.of gives the screen an unmodifiable
		// list.
		return new OpenWarpScreenPayload(pos, fuel, capacity, drives, cd, onShip, blocks, sx, sy, sz,
				current, List.of(dims), params,
				buf.readUtf(), buf.readVarInt(), buf.readBoolean(), buf.readVarInt(), buf.readVarInt(),
				buf.readBoolean(), buf.readBoolean(), buf.readUtf(), buf.readBoolean());
	}

	@Override
	public Type<? extends CustomPacketPayload> type() {
		return TYPE;
	}
}
