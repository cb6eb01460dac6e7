/*
 * Encodes each network payload into a fresh buffer, decodes it, and compares the two with the
 * payload's equals. The values mix negative numbers, fractions and several strings.
 */
package com.lanvizo.aerowarp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.lanvizo.aerowarp.net.DriveActionPayload;
import com.lanvizo.aerowarp.net.EngageWarpPayload;
import com.lanvizo.aerowarp.net.OpenWarpScreenPayload;
import com.lanvizo.aerowarp.net.ShipFxPayload;
import com.lanvizo.aerowarp.net.WarpFxPayload;

import io.netty.buffer.Unpooled;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;

import org.junit.jupiter.api.Test;

/** Each payload reads back exactly what was written, field for field. */
class PayloadCodecTest {
    /**
     * After decoding, the buffer must have no readable bytes left. A field that is written but
     * never read fails the test even when equality holds.
     */
    private static <T> void roundTrip(StreamCodec<FriendlyByteBuf, T> codec, T value) {
        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
        codec.encode(buf, value);
        assertEquals(value, codec.decode(buf));
        assertFalse(buf.isReadable(), "nothing is left over");
    }

    @Test
    void everyPayloadSurvivesItsCodec() {
        // Same-typed neighbours such as 1234 and 16000, or the three doubles, get distinct values,
        // so swapping two of them in the codec breaks equality.
        roundTrip(OpenWarpScreenPayload.CODEC, new OpenWarpScreenPayload(new BlockPos(-30_000_100, 128, 7), 1234, 16000,
                2, 41, true, 36, -12.5, 70.25, 99.75, "minecraft:overworld",
                List.of(new OpenWarpScreenPayload.Dim("minecraft:overworld", 1.0), new OpenWarpScreenPayload.Dim("minecraft:the_nether", 8.0)),
                new WarpCost.Params(11, 42, 103, 9, 5000), "minecraft:the_nether", -300, true, 64, 17,
                false, true, "Olive", true));
        roundTrip(EngageWarpPayload.CODEC, new EngageWarpPayload(new BlockPos(5, -40, -6), "minecraft:the_end", -7, false, 3, 8));
        roundTrip(DriveActionPayload.CODEC, new DriveActionPayload(new BlockPos(1, 2, 3), DriveActionPayload.TOGGLE_LOCK));
        roundTrip(WarpFxPayload.CODEC, new WarpFxPayload(WarpFxPayload.DISRUPT, 300));
        roundTrip(ShipFxPayload.CODEC, new ShipFxPayload(ShipFx.RIFT_FAIL, -42L, -1, 2, -3, 4, 5, 6, 30, 0.75f));
    }
}
