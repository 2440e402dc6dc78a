/*
 * Test helper around the mod's start class that gives each test a temporary world folder, a server
 * config written from TOML lines, and ways to reset, tick and inspect levels. boot stores that
 * folder in the static world field, which config, reset and level all resolve paths under, so boot
 * must run first. Levels made by level are ticked by hand through tick, which also posts the
 * level-tick event the mod listens to. The query helpers read disasters, entity counts and the
 * client's single disaster from the managers.
 */
package com.dalberia;

import com.dalberia.client.ClientDisasterInstance;
import com.dalberia.client.ClientDisasterManager;
import com.dalberia.config.DisasterConfig;
import com.dalberia.disaster.DisasterManager;
import com.dalberia.example.Example;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.LevelTickEvent;

/**
 * Boots the mod through the start, once per test JVM, and drives levels that the start doesn't hold.
 */
final class TestHost {
    /**
     * Set by the latest boot; each boot replaces it with a new temporary folder.
     */
    static Path world;

    private TestHost() {
    }

    static Example boot(String biome, Dist dist, String... mods) {
        try {
            world = Files.createTempDirectory("dalberia");
            Example host = new Example(world, biome, dist, List.of(mods));
            // With no lines this writes only the default that turns random disasters off.
            config();
            return host;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    // Loads these TOML lines into the server config, with random starts off unless a line says.
    static void config(String... lines) {
        String toml = String.join("\n", lines);
        // This is a substring test over the whole text, so any line that mentions the key leaves
        // the default out.
        if (!toml.contains("enableRandomDisasters")) {
            toml += "\ndisaster_spawning.enableRandomDisasters = false";
        }
        try {
            Path file = world.resolve("serverconfig").resolve("dalberia-server.toml");
            // writeString replaces the file, so each call drops every setting from earlier calls;
            // for example, reset's config() undoes a tornadoBlockConversionsPerTick = 0 line.
            Files.writeString(file, toml);
            DisasterConfig.SERVER_SPEC.load(file);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    // Back to a fresh start: nothing running, new ground, the player still on the overworld.
    static void reset(Example host) {
        for (ServerLevel level : host.levels.values()) {
            DisasterManager.get(level).stopAll(level);
            level.entities().clear();
            level.changedBlocks().clear();
        }
        host.goTo("overworld");
        host.player.setDeltaMovement(Vec3.ZERO);
        config();
        clearClient();
    }

    static void clearClient() {
        ClientLevel level = Minecraft.getInstance().level;
        // The client manager ticks once while Minecraft has no level, and the saved level is then
        // put back unchanged.
        Minecraft.getInstance().level = null;
        ClientDisasterManager.tick();
        Minecraft.getInstance().level = level;
    }

    // A level beside the start's, with a player on its surface at 0, 0.
    static ServerLevel level(ResourceKey<Level> dimension, String biome) {
        // The folder name comes from the biome, so "minecraft:plains" gives minecraft_plains, and
        // two levels with the same biome share a folder; the seed is always 1.
        ServerLevel level = new ServerLevel(dimension, ResourceLocation.tryParse(biome), 1L, world.resolve(biome.replace(':', '_')));
        ServerPlayer player = new ServerPlayer();
        // The player stands at the centre of block 0, 0, at the motion-blocking height.
        player.moveTo(new Vec3(0.5D, level.getHeight(Heightmap.Types.MOTION_BLOCKING, 0, 0), 0.5D));
        level.addFreshEntity(player);
        return level;
    }

    static void tick(ServerLevel level, int ticks) {
        for (int i = 0; i < ticks; i++) {
            level.tick();
            // The post event fires after each level tick, once per tick, so the mod's tick
            // handlers run as they would in a game.
            NeoForge.EVENT_BUS.post(new LevelTickEvent.Post(level));
        }
    }

    static ListTag disasters(ServerLevel level) {
        // A missing Disasters list reads as an empty ListTag.
        return DisasterManager.get(level).save(new CompoundTag(), null).getList("Disasters", Tag.TAG_COMPOUND);
    }

    static long count(Level level, Class<?> type) {
        // isInstance also counts subclasses of the type.
        return level.entities().stream().filter(type::isInstance).count();
    }

    static ClientDisasterInstance onlyClientDisaster() {
        List<ClientDisasterInstance> all = List.copyOf(ClientDisasterManager.disasters());
        // Fails when the client holds no disasters or more than one, and the message gives the
        // count.
        if (all.size() != 1) {
            throw new AssertionError("client disasters: " + all.size());
        }
        return all.get(0);
    }
}
