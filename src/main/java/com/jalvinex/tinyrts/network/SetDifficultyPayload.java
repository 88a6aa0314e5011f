/*
 * Carries a difficulty choice from the client as a plain name string, using a one-field composite
 * codec.
 */
package com.jalvinex.tinyrts.network;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/** Client→server: set the game difficulty by name. */
public record SetDifficultyPayload(String difficultyName) implements CustomPacketPayload {

    public static final CustomPacketPayload.Type<SetDifficultyPayload> TYPE =
            new CustomPacketPayload.Type<>(ResourceLocation.fromNamespaceAndPath("tinyrts", "set_difficulty"));

    /**
     * STRING_UTF8 writes a VarInt length prefix and then the UTF-8 bytes, and its decoder rejects
     * strings longer than that codec's built-in maximum.
     */
    public static final StreamCodec<ByteBuf, SetDifficultyPayload> STREAM_CODEC =
            StreamCodec.composite(
                    ByteBufCodecs.STRING_UTF8, SetDifficultyPayload::difficultyName,
                    SetDifficultyPayload::new);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
