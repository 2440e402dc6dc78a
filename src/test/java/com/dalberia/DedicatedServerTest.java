/*
 * Boots the mod as a dedicated server, starts a tornado by command, and checks that the tornado
 * does its server work while no copy reaches the client store.
 */
package com.dalberia;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dalberia.client.ClientDisasterManager;
import com.dalberia.example.Example;

import net.minecraft.world.entity.item.FallingBlockEntity;
import net.neoforged.api.distmarker.Dist;
import org.junit.jupiter.api.Test;

/**
 * A dedicated server runs the disasters, but no payload reaches client code.
 */
class DedicatedServerTest {
    @Test
    void serverRunsAndTheClientStoreStaysEmpty() {
        Example host = TestHost.boot("minecraft:plains", Dist.DEDICATED_SERVER);
        host.command("dalberia tornado");
        host.tick(5);
        // Five ticks are enough for the tornado to lift at least one block.
        assertTrue(TestHost.count(host.levels.get("overworld"), FallingBlockEntity.class) > 0);
        assertTrue(ClientDisasterManager.disasters().isEmpty());
    }
}
