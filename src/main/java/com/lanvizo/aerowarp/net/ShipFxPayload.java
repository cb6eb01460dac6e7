/*
 * Carries one ship effect from server to client: an effect kind, a 64-bit id, the two corners of
 * the box, a tick count and a progress fraction.
 */
package com.lanvizo.aerowarp.net;

import com.lanvizo.aerowarp.AeroWarp;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/** Server -> client: one ship effect (a ShipFx kind) over the ship's box. */
public record ShipFxPayload(int kind, long id, double minX, double minY, double minZ,
		double maxX, double maxY, double maxZ, int ticks, float progress) implements CustomPacketPayload {
	public static final Type<ShipFxPayload> TYPE = new Type<>(AeroWarp.id("ship_fx"));
	/**
	 * ofMember pairs the instance writer with the static reader. Both must list the fields in the
	 * same order, or every field after a mismatch is read from the wrong bytes.
	 */
	public static final StreamCodec<FriendlyByteBuf, ShipFxPayload> CODEC = StreamCodec.ofMember(
			ShipFxPayload::write, ShipFxPayload::read);

	private void write(FriendlyByteBuf buf) {
		buf.writeVarInt(kind);
		buf.writeLong(id);
		buf.writeDouble(minX);
		buf.writeDouble(minY);
		buf.writeDouble(minZ);
		buf.writeDouble(maxX);
		buf.writeDouble(maxY);
		buf.writeDouble(maxZ);
		buf.writeVarInt(ticks);
		buf.writeFloat(progress);
	}

	private static ShipFxPayload read(FriendlyByteBuf buf) {
		return new ShipFxPayload(buf.readVarInt(), buf.readLong(), buf.readDouble(), buf.readDouble(),
				buf.readDouble(), buf.readDouble(), buf.readDouble(), buf.readDouble(), buf.readVarInt(),
				buf.readFloat());
	}

	@Override
	public Type<? extends CustomPacketPayload> type() {
		return TYPE;
	}
}
