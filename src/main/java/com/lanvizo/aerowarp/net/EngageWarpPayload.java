/*
 * Carries a warp request from client to server: the drive's position, a target dimension id and
 * coordinates. Network.engage receives it and passes these values on to tryEngage.
 */
package com.lanvizo.aerowarp.net;

import com.lanvizo.aerowarp.AeroWarp;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/** Client -> server: engage a warp. */
public record EngageWarpPayload(BlockPos pos, String dim, int x, boolean hasY, int y, int z)
		implements CustomPacketPayload {
	public static final Type<EngageWarpPayload> TYPE = new Type<>(AeroWarp.id("engage"));
	public static final StreamCodec<FriendlyByteBuf, EngageWarpPayload> CODEC = StreamCodec.ofMember(
			EngageWarpPayload::write, EngageWarpPayload::read);

	private void write(FriendlyByteBuf buf) {
		buf.writeBlockPos(pos);
		// The dimension id is capped at 256 characters on both sides, and a longer string fails to
		// encode or decode.
		buf.writeUtf(dim, 256);
		buf.writeVarInt(x);
		// y is written and read even when hasY is false, which keeps the layout fixed; the
		// receiver uses hasY to decide whether to use it.
		buf.writeBoolean(hasY);
		buf.writeVarInt(y);
		buf.writeVarInt(z);
	}

	private static EngageWarpPayload read(FriendlyByteBuf buf) {
		return new EngageWarpPayload(buf.readBlockPos(), buf.readUtf(256), buf.readVarInt(),
				buf.readBoolean(), buf.readVarInt(), buf.readVarInt());
	}

	@Override
	public Type<? extends CustomPacketPayload> type() {
		return TYPE;
	}
}
