/*
 * Sends one team colour as a packed RGB int, using a single-field composite codec that reads the
 * value back through the record constructor.
 */
package com.jalvinex.tinyrts.network;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/**
 * Carries the player's team colour as an RGB value.
 */
public record SyncTeamColorPayload(int rgb) implements CustomPacketPayload {

    public static final Type<SyncTeamColorPayload> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath("tinyrts", "sync_team_color"));

    /**
     * As a VAR_INT, a 24-bit colour such as 0xFFFFFF (16777215) takes four bytes, while an int
     * with its top bit set is negative and takes five.
     */
    public static final StreamCodec<ByteBuf, SyncTeamColorPayload> STREAM_CODEC =
            StreamCodec.composite(
                    ByteBufCodecs.VAR_INT, SyncTeamColorPayload::rgb,
                    SyncTeamColorPayload::new
            );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
