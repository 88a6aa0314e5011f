/*
 * An empty client request to restart the game; only its type identifier goes on the wire.
 */
package com.jalvinex.tinyrts.network;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/** Client→server: trigger game restart. */
public record RestartGamePayload() implements CustomPacketPayload {

    public static final CustomPacketPayload.Type<RestartGamePayload> TYPE =
            new CustomPacketPayload.Type<>(ResourceLocation.fromNamespaceAndPath("tinyrts", "restart_game"));

    /**
     * unit writes no bytes and always decodes to this one shared instance. The record has no
     * components, so every instance equals it and any instance can be encoded.
     */
    public static final StreamCodec<FriendlyByteBuf, RestartGamePayload> STREAM_CODEC =
            StreamCodec.unit(new RestartGamePayload());

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
