// Host glue: the loop-back network. Every payload is written with its codec and read back before its handler runs.
package standin;

import io.netty.buffer.Unpooled;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

import org.jetbrains.annotations.Nullable;

public final class Net {
    private record Channel<T extends CustomPacketPayload>(StreamCodec<? super RegistryFriendlyByteBuf, T> codec,
                                                          IPayloadHandler<T> handler, boolean toClient) {}

    private static final Map<ResourceLocation, Channel<?>> CHANNELS = new HashMap<>();
    private static final Map<UUID, List<CustomPacketPayload>> KEPT = new HashMap<>();
    /** The integrated client: its server, its player's id and its own player object. */
    @Nullable private static MinecraftServer server;
    @Nullable private static UUID clientId;
    @Nullable private static Supplier<Player> clientPlayer;

    private Net() {}

    public static <T extends CustomPacketPayload> void register(CustomPacketPayload.Type<T> type,
            StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler, boolean toClient) {
        CHANNELS.put(type.id(), new Channel<>(codec, handler, toClient));
    }

    public static boolean registered(ResourceLocation id) {
        return CHANNELS.containsKey(id);
    }

    public static void connect(@Nullable MinecraftServer integrated, @Nullable UUID playerId, @Nullable Supplier<Player> player) {
        server = integrated;
        clientId = playerId;
        clientPlayer = player;
    }

    /** Payloads sent to a player who has no client here, in order. */
    public static synchronized List<CustomPacketPayload> kept(ServerPlayer player) {
        return KEPT.computeIfAbsent(player.getUUID(), k -> new ArrayList<>());
    }

    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload) {
        // The payload is encoded and decoded in memory, and the decoded copy is handled within
        // this same call; NeoForge instead sends the bytes over a connection and handles them on
        // the receiving side.
        CustomPacketPayload received = roundTrip(payload, true);
        if (player.getUUID().equals(clientId) && clientPlayer != null) {
            handle(received, clientPlayer.get());
        } else {
            // A player with no client here gets the payload appended to their kept list, where
            // NeoForge would write it to that player's connection.
            kept(player).add(received);
        }
    }

    public static void sendToServer(CustomPacketPayload payload) {
        ServerPlayer sender = server == null || clientId == null ? null : server.getPlayerList().getPlayer(clientId);
        if (sender == null) throw new IllegalStateException("No connection to a server");
        handle(roundTrip(payload, false), sender);
    }

    @SuppressWarnings("unchecked")
    private static <T extends CustomPacketPayload> T roundTrip(T payload, boolean toClient) {
        Channel<T> channel = (Channel<T>) CHANNELS.get(payload.type().id());
        if (channel == null || channel.toClient() != toClient) {
            throw new IllegalStateException("Payload " + payload.type().id() + " is not registered to go to the " + (toClient ? "client" : "server"));
        }
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(Unpooled.buffer());
        channel.codec().encode(buf, payload);
        T read = channel.codec().decode(buf);
        if (buf.isReadable()) throw new IllegalStateException(buf.readableBytes() + " bytes left after reading " + payload.type().id());
        return read;
    }

    @SuppressWarnings("unchecked")
    private static <T extends CustomPacketPayload> void handle(T payload, Player player) {
        ((Channel<T>) CHANNELS.get(payload.type().id())).handler().handle(payload, () -> player);
    }
}
