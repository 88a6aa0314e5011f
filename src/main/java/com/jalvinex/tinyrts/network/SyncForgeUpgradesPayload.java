/*
 * Tells the client which of the three forge upgrades, for soldiers, archers and tanks, are
 * unlocked. ClientPayloadHandlers.handleSyncForgeUpgrades copies the flags into ForgeUpgradeScreen
 * and then opens that screen.
 */
package com.jalvinex.tinyrts.network;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/** Server to client: current unlock state for Forge upgrades. */
public record SyncForgeUpgradesPayload(boolean soldier, boolean archer, boolean tank)
        implements CustomPacketPayload {

    public static final CustomPacketPayload.Type<SyncForgeUpgradesPayload> TYPE =
            new CustomPacketPayload.Type<>(ResourceLocation.fromNamespaceAndPath("tinyrts", "sync_forge_upgrades"));

    /**
     * Three one-byte booleans in soldier, archer, tank order, matching the record components, so
     * the payload is always three bytes long.
     */
    public static final StreamCodec<ByteBuf, SyncForgeUpgradesPayload> STREAM_CODEC =
            StreamCodec.composite(
                    ByteBufCodecs.BOOL, SyncForgeUpgradesPayload::soldier,
                    ByteBufCodecs.BOOL, SyncForgeUpgradesPayload::archer,
                    ByteBufCodecs.BOOL, SyncForgeUpgradesPayload::tank,
                    SyncForgeUpgradesPayload::new);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
