/*
 * An empty request from the client whose meaning rests on its type alone. On the client,
 * ForgeUpgradeScreen is opened by the handler for SyncForgeUpgradesPayload.
 */
package com.jalvinex.tinyrts.network;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/** Client->server request to open the Forge upgrade screen and receive current unlock state. */
public record RequestForgeUpgradesPayload() implements CustomPacketPayload {

    public static final CustomPacketPayload.Type<RequestForgeUpgradesPayload> TYPE =
            new CustomPacketPayload.Type<>(ResourceLocation.fromNamespaceAndPath("tinyrts", "request_forge_upgrades"));

    /**
     * The encoder writes nothing, and the decoder builds a new empty instance without reading any
     * bytes.
     */
    public static final StreamCodec<ByteBuf, RequestForgeUpgradesPayload> STREAM_CODEC =
            StreamCodec.of((buf, payload) -> {
            }, buf -> new RequestForgeUpgradesPayload());

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
