/*
 * Tells the client which warp effect phase to play and a tick count for it. Network dispatches it
 * to ClientHandlers.warpFx, and both values travel as VarInts.
 */
package com.lanvizo.aerowarp.net;

import com.lanvizo.aerowarp.AeroWarp;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/** Server -> client: the current warp effect phase and its tick count. */
public record WarpFxPayload(int phase, int ticks) implements CustomPacketPayload {
	/**
	 * These phase codes are the wire format. Client and server must agree on the numbering, or
	 * phases will be misread.
	 */
	public static final int ABORT = 0;
	public static final int CHARGE = 1;
	public static final int JUMP = 2;
	public static final int ARRIVE = 3;
	public static final int DISRUPT = 4;

	public static final Type<WarpFxPayload> TYPE = new Type<>(AeroWarp.id("fx"));
	public static final StreamCodec<FriendlyByteBuf, WarpFxPayload> CODEC = StreamCodec.ofMember(
			WarpFxPayload::write, WarpFxPayload::read);

	private void write(FriendlyByteBuf buf) {
		buf.writeVarInt(phase);
		buf.writeVarInt(ticks);
	}

	private static WarpFxPayload read(FriendlyByteBuf buf) {
		return new WarpFxPayload(buf.readVarInt(), buf.readVarInt());
	}

	@Override
	public Type<? extends CustomPacketPayload> type() {
		return TYPE;
	}
}
