/*
 * Checks the rules under the disasters one at a time: random starts, duration, cooldown, peak
 * stage, block lifting, weather, loading, the payload codecs, and client copies. Many tests make
 * fresh levels with TestHost.level and tick them through TestHost.tick, away from the host's own
 * levels. Client tests feed snapshots straight into ClientDisasterManager and render with
 * host.tick(0), which draws a frame without a level tick. The plains host is built once and reset
 * before each test.
 */
package com.dalberia;

import static com.dalberia.TestHost.count;
import static com.dalberia.TestHost.disasters;
import static com.dalberia.TestHost.onlyClientDisaster;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dalberia.client.ClientDisasterInstance;
import com.dalberia.client.ClientDisasterManager;
import com.dalberia.client.ClientDisasterManager.EnvironmentInfluence;
import com.dalberia.disaster.DisasterInstance;
import com.dalberia.disaster.DisasterManager;
import com.dalberia.event.LevelTickHandler;
import com.dalberia.example.Example;
import com.dalberia.network.DisasterRemovePayload;
import com.dalberia.network.DisasterSnapshotPayload;
import com.dalberia.world.DisasterType;
import com.mojang.blaze3d.vertex.PoseStack;

import io.netty.buffer.Unpooled;

import java.util.Map;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.item.FallingBlockEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;
import net.neoforged.neoforge.common.NeoForge;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The rules that the jobs rest on, on the mod as the start loads it, in a plains overworld.
 */
class RulesTest {
    /**
     * Every chance is 1.0, so the chosen type shows the order of preference alone. Replacing "=
     * true" changes only the enable line, since the chances are written as 1.0.
     */
    private static final String ALL_CHANCES = "disaster_spawning.enableRandomDisasters = true\n"
            + "disaster_spawning.overworldTornadoChance = 1.0\ndisaster_spawning.overworldSupercellChance = 1.0\n"
            + "disaster_spawning.overworldSandstormChance = 1.0\ndisaster_spawning.overworldHurricaneChance = 1.0\n"
            + "disaster_spawning.netherSuperstormChance = 1.0";
    private static Example host;
    private static ServerLevel overworld;

    @BeforeAll
    static void boot() {
        host = TestHost.boot("minecraft:plains", Dist.CLIENT);
        overworld = host.levels.get("overworld");
    }

    @BeforeEach
    void reset() {
        TestHost.reset(host);
    }

    /**
     * One tick of that level alone; the result is the first saved disaster's type, or none when
     * the list is empty.
     */
    private static String startedType(ServerLevel level) {
        TestHost.tick(level, 1);
        ListTag started = disasters(level);
        return started.size() == 0 ? "none" : started.getCompound(0).getString("Type");
    }

    /**
     * Expected picks: ocean gives hurricane, badlands gives sandstorm, plains gives supercell, and
     * mushroom fields gives none. A Nether start lies within 8 of 64.5. Turning random starts off
     * leaves even the ocean empty.
     */
    @Test
    void randomStartTakesTheFirstEligibleTypeForTheBiome() {
        TestHost.config(ALL_CHANCES);
        assertEquals("hurricane", startedType(TestHost.level(Level.OVERWORLD, "minecraft:ocean")));
        assertEquals("sandstorm", startedType(TestHost.level(Level.OVERWORLD, "minecraft:badlands")));
        assertEquals("supercell", startedType(overworld));
        assertEquals("none", startedType(TestHost.level(Level.OVERWORLD, "minecraft:mushroom_fields")));

        host.goTo("nether");
        ServerLevel nether = host.levels.get("nether");
        assertEquals("nether_superstorm", startedType(nether));
        assertEquals(64.5D, disasters(nether).getCompound(0).getDouble("Y"), 8.0D);

        // An empty list, or one with no id that parses, allows every biome.
        for (String list : new String[] {"\"\"", "\" , Not An Id!\""}) {
            TestHost.config(ALL_CHANCES, "biomes.overworldHurricaneBiomes = " + list);
            assertEquals("hurricane", startedType(TestHost.level(Level.OVERWORLD, "minecraft:mushroom_fields")));
        }

        TestHost.config(ALL_CHANCES.replace("enableRandomDisasters = true", "enableRandomDisasters = false"));
        assertEquals("none", startedType(TestHost.level(Level.OVERWORLD, "minecraft:ocean")));
    }

    /**
     * Min 300 and max 320 give a duration in that range. When min is 300 and max is 100, the
     * duration is exactly the min, 300.
     */
    @Test
    void randomDurationStaysWithinMinAndMax() {
        TestHost.config(ALL_CHANCES, "disaster_spawning.minDurationTicks = 300", "disaster_spawning.maxDurationTicks = 320");
        startedType(overworld);
        int duration = disasters(overworld).getCompound(0).getInt("Duration");
        assertTrue(duration >= 300 && duration <= 320, "duration " + duration);

        TestHost.config(ALL_CHANCES, "disaster_spawning.minDurationTicks = 300", "disaster_spawning.maxDurationTicks = 100");
        ServerLevel other = TestHost.level(Level.OVERWORLD, "minecraft:plains");
        startedType(other);
        assertEquals(300, disasters(other).getCompound(0).getInt("Duration"));
    }

    /**
     * The first rift ends at tick 10, yet after 30 ticks the cooldown is still 50 while the second
     * runs until 40. The next 59 ticks bring it down to 1, and the tick that reaches zero starts a
     * random disaster.
     */
    @Test
    void cooldownPausesWhileADisasterRunsAndBlocksStartsUntilZero() {
        TestHost.config(ALL_CHANCES.replace("= true", "= false"), "disaster_spawning.disasterCooldownTicks = 50");
        LevelTickHandler.startAt(overworld, DisasterType.VOID_RIFT, new BlockPos(0, 64, 0), 10, 3);
        LevelTickHandler.startAt(overworld, DisasterType.VOID_RIFT, new BlockPos(0, 64, 0), 40, 3);
        TestHost.tick(overworld, 30);
        assertEquals(50, DisasterManager.get(overworld).cooldownTicks());

        TestHost.config(ALL_CHANCES, "disaster_spawning.disasterCooldownTicks = 50");
        TestHost.tick(overworld, 59);
        assertEquals(1, DisasterManager.get(overworld).cooldownTicks());
        assertFalse(DisasterManager.get(overworld).hasActiveDisaster());
        TestHost.tick(overworld, 1);
        assertTrue(DisasterManager.get(overworld).hasActiveDisaster());
    }

    /**
     * Intensity 0 peaks at stage 2, 3 at stage 3, and 9 is capped at 5. Each case uses a fresh End
     * level, and 15 ticks reach the peak.
     */
    @Test
    void peakStageGrowsWithIntensityUpToFive() {
        Map<Integer, Integer> peakByIntensity = Map.of(0, 2, 3, 3, 9, 5);
        peakByIntensity.forEach((intensity, peak) -> {
            ServerLevel level = TestHost.level(Level.END, "minecraft:the_end");
            LevelTickHandler.startAt(level, DisasterType.VOID_RIFT, new BlockPos(0, 64, 0), 100, intensity);
            TestHost.tick(level, 15);
            assertEquals(peak, disasters(level).getCompound(0).getInt("Stage"));
        });
    }

    @Test
    void tornadoLiftsOnlyLiftableBlocksWithinItsBudget() {
        ServerLevel level = TestHost.level(Level.OVERWORLD, "minecraft:plains");
        BlockState[] unliftable = {
            Blocks.BEDROCK.defaultBlockState(),
            Blocks.WATER.defaultBlockState(),
            new Block(2.5F, false, true).defaultBlockState(),
            new Block(45.0F, false, false).defaultBlockState()
        };
        // floorMod keeps the index non-negative for negative coordinates: x -20, y 55, z -20 sums
        // to 15, which gives index 3.
        for (int x = -20; x <= 20; x++) {
            for (int z = -20; z <= 20; z++) {
                for (int y = 55; y <= 63; y++) {
                    level.setBlockAndUpdate(new BlockPos(x, y, z), unliftable[Math.floorMod(x + y + z, unliftable.length)]);
                }
            }
        }
        LevelTickHandler.startAt(level, DisasterType.TORNADO, new BlockPos(0, 64, 0), 1800, 5);
        TestHost.tick(level, 20);
        assertEquals(0, count(level, FallingBlockEntity.class));

        // Stage 1 adds one block to the configured 8.
        LevelTickHandler.startAt(overworld, DisasterType.TORNADO, new BlockPos(0, 64, 0), 1800, 5);
        TestHost.tick(overworld, 1);
        long lifted = count(overworld, FallingBlockEntity.class);
        assertTrue(lifted > 0 && lifted <= 9, "lifted " + lifted);
    }

    /**
     * Plains has no sand, so nothing lifts there; badlands lifts only red sand. Setting
     * tornadoBlockConversionsPerTick to 0 also stops the sandstorm lifting, so both share that
     * budget.
     */
    @Test
    void sandstormLiftsOnlySandAndRedSandWithinItsBudget() {
        LevelTickHandler.startAt(overworld, DisasterType.SANDSTORM, new BlockPos(0, 64, 0), 1800, 5);
        TestHost.tick(overworld, 10);
        assertEquals(0, count(overworld, FallingBlockEntity.class));

        ServerLevel badlands = TestHost.level(Level.OVERWORLD, "minecraft:badlands");
        LevelTickHandler.startAt(badlands, DisasterType.SANDSTORM, new BlockPos(0, 64, 0), 1800, 5);
        TestHost.tick(badlands, 10);
        assertTrue(count(badlands, FallingBlockEntity.class) > 0);
        assertTrue(badlands.entities().stream().filter(FallingBlockEntity.class::isInstance)
                .allMatch(entity -> ((FallingBlockEntity) entity).getBlockState().is(Blocks.RED_SAND)));

        TestHost.config("performance.tornadoBlockConversionsPerTick = 0");
        long before = count(badlands, FallingBlockEntity.class);
        TestHost.tick(badlands, 10);
        assertEquals(before, count(badlands, FallingBlockEntity.class));
    }

    /**
     * The overworld has no ceiling, so a Nether storm there changes nothing. A tornado in the
     * Nether brings no weather.
     */
    @Test
    void netherStormNeedsACeilingAndNoWeatherOutsideTheOverworld() {
        LevelTickHandler.startAt(overworld, DisasterType.NETHER_SUPERSTORM, new BlockPos(0, 64, 0), 1800, 5);
        TestHost.tick(overworld, 100);
        assertEquals(0, count(overworld, FallingBlockEntity.class));
        assertTrue(overworld.changedBlocks().isEmpty());

        ServerLevel nether = host.levels.get("nether");
        LevelTickHandler.startAt(nether, DisasterType.TORNADO, new BlockPos(0, 64, 0), 1800, 5);
        TestHost.tick(nether, 80);
        assertFalse(nether.isRaining() || nether.isThundering());
    }

    /**
     * Of the two saved disasters only id 5 survives loading, while NextId 7 and cooldown 30 carry
     * through.
     */
    @Test
    void loadKeepsStateAndDropsExpiredDisasters() {
        CompoundTag tag = new CompoundTag();
        tag.putLong("NextId", 7L);
        tag.putInt("CooldownTicks", 30);
        ListTag list = new ListTag();
        list.add(new DisasterInstance(3L, DisasterType.TORNADO, Vec3.ZERO, Vec3.ZERO, 0, 5, 7.0F).save());
        list.add(new DisasterInstance(5L, DisasterType.HURRICANE, Vec3.ZERO, Vec3.ZERO, 100, 5, 96.0F).save());
        tag.put("Disasters", list);

        CompoundTag saved = DisasterManager.load(tag, null).save(new CompoundTag(), null);
        assertEquals(7L, saved.getLong("NextId"));
        assertEquals(30, saved.getInt("CooldownTicks"));
        assertEquals(1, saved.getList("Disasters", 10).size());
        assertEquals(5L, saved.getList("Disasters", 10).getCompound(0).getLong("Id"));
        // A save without a next id hands out ids from 1.
        assertEquals(1L, DisasterManager.load(new CompoundTag(), null)
                .spawn(overworld, DisasterType.TORNADO, Vec3.ZERO, 10, 1).id());
    }

    /**
     * Both payloads go into one buffer and come back in order, so each decode reads exactly what
     * its encode wrote. The hand-written bytes follow the same layout with an unknown type name,
     * which decodes to NONE instead of failing.
     */
    @Test
    void payloadsRoundTripThroughTheirCodecs() {
        DisasterSnapshotPayload snapshot = new DisasterSnapshotPayload(-4L, DisasterType.NETHER_SUPERSTORM,
                1.5D, -2.5D, 3.25D, -0.1D, 0.0D, 0.2D, -7, 1800, -1, 4, 12.5F);
        RegistryFriendlyByteBuf buffer = new RegistryFriendlyByteBuf(Unpooled.buffer());
        DisasterSnapshotPayload.STREAM_CODEC.encode(buffer, snapshot);
        DisasterRemovePayload.STREAM_CODEC.encode(buffer, new DisasterRemovePayload(-9L));
        assertEquals(snapshot, DisasterSnapshotPayload.STREAM_CODEC.decode(buffer));
        assertEquals(new DisasterRemovePayload(-9L), DisasterRemovePayload.STREAM_CODEC.decode(buffer));

        buffer.writeVarLong(1L);
        buffer.writeUtf("blizzard");
        for (int i = 0; i < 6; i++) {
            buffer.writeDouble(0.0D);
        }
        for (int i = 0; i < 4; i++) {
            buffer.writeVarInt(1);
        }
        buffer.writeFloat(1.0F);
        assertEquals(DisasterType.NONE, DisasterSnapshotPayload.STREAM_CODEC.decode(buffer).disasterType());
    }

    /**
     * Only id, type, position, age and duration vary; every other field is fixed.
     */
    private static DisasterSnapshotPayload snapshot(long id, DisasterType type, Vec3 at, int age, int duration) {
        return new DisasterSnapshotPayload(id, type, at.x, at.y, at.z, 0.0D, 0.0D, 0.0D, age, duration, 5, 1, 10.0F);
    }

    /**
     * The second snapshot sets the target at x 100, and one tick eases the copy from 0 to 14, 14%
     * of the gap. The copy lasts 80 ticks without news and is gone on the 81st. A snapshot whose
     * age, 1080, is past its duration, 1000, is dropped on its first tick.
     */
    @Test
    void clientCopiesUpdateInPlaceAndAreDroppedWhenStaleOrLate() {
        ClientDisasterManager.accept(snapshot(1L, DisasterType.TORNADO, Vec3.ZERO, 0, 1000));
        ClientDisasterInstance copy = onlyClientDisaster();
        ClientDisasterManager.accept(snapshot(1L, DisasterType.TORNADO, new Vec3(100.0D, 0.0D, 0.0D), 1, 1000));
        ClientDisasterManager.tick();
        assertSame(copy, onlyClientDisaster());
        assertEquals(14.0D, copy.position().x, 1.0E-6D);
        for (int i = 0; i < 79; i++) {
            ClientDisasterManager.tick();
        }
        assertSame(copy, onlyClientDisaster());
        ClientDisasterManager.tick();
        assertTrue(ClientDisasterManager.disasters().isEmpty());

        ClientDisasterManager.accept(snapshot(2L, DisasterType.TORNADO, Vec3.ZERO, 1080, 1000));
        ClientDisasterManager.tick();
        assertTrue(ClientDisasterManager.disasters().isEmpty());
    }

    /**
     * Each disaster sits at its reach on the x axis. Strength is 0 at the origin and half as much
     * halfway as at the centre, so it falls off linearly. In the merge, 0.36 + 0.94 = 1.30 is
     * capped at 1.0. Red is lerped by the sandstorm's share, 0.94 / 1.30 ≈ 0.723, giving about
     * 0.666.
     */
    @Test
    void influenceFallsOffToEachTypesReachAndMerges() {
        Map<DisasterType, Float> reach = Map.of(DisasterType.TORNADO, 78.0F, DisasterType.SUPERCELL, 145.0F,
                DisasterType.SANDSTORM, 130.0F, DisasterType.HURRICANE, 190.0F,
                DisasterType.NETHER_SUPERSTORM, 72.0F, DisasterType.VOID_RIFT, 92.0F);
        reach.forEach((type, radius) -> {
            TestHost.clearClient();
            ClientDisasterManager.accept(snapshot(1L, type, new Vec3(radius, 0.0D, 0.0D), 0, 1000));
            assertEquals(0.0F, ClientDisasterManager.influenceAt(Vec3.ZERO).strength());
            float half = ClientDisasterManager.influenceAt(new Vec3(radius / 2.0F, 0.0D, 0.0D)).strength();
            float full = ClientDisasterManager.influenceAt(new Vec3(radius, 0.0D, 0.0D)).strength();
            assertEquals(full / 2.0F, half, 1.0E-4F);
        });

        TestHost.clearClient();
        ClientDisasterManager.accept(snapshot(1L, DisasterType.TORNADO, new Vec3(39.0D, 0.0D, 0.0D), 0, 1000));
        ClientDisasterManager.accept(snapshot(2L, DisasterType.SANDSTORM, Vec3.ZERO, 0, 1000));
        EnvironmentInfluence merged = ClientDisasterManager.influenceAt(Vec3.ZERO);
        float tornado = 0.5F * 0.72F;
        float sandstorm = 0.94F;
        assertEquals(1.0F, merged.strength());
        assertEquals(Mth.lerp(sandstorm / (tornado + sandstorm), 0.42F, 0.76F), merged.red(), 1.0E-5F);
        assertEquals(0.5F, merged.fogNear());
        assertEquals(26.0F, merged.fogFar());
        assertEquals(0.14F, merged.cameraShake(), 1.0E-6F);
    }

    /**
     * Green stops at 86% of the way from 0.85 to 0.53: 0.85 − 0.86 × 0.32 ≈ 0.575.
     */
    @Test
    void fogTintStopsAt86Percent() {
        ClientDisasterManager.accept(snapshot(1L, DisasterType.SANDSTORM, host.player.position(), 0, 1000));
        host.tick(0);
        assertEquals(Mth.lerp(0.86F, 0.85F, 0.53F), host.fogColor.getGreen(), 1.0E-5F);
    }

    /**
     * With no copies a frame draws 0 quads. Each type then draws its own fixed count, and a post
     * at AFTER_SKY leaves nothing drawn.
     */
    @Test
    void eachTypeDrawsItsQuadsOnlyAfterParticles() {
        host.tick(0);
        assertEquals(0, host.drawnQuads);
        Map<DisasterType, Integer> quads = Map.of(DisasterType.TORNADO, 1026, DisasterType.SUPERCELL, 838,
                DisasterType.SANDSTORM, 528, DisasterType.HURRICANE, 978,
                DisasterType.NETHER_SUPERSTORM, 180, DisasterType.VOID_RIFT, 472);
        quads.forEach((type, count) -> {
            TestHost.clearClient();
            ClientDisasterManager.accept(snapshot(1L, type, host.player.position(), 0, 1000));
            host.tick(0);
            assertEquals(count, host.drawnQuads, type.id());
        });

        NeoForge.EVENT_BUS.post(new RenderLevelStageEvent(RenderLevelStageEvent.Stage.AFTER_SKY, new PoseStack(), new Camera(host.player)));
        assertEquals(0, Minecraft.getInstance().renderBuffers().bufferSource().takeDrawnQuads());
    }
}
