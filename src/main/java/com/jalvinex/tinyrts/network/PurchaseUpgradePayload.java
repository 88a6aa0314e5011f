/*
 * Sends one integer that identifies a forge upgrade to buy. The record gives the number no named
 * meaning, so sender and receiver must agree on the numbering.
 */
package com.jalvinex.tinyrts.network;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/** Client→server: purchase a Forge upgrade. */
public record PurchaseUpgradePayload(int upgradeType) implements CustomPacketPayload {

    public static final CustomPacketPayload.Type<PurchaseUpgradePayload> TYPE =
            new CustomPacketPayload.Type<>(ResourceLocation.fromNamespaceAndPath("tinyrts", "purchase_upgrade"));

    /**
     * The value is one VarInt: 0 to 127 fit in a single byte, and negative values take five.
     */
    public static final StreamCodec<ByteBuf, PurchaseUpgradePayload> STREAM_CODEC =
            StreamCodec.composite(
                    ByteBufCodecs.VAR_INT, PurchaseUpgradePayload::upgradeType,
                    PurchaseUpgradePayload::new);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
