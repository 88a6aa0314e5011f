/*
 * Carries the end-of-game result to the client: the winner's colour plus wood, iron and kill
 * totals for the red and blue teams, encoded as seven fixed-width ints by a hand-written codec.
 */
package com.jalvinex.tinyrts.network;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/**
 * Server→client payload carrying the winner's RGB color and end-of-game stats for both teams.
 */
public record GameSummaryPayload(
        int winnerRgb,
        int redWood, int redIron,
        int blueWood, int blueIron,
        int redKills, int blueKills) implements CustomPacketPayload {

    public static final CustomPacketPayload.Type<GameSummaryPayload> TYPE =
            new CustomPacketPayload.Type<>(ResourceLocation.fromNamespaceAndPath("tinyrts", "game_summary"));

    /**
     * Each value takes four bytes, 28 in all, whatever its size. The decoder depends on Java
     * evaluating constructor arguments left to right, so its seven reads follow the encoder's
     * order: winnerRgb, redWood, redIron, blueWood, blueIron, redKills, blueKills. Reordering one
     * side without the other would silently swap stats.
     */
    public static final StreamCodec<ByteBuf, GameSummaryPayload> STREAM_CODEC =
            StreamCodec.of(
                    (buf, p) -> {
                        ByteBufCodecs.INT.encode(buf, p.winnerRgb());
                        ByteBufCodecs.INT.encode(buf, p.redWood());
                        ByteBufCodecs.INT.encode(buf, p.redIron());
                        ByteBufCodecs.INT.encode(buf, p.blueWood());
                        ByteBufCodecs.INT.encode(buf, p.blueIron());
                        ByteBufCodecs.INT.encode(buf, p.redKills());
                        ByteBufCodecs.INT.encode(buf, p.blueKills());
                    },
                    buf -> new GameSummaryPayload(
                            ByteBufCodecs.INT.decode(buf),
                            ByteBufCodecs.INT.decode(buf),
                            ByteBufCodecs.INT.decode(buf),
                            ByteBufCodecs.INT.decode(buf),
                            ByteBufCodecs.INT.decode(buf),
                            ByteBufCodecs.INT.decode(buf),
                            ByteBufCodecs.INT.decode(buf)
                    ));

    @Override
    public Type<? extends CustomPacketPayload> type() { return TYPE; }
}
