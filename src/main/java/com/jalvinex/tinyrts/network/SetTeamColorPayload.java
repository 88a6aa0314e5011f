/*
 * Sends the player's chosen team colour as one packed RGB integer.
 */
package com.jalvinex.tinyrts.network;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/** Client→server: set the player's team color (RGB integer). */
public record SetTeamColorPayload(int rgb) implements CustomPacketPayload {

    public static final CustomPacketPayload.Type<SetTeamColorPayload> TYPE =
            new CustomPacketPayload.Type<>(ResourceLocation.fromNamespaceAndPath("tinyrts", "set_team_color"));

    /**
     * The colour is sent as a VarInt, so its size depends on the value: pure red 0xFF0000
     * (16711680) lies between 2^21 and 2^28 and takes four bytes, while a value with the top bit
     * set takes five.
     */
    public static final StreamCodec<ByteBuf, SetTeamColorPayload> STREAM_CODEC =
            StreamCodec.composite(
                    ByteBufCodecs.VAR_INT, SetTeamColorPayload::rgb,
                    SetTeamColorPayload::new);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
