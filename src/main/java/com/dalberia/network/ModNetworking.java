/*
 * Registers the two disaster payloads as server-to-client play packets under protocol version "1",
 * and routes each received packet to ClientNetworkBridge. Each handler checks the distribution
 * first, so the bridge is only reached when running on a client.
 */
package com.dalberia.network;

import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public final class ModNetworking {
    private ModNetworking() {
    }

    public static void register(RegisterPayloadHandlersEvent event) {
        PayloadRegistrar registrar = event.registrar("1");
        registrar.playToClient(DisasterSnapshotPayload.TYPE, DisasterSnapshotPayload.STREAM_CODEC, ModNetworking::handleSnapshot);
        registrar.playToClient(DisasterRemovePayload.TYPE, DisasterRemovePayload.STREAM_CODEC, ModNetworking::handleRemove);
    }

    private static void handleSnapshot(DisasterSnapshotPayload payload, IPayloadContext ignored) {
        // On a dedicated server this check fails and the packet is silently dropped, so
        // ClientNetworkBridge and its client imports are never touched there.
        if (FMLEnvironment.dist.isClient()) {
            ClientNetworkBridge.handleSnapshot(payload);
        }
    }

    private static void handleRemove(DisasterRemovePayload payload, IPayloadContext ignored) {
        if (FMLEnvironment.dist.isClient()) {
            ClientNetworkBridge.handleRemove(payload);
        }
    }
}
