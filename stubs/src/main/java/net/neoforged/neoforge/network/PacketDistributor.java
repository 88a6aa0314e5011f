// Stand-in for NeoForge's PacketDistributor: encodes payloads to bytes and decodes them for the local handlers.
package net.neoforged.neoforge.network;

import io.netty.buffer.Unpooled;

import java.util.Map;
import java.util.concurrent.Executor;
import java.util.function.Supplier;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.client.main.Main;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

/**
 * No connection is used: each payload is encoded into a buffer, decoded again and handed straight
 * to the registered handler on the calling thread.
 */
public final class PacketDistributor {
    private PacketDistributor() {}

    public static void sendToServer(CustomPacketPayload payload, CustomPacketPayload... payloads) {
        send(PayloadRegistrar.TO_SERVER, new Context(Main::localPlayer, Main.server()::execute), payload, payloads);
    }

    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload, CustomPacketPayload... payloads) {
        Executor client = Main.clientOf(player);
        Context context = client == null ? null : new Context(() -> Minecraft.getInstance().player, client);
        send(PayloadRegistrar.TO_CLIENT, context, payload, payloads);
    }

    public static void sendToAllPlayers(CustomPacketPayload payload, CustomPacketPayload... payloads) {
        // Reaches only the local player, where NeoForge sends to every player on the server.
        sendToPlayer(Main.localPlayer(), payload, payloads);
    }

    /** A null context means nobody receives: the payloads are only encoded. */
    private static void send(Map<ResourceLocation, PayloadRegistrar.Registration<?>> handlers,
                             @Nullable IPayloadContext context, CustomPacketPayload payload, CustomPacketPayload[] payloads) {
        deliver(handlers.get(payload.type().id()), context, payload);
        for (CustomPacketPayload p : payloads) deliver(handlers.get(p.type().id()), context, p);
    }

    @SuppressWarnings("unchecked")
    private static <T extends CustomPacketPayload> void deliver(PayloadRegistrar.Registration<T> registration,
                                                                @Nullable IPayloadContext context, CustomPacketPayload payload) {
        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
        registration.codec().encode(buf, (T) payload);
        T received = registration.codec().decode(buf);
        if (context != null) registration.handler().handle(received, context);
    }

    private record Context(Supplier<Player> receiver, Executor work) implements IPayloadContext {
        @Override
        public Player player() {
            return receiver.get();
        }

        @Override
        public void enqueueWork(Runnable task) {
            work.execute(task);
        }
    }
}
