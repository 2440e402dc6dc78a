/*
 * Carries a single disaster id from server to client so the client can drop that disaster; the
 * codec writes and reads the id as a variable-length long.
 */
package com.dalberia.network;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record DisasterRemovePayload(long id) implements CustomPacketPayload {
    public static final CustomPacketPayload.Type<DisasterRemovePayload> TYPE = new CustomPacketPayload.Type<>(
            ResourceLocation.fromNamespaceAndPath("dalberia", "disaster_remove")
    );
    public static final StreamCodec<RegistryFriendlyByteBuf, DisasterRemovePayload> STREAM_CODEC = StreamCodec.ofMember(
            DisasterRemovePayload::write,
            DisasterRemovePayload::read
    );

    /**
     * Must read exactly what write emits, which is one var-long, so small non-negative ids take
     * fewer bytes on the wire.
     */
    private static DisasterRemovePayload read(RegistryFriendlyByteBuf buffer) {
        return new DisasterRemovePayload(buffer.readVarLong());
    }

    private void write(RegistryFriendlyByteBuf buffer) {
        buffer.writeVarLong(this.id);
    }

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
