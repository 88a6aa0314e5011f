/*
 * Carries the world position where a turret should be placed, written and read as three doubles by
 * a hand-written codec.
 */
package com.jalvinex.tinyrts.network;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.phys.Vec3;

/** Client→server: place a turret at the target position. */
public record PlaceTurretPayload(Vec3 targetPos) implements CustomPacketPayload {

    public static final CustomPacketPayload.Type<PlaceTurretPayload> TYPE =
            new CustomPacketPayload.Type<>(ResourceLocation.fromNamespaceAndPath("tinyrts", "place_turret"));

    /**
     * Unlike most payloads here, this one is typed on FriendlyByteBuf instead of plain ByteBuf.
     * The three readDouble calls run left to right as constructor arguments, which matches the x,
     * y, z write order, for 24 bytes in all.
     */
    public static final StreamCodec<FriendlyByteBuf, PlaceTurretPayload> STREAM_CODEC =
            StreamCodec.of(
                    (buf, p) -> {
                        buf.writeDouble(p.targetPos().x);
                        buf.writeDouble(p.targetPos().y);
                        buf.writeDouble(p.targetPos().z);
                    },
                    buf -> new PlaceTurretPayload(new Vec3(
                            buf.readDouble(), buf.readDouble(), buf.readDouble())));

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
