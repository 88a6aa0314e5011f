/*
 * Carries a game-mode choice from the client as one name string, encoded with STRING_UTF8 as a
 * length-prefixed UTF-8 string, the same shape as SetDifficultyPayload. The name is not matched
 * against any list of modes here, so any text within the codec's length limit decodes.
 */
package com.jalvinex.tinyrts.network;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/** Player → server: set the game mode by name. */
public record SetGameModePayload(String modeName) implements CustomPacketPayload {
    public static final CustomPacketPayload.Type<SetGameModePayload> TYPE =
            new CustomPacketPayload.Type<>(ResourceLocation.fromNamespaceAndPath("tinyrts", "set_game_mode"));
    public static final StreamCodec<ByteBuf, SetGameModePayload> STREAM_CODEC =
            StreamCodec.composite(
                    ByteBufCodecs.STRING_UTF8, SetGameModePayload::modeName,
                    SetGameModePayload::new);
    @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }
}
