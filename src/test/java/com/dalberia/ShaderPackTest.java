package com.dalberia;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.dalberia.config.DisasterConfig;
import com.dalberia.example.Example;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.item.FallingBlockEntity;
import net.neoforged.api.distmarker.Dist;
import org.junit.jupiter.api.Test;

/**
 * With Iris loaded, in a JVM of its own since DisasterConfig reads the mod list once.
 */
class ShaderPackTest {
    @Test
    void shaderPackScalesBudgetsAndParticles() {
        Example host = TestHost.boot("minecraft:plains", Dist.CLIENT, "iris");
        assertEquals(5, DisasterConfig.scaledBlockBudget(8));
        assertEquals(0, DisasterConfig.scaledBlockBudget(1));
        assertEquals(11, DisasterConfig.scaledParticleCount(20));
        assertEquals(1, DisasterConfig.scaledParticleCount(1));

        // A stage 1 tornado's 8 + 1 blocks a tick become 5; with none configured, 1 becomes 0.
        ServerLevel overworld = host.levels.get("overworld");
        host.command("dalberia tornado");
        host.tick(1);
        assertEquals(5, TestHost.count(overworld, FallingBlockEntity.class));
        host.command("dalberia stop");
        TestHost.config("performance.tornadoBlockConversionsPerTick = 0");
        host.command("dalberia tornado");
        host.tick(1);
        assertEquals(5, TestHost.count(overworld, FallingBlockEntity.class), "none more");
    }
}
