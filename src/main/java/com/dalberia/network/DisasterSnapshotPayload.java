/*
 * Packs the full state of one disaster instance into a client-bound packet: id, type, position,
 * velocity, timing, intensity, stage and width. from copies a DisasterInstance into the record.
 * write serializes the fields in declaration order, and read rebuilds the record by consuming that
 * same sequence. The codec pairs write with read, so any field added to one must be added to the
 * other in the same place.
 */
package com.dalberia.network;

import com.dalberia.disaster.DisasterInstance;
import com.dalberia.world.DisasterType;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.phys.Vec3;

public record DisasterSnapshotPayload(
        long id,
        DisasterType disasterType,
        double x,
        double y,
        double z,
        double vx,
        double vy,
        double vz,
        int age,
        int duration,
        int intensity,
        int stage,
        float width
) implements CustomPacketPayload {
    public static final CustomPacketPayload.Type<DisasterSnapshotPayload> TYPE = new CustomPacketPayload.Type<>(
            ResourceLocation.fromNamespaceAndPath("dalberia", "disaster_snapshot")
    );
    public static final StreamCodec<RegistryFriendlyByteBuf, DisasterSnapshotPayload> STREAM_CODEC = StreamCodec.ofMember(
            DisasterSnapshotPayload::write,
            DisasterSnapshotPayload::read
    );

    /**
     * Flattens the instance's position and velocity vectors into six doubles, so the record holds
     * only primitive and enum fields the codec can write directly.
     */
    public static DisasterSnapshotPayload from(DisasterInstance instance) {
        Vec3 position = instance.position();
        Vec3 velocity = instance.velocity();
        return new DisasterSnapshotPayload(
                instance.id(),
                instance.type(),
                position.x,
                position.y,
                position.z,
                velocity.x,
                velocity.y,
                velocity.z,
                instance.age(),
                instance.duration(),
                instance.intensity(),
                instance.stage(),
                instance.width()
        );
    }

    /**
     * Reads fields in the exact order write emits them; Java evaluates constructor arguments left
     * to right, so the order of these calls is the wire layout.
     */
    private static DisasterSnapshotPayload read(RegistryFriendlyByteBuf buffer) {
        return new DisasterSnapshotPayload(
                buffer.readVarLong(),
                DisasterType.byId(buffer.readUtf()),
                buffer.readDouble(),
                buffer.readDouble(),
                buffer.readDouble(),
                buffer.readDouble(),
                buffer.readDouble(),
                buffer.readDouble(),
                buffer.readVarInt(),
                buffer.readVarInt(),
                buffer.readVarInt(),
                buffer.readVarInt(),
                buffer.readFloat()
        );
    }

    private void write(RegistryFriendlyByteBuf buffer) {
        buffer.writeVarLong(this.id);
        // The type travels as its lowercase id string rather than its ordinal, so byId on the
        // reading side matches it by name.
        buffer.writeUtf(this.disasterType.id());
        buffer.writeDouble(this.x);
        buffer.writeDouble(this.y);
        buffer.writeDouble(this.z);
        buffer.writeDouble(this.vx);
        buffer.writeDouble(this.vy);
        buffer.writeDouble(this.vz);
        buffer.writeVarInt(this.age);
        buffer.writeVarInt(this.duration);
        buffer.writeVarInt(this.intensity);
        buffer.writeVarInt(this.stage);
        buffer.writeFloat(this.width);
    }

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
