/*
 * Drives the mod end to end through one client-side host that is built once for the class. Each
 * test starts disasters by operator command or by LevelTickHandler.startAt and advances the world
 * with host.tick. It then reads the saved disaster list, entity counts, changed blocks, the client
 * copies and the last rendered frame. The host and its levels are static, so every test begins
 * from TestHost.reset rather than from a new host.
 */
package com.dalberia;

import static com.dalberia.TestHost.count;
import static com.dalberia.TestHost.disasters;
import static com.dalberia.TestHost.onlyClientDisaster;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dalberia.client.ClientDisasterInstance;
import com.dalberia.client.ClientDisasterManager;
import com.dalberia.config.DisasterConfig;
import com.dalberia.disaster.DisasterManager;
import com.dalberia.event.LevelTickHandler;
import com.dalberia.example.Example;
import com.dalberia.network.DisasterRemovePayload;
import com.dalberia.network.DisasterSnapshotPayload;
import com.dalberia.world.DisasterType;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.FallingBlockEntity;
import net.minecraft.world.entity.monster.EnderMan;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * One test a job of shared/JOBS.md, on the mod as the start loads it, in a desert overworld.
 */
class JobsTest {
    /**
     * Shared by every test; the boot and subscriber scan happen only once.
     */
    private static Example host;
    private static ServerLevel overworld;

    @BeforeAll
    static void boot() {
        host = TestHost.boot("minecraft:desert", Dist.CLIENT);
        overworld = host.levels.get("overworld");
    }

    @BeforeEach
    void reset() {
        TestHost.reset(host);
    }

    @Test
    void loadsAsNeoForgeWould() throws IOException {
        // Both payload types were registered at version 1 when the constructor posted payload
        // registration.
        assertEquals("1", PayloadRegistrar.version(DisasterSnapshotPayload.TYPE));
        assertEquals("1", PayloadRegistrar.version(DisasterRemovePayload.TYPE));
        String metadata = new String(DalbeRia.class.getResourceAsStream("/META-INF/neoforge.mods.toml").readAllBytes(), StandardCharsets.UTF_8);
        assertTrue(metadata.contains("modId = \"dalberia\""));
        host.command("dalberia tornado");
        host.tick(1);
        // The level tick moved it, and ClientEvents, found by its annotation, tinted the frame.
        assertEquals(1, disasters(overworld).getCompound(0).getInt("Age"));
        assertTrue(host.fog.isCanceled());
    }

    @Test
    void serverConfigTakesFileValuesAndDefaultsTheRest() {
        // Three file values are loaded: 7 is accepted; 65 falls back to the default 8; a
        // non-number, "long", falls back to 900. The cooldown key is absent, so it keeps 9600.
        TestHost.config("performance.entityPullIntervalTicks = 7", "performance.tornadoBlockConversionsPerTick = 65",
                "disaster_spawning.minDurationTicks = \"long\"");
        assertEquals(7, DisasterConfig.ENTITY_PULL_INTERVAL.get());
        assertEquals(8, DisasterConfig.TORNADO_BLOCK_BUDGET.get());
        assertEquals(900, DisasterConfig.MIN_DURATION_TICKS.get());
        assertEquals(9600, DisasterConfig.DISASTER_COOLDOWN_TICKS.get());
    }

    /**
     * The player stands at 0, 64, 0. A commanded start gets duration 1800 and intensity 5, and its
     * client copy exists before any tick.
     */
    @Test
    void operatorStartsADisasterAtTheirPosition() {
        assertEquals("Started hurricane at 0, 64, 0", host.command("dalberia hurricane"));
        CompoundTag started = disasters(overworld).getCompound(0);
        assertEquals(1800, started.getInt("Duration"));
        assertEquals(5, started.getInt("Intensity"));
        assertEquals(DisasterType.HURRICANE, onlyClientDisaster().type());

        // An unknown type is refused, and permission level 1 fails at parsing. Neither adds a
        // disaster.
        assertTrue(host.command("dalberia blizzard").startsWith("Refused"));
        assertThrows(CommandSyntaxException.class,
                () -> host.dispatcher.execute("dalberia tornado", new CommandSourceStack(host.player, 1, reply -> { })));
        assertEquals(1, disasters(overworld).size());
    }

    /**
     * Eighty ticks let the tornado's weather set in, so the test can see stop clear it. The rift
     * in the End keeps running.
     */
    @Test
    void stopEndsTheCallersLevelOnly() {
        ServerLevel end = host.levels.get("end");
        host.command("dalberia tornado");
        LevelTickHandler.startAt(end, DisasterType.VOID_RIFT, new BlockPos(0, 64, 0), 1800, 5);
        host.tick(80);
        assertTrue(overworld.isRaining());

        assertEquals("Stopped active DalbeRia event.", host.command("dalberia stop"));
        assertFalse(DisasterManager.get(overworld).hasActiveDisaster());
        assertTrue(DisasterManager.get(end).hasActiveDisaster());
        assertFalse(overworld.isRaining() || overworld.isThundering());
        assertTrue(ClientDisasterManager.disasters().isEmpty());
    }

    /**
     * With chance 1.0 the first tick starts a sandstorm within 97 blocks of the player. It sits at
     * the surface of 64 plus 0.5, with duration 900 to 2400 and intensity 2 to 5.
     */
    @Test
    void randomDisasterStartsNearAPlayer() {
        TestHost.config("disaster_spawning.enableRandomDisasters = true", "disaster_spawning.overworldSandstormChance = 1.0");
        host.tick(1);
        CompoundTag started = disasters(overworld).getCompound(0);
        assertEquals("sandstorm", started.getString("Type"));
        assertTrue(Math.abs(started.getDouble("X")) <= 97.0D && Math.abs(started.getDouble("Z")) <= 97.0D);
        assertEquals(64.5D, started.getDouble("Y"));
        assertTrue(started.getInt("Duration") >= 900 && started.getInt("Duration") <= 2400);
        assertTrue(started.getInt("Intensity") >= 2 && started.getInt("Intensity") <= 5);
    }

    /**
     * Timeline for duration 100: stage 1 after 14 ticks, stage 4 at tick 15, back to 1 at tick 75
     * with width over 70, and moved off x 0.5. At tick 100 it is gone on both sides, and the
     * cooldown is the default 9600.
     */
    @Test
    void disasterFormsPeaksDissipatesAndExpires() {
        LevelTickHandler.startAt(overworld, DisasterType.SANDSTORM, new BlockPos(0, 64, 0), 100, 5);
        host.tick(14);
        assertEquals(1, onlyClientDisaster().stage());
        host.tick(1);
        assertEquals(4, onlyClientDisaster().stage());
        host.tick(60);
        assertEquals(1, onlyClientDisaster().stage());
        assertTrue(onlyClientDisaster().width() > 70.0F);
        assertNotEquals(0.5D, disasters(overworld).getCompound(0).getDouble("X"));

        host.tick(25);
        assertTrue(ClientDisasterManager.disasters().isEmpty());
        assertFalse(DisasterManager.get(overworld).hasActiveDisaster());
        assertEquals(9600, DisasterManager.get(overworld).cooldownTicks());
    }

    /**
     * Three ticks at the 8-block budget plus 1 at stage 1 allow at most 27 lifted blocks.
     */
    @Test
    void tornadoPullsEntitiesUpAndLiftsBlocks() {
        host.command("dalberia tornado");
        host.tick(3);
        assertTrue(host.player.getDeltaMovement().y > 0.0D);
        long lifted = count(overworld, FallingBlockEntity.class);
        assertTrue(lifted > 0 && lifted <= 3 * 9, "lifted " + lifted);
    }

    @Test
    void supercellPushesAlongItsHeadingAndStrikesLightning() {
        host.command("dalberia supercell");
        host.tick(3);
        CompoundTag supercell = disasters(overworld).getCompound(0);
        Vec3 motion = host.player.getDeltaMovement();
        assertTrue(motion.x * supercell.getDouble("VX") + motion.z * supercell.getDouble("VZ") > 0.0D);
        host.tick(700);
        assertTrue(count(overworld, LightningBolt.class) > 0);
    }

    @Test
    void sandstormPushesAndLiftsSurfaceSand() {
        host.command("dalberia sandstorm");
        host.tick(10);
        assertTrue(host.player.getDeltaMovement().horizontalDistance() > 0.0D);
        assertTrue(count(overworld, FallingBlockEntity.class) > 0);
        assertTrue(overworld.entities().stream().filter(FallingBlockEntity.class::isInstance)
                .allMatch(entity -> ((FallingBlockEntity) entity).getBlockState().is(Blocks.SAND)));

        // At the loaded area's edge, x 271, columns in chunks not loaded are skipped, not loaded.
        LevelTickHandler.startAt(overworld, DisasterType.SANDSTORM, new BlockPos(271, 64, 0), 1800, 5);
        host.tick(10);
        // No entity appears at or beyond x 272.
        assertTrue(overworld.entities().stream().allMatch(entity -> entity.position().x < 272.0D));
    }

    /**
     * The sheep starts 40 blocks east of the eye at x 0.5.
     */
    @Test
    void hurricaneSpinsEntitiesAroundItsEyeAndStrikesLightning() {
        LivingEntity sheep = new LivingEntity();
        sheep.moveTo(new Vec3(40.5D, 64.0D, 0.5D));
        overworld.addFreshEntity(sheep);
        host.command("dalberia hurricane");
        host.tick(3);
        // East of the eye, the spin runs along z, the slower inward pull along x.
        assertTrue(Math.abs(sheep.getDeltaMovement().z) > Math.abs(sheep.getDeltaMovement().x) * 3.0D);
        host.tick(900);
        assertTrue(count(overworld, LightningBolt.class) > 0);
    }

    /**
     * Every changed block is air or sits under a non-air block, and every falling magma block
     * starts under one. So drops only happen beneath the ceiling.
     */
    @Test
    void netherSuperstormSweepsAndDropsMagmaOrLavaUnderTheCeiling() {
        ServerLevel nether = host.levels.get("nether");
        host.goTo("nether");
        host.command("dalberia nether_superstorm");
        host.tick(100);
        assertTrue(host.player.getDeltaMovement().y > 0.0D);
        long lava = nether.changedBlocks().values().stream().filter(state -> state.is(Blocks.LAVA)).count();
        assertTrue(lava + count(nether, FallingBlockEntity.class) > 0);
        nether.changedBlocks().forEach((pos, state) -> assertTrue(
                state.is(Blocks.AIR) || !nether.getBlockState(pos.above()).isAir()));
        nether.entities().stream().filter(FallingBlockEntity.class::isInstance).forEach(entity -> {
            assertTrue(((FallingBlockEntity) entity).getBlockState().is(Blocks.MAGMA_BLOCK));
            assertFalse(nether.getBlockState(entity.blockPosition().above()).isAir());
        });
    }

    /**
     * The enderman at x 10.5 is pulled toward the rift at x 0.5. The bolt is not living, so it
     * keeps the very Vec3.ZERO it started with. After 300 more ticks the enderman stays within
     * 1.25 plus rounding slack, while the player exceeds 1.0.
     */
    @Test
    void voidRiftPullsLivingEntitiesOnly() {
        ServerLevel end = host.levels.get("end");
        host.goTo("end");
        EnderMan enderman = new EnderMan();
        enderman.moveTo(new Vec3(10.5D, 64.0D, 0.5D));
        end.addFreshEntity(enderman);
        Entity bolt = new LightningBolt();
        bolt.moveTo(new Vec3(5.5D, 64.0D, 0.5D));
        end.addFreshEntity(bolt);
        host.command("dalberia void_rift");
        host.tick(3);
        assertTrue(enderman.getDeltaMovement().x < 0.0D);
        assertSame(Vec3.ZERO, bolt.getDeltaMovement());
        host.tick(300);
        assertTrue(enderman.getDeltaMovement().length() <= 1.25D + 1.0E-9D);
        assertTrue(host.player.getDeltaMovement().length() > 1.0D);
    }

    /**
     * A sandstorm brings no rain, but a tornado brings rain and thunder within 80 ticks.
     */
    @Test
    void weatherHeldForStormsInTheOverworld() {
        host.command("dalberia sandstorm");
        host.tick(80);
        assertFalse(overworld.isRaining());
        host.command("dalberia tornado");
        host.tick(80);
        assertTrue(overworld.isRaining() && overworld.isThundering());
    }

    /**
     * The second save, at age 15, overwrites the first at age 10. A level reopened from the same
     * world folder with seed 1 reads that age, the same id and the same NextId.
     */
    @Test
    void disastersComeBackWhenTheLevelLoads() {
        host.command("dalberia tornado");
        host.tick(10);
        host.save();
        host.tick(5);
        host.save();
        ServerLevel reopened = new ServerLevel(Level.OVERWORLD, ResourceLocation.tryParse("desert"), 1L, TestHost.world);
        CompoundTag loaded = disasters(reopened).getCompound(0);
        CompoundTag running = disasters(overworld).getCompound(0);
        assertEquals(running.getLong("Id"), loaded.getLong("Id"));
        assertEquals(15, loaded.getInt("Age"));
        assertEquals(DisasterManager.get(overworld).save(new CompoundTag(), null).getLong("NextId"),
                DisasterManager.get(reopened).save(new CompoundTag(), null).getLong("NextId"));
    }

    /**
     * A spawn snapshot reaches the client however far away the disaster is. Without later
     * snapshots the copy is gone after 81 ticks, while the server keeps the rift. A tornado at the
     * player shows up after one tick, and stop removes its copy at once.
     */
    @Test
    void snapshotsReachTheDimensionAtSpawnAndNearPlayersAfter() {
        // A void rift stays put, 300 blocks off, beyond the 256 that later snapshots reach.
        LevelTickHandler.startAt(overworld, DisasterType.VOID_RIFT, new BlockPos(300, 64, 0), 1800, 5);
        assertEquals(DisasterType.VOID_RIFT, onlyClientDisaster().type());
        host.tick(81);
        assertTrue(ClientDisasterManager.disasters().isEmpty());
        assertTrue(DisasterManager.get(overworld).hasActiveDisaster());

        host.command("dalberia tornado");
        host.tick(1);
        assertEquals(DisasterType.TORNADO, onlyClientDisaster().type());
        host.command("dalberia stop");
        assertTrue(ClientDisasterManager.disasters().isEmpty());
    }

    /**
     * The copy is the same object after 40 ticks, and it lies nearer the server position than the
     * start 0.5, 64.5, 0.5 does. One tick with no client level then clears every copy; the level
     * is put back afterwards.
     */
    @Test
    void clientKeepsOneEasedCopyAndForgetsAllWithoutALevel() {
        host.command("dalberia sandstorm");
        ClientDisasterInstance copy = onlyClientDisaster();
        host.tick(40);
        assertSame(copy, onlyClientDisaster());
        CompoundTag server = disasters(overworld).getCompound(0);
        Vec3 target = new Vec3(server.getDouble("X"), server.getDouble("Y"), server.getDouble("Z"));
        assertTrue(copy.position().distanceTo(target) < target.distanceTo(new Vec3(0.5D, 64.5D, 0.5D)));

        ClientLevel level = Minecraft.getInstance().level;
        Minecraft.getInstance().level = null;
        host.tick(1);
        Minecraft.getInstance().level = level;
        assertTrue(ClientDisasterManager.disasters().isEmpty());
    }

    /**
     * Against the frame's starting values, blue drops below 1.0, the planes move from 0 and 192 to
     * 3 and 72, and the roll is no longer zero.
     */
    @Test
    void atmosphereTintsFogMovesItsPlanesAndSwaysTheCamera() {
        host.command("dalberia tornado");
        host.tick(1);
        assertTrue(host.fogColor.getBlue() < 1.0F);
        assertEquals(3.0F, host.fog.getNearPlaneDistance());
        assertEquals(72.0F, host.fog.getFarPlaneDistance());
        assertTrue(host.fog.isCanceled());
        assertNotEquals(0.0F, host.cameraAngles.getRoll());
    }

    /**
     * The sum is 648 + 90 + 288 = 1026 quads.
     */
    @Test
    void eachFrameDrawsTheDisasters() {
        host.command("dalberia tornado");
        host.tick(1);
        // 18 funnel layers of 36, 5 core ribbons of 18 and a shelf cloud of 6 rings of 48.
        assertEquals(18 * 36 + 5 * 18 + 6 * 48, host.drawnQuads);
    }
}
