/*
 * Forwards decoded disaster packets to ClientDisasterManager: a snapshot is passed whole, while a
 * removal passes only its id.
 */
package com.dalberia.network;

import com.dalberia.client.ClientDisasterManager;

public final class ClientNetworkBridge {
    private ClientNetworkBridge() {
    }

    public static void handleSnapshot(DisasterSnapshotPayload payload) {
        ClientDisasterManager.accept(payload);
    }

    public static void handleRemove(DisasterRemovePayload payload) {
        ClientDisasterManager.remove(payload.id());
    }
}
