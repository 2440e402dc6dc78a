// Plain stand-in for NeoForge 21.1's PacketDistributor, which can't be had here: each player that a
// send reaches gets the payloads through their codecs.
package net.neoforged.neoforge.network;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public final class PacketDistributor {
    private PacketDistributor() {
    }

    public static void sendToPlayersInDimension(ServerLevel level, CustomPacketPayload... payloads) {
        for (ServerPlayer player : level.players()) {
            // The player goes unused, so each one reached adds a delivery to the one in-process
            // handler, where NeoForge sends over that player's connection.
            send(payloads);
        }
    }

    public static void sendToPlayersNear(ServerLevel level, ServerPlayer excluded, double x, double y, double z, double radius, CustomPacketPayload... payloads) {
        Vec3 center = new Vec3(x, y, z);
        for (ServerPlayer player : level.players()) {
            if (player != excluded && player.position().distanceTo(center) <= radius) {
                send(payloads);
            }
        }
    }

    private static void send(CustomPacketPayload... payloads) {
        for (CustomPacketPayload payload : payloads) {
            PayloadRegistrar.deliver(payload);
        }
    }
}
