/*
 * Carries a player's request to act on the warp drive at a block position, from client to server,
 * where Network.action handles it. The action code goes on the wire as a VarInt after the
 * position, and read consumes the fields in the same order write produces them.
 */
package com.lanvizo.aerowarp.net;

import com.lanvizo.aerowarp.AeroWarp;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/** Simple drive actions: {@link #CANCEL}, {@link #TOGGLE_LOCK}. */
public record DriveActionPayload(BlockPos pos, int action) implements CustomPacketPayload {
	/**
	 * The codec accepts any int, and the handler ignores codes other than these two.
	 */
	public static final int CANCEL = 0, TOGGLE_LOCK = 1;

	public static final Type<DriveActionPayload> TYPE = new Type<>(AeroWarp.id("drive_action"));
	public static final StreamCodec<FriendlyByteBuf, DriveActionPayload> CODEC = StreamCodec.ofMember(
			DriveActionPayload::write, DriveActionPayload::read);

	private void write(FriendlyByteBuf buf) {
		buf.writeBlockPos(pos);
		buf.writeVarInt(action);
	}

	private static DriveActionPayload read(FriendlyByteBuf buf) {
		return new DriveActionPayload(buf.readBlockPos(), buf.readVarInt());
	}

	@Override
	public Type<? extends CustomPacketPayload> type() {
		return TYPE;
	}
}
