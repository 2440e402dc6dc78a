/*
 * Drives disasters from the level tick. After each server level tick, it ticks that level's
 * DisasterManager and then, when random disasters are enabled, none is active and the cooldown has
 * run out, tries to start one near a random player. The epicenter is a random column within 96
 * blocks of that player. The dimension, a per-type chance roll and a configured biome list decide
 * which type starts, if any, with duration and intensity drawn at random. startAt starts a chosen
 * disaster at a block and skips all of these checks.
 */
package com.dalberia.event;

import com.dalberia.config.DisasterConfig;
import com.dalberia.disaster.DisasterManager;
import com.dalberia.world.DisasterType;

import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.event.tick.LevelTickEvent;

public final class LevelTickHandler {
    /**
     * Half-width of the square around the chosen player where an epicenter may fall.
     */
    private static final int START_SEARCH_RADIUS = 96;

    private LevelTickHandler() {
    }

    public static void onLevelTick(LevelTickEvent.Post event) {
        // Client-side levels are skipped; only server levels have the data storage that
        // DisasterManager lives in.
        if (!(event.getLevel() instanceof ServerLevel level)) {
            return;
        }

        DisasterManager manager = DisasterManager.get(level);
        // Ticking first means a disaster that expires this tick has already been removed, and its
        // cooldown reset, before the random-start check.
        manager.tick(level);

        if (DisasterConfig.ENABLE_RANDOM_DISASTERS.get() && !manager.hasActiveDisaster() && manager.cooldownTicks() <= 0) {
            tryStartRandomDisaster(level, manager);
        }
    }

    public static void startAt(ServerLevel level, DisasterType type, BlockPos epicenter, int durationTicks, int intensity) {
        // Vec3.atCenterOf puts the disaster at the block's centre, offset by 0.5 on each axis.
        DisasterManager.get(level).spawn(level, type, Vec3.atCenterOf(epicenter), durationTicks, intensity);
    }

    private static void tryStartRandomDisaster(ServerLevel level, DisasterManager manager) {
        RandomSource random = level.random;
        BlockPos epicenter = findEpicenterNearRandomPlayer(level);
        // With no players there is no epicenter, so nothing starts and the next tick tries again.
        if (epicenter == null) {
            return;
        }

        // Types are tried in a fixed order, and each later branch rolls its own chance only after
        // earlier ones fail. In an allowed biome with hurricane and sandstorm both at 0.1, a
        // sandstorm starts with probability 0.9 × 0.1 = 0.09. The chance roll comes before the
        // biome check, so a roll is used up even where the biome is rejected. Intensity 3 +
        // nextInt(4) spans 3 to 6, and 2 + nextInt(4) spans 2 to 5. Dimensions other than these
        // three never get a random disaster.
        if (level.dimension() == Level.OVERWORLD
                && random.nextDouble() < DisasterConfig.OVERWORLD_HURRICANE_CHANCE.get()
                && biomeAllowed(level, epicenter, DisasterConfig.OVERWORLD_HURRICANE_BIOMES.get())) {
            manager.spawn(level, DisasterType.HURRICANE, Vec3.atCenterOf(epicenter), randomDuration(random), 3 + random.nextInt(4));
        } else if (level.dimension() == Level.OVERWORLD
                && random.nextDouble() < DisasterConfig.OVERWORLD_SANDSTORM_CHANCE.get()
                && biomeAllowed(level, epicenter, DisasterConfig.OVERWORLD_SANDSTORM_BIOMES.get())) {
            manager.spawn(level, DisasterType.SANDSTORM, Vec3.atCenterOf(epicenter), randomDuration(random), 2 + random.nextInt(4));
        } else if (level.dimension() == Level.OVERWORLD
                && random.nextDouble() < DisasterConfig.OVERWORLD_SUPERCELL_CHANCE.get()
                && biomeAllowed(level, epicenter, DisasterConfig.OVERWORLD_SUPERCELL_BIOMES.get())) {
            manager.spawn(level, DisasterType.SUPERCELL, Vec3.atCenterOf(epicenter), randomDuration(random), 3 + random.nextInt(4));
        } else if (level.dimension() == Level.OVERWORLD
                && random.nextDouble() < DisasterConfig.OVERWORLD_TORNADO_CHANCE.get()
                && biomeAllowed(level, epicenter, DisasterConfig.OVERWORLD_TORNADO_BIOMES.get())) {
            manager.spawn(level, DisasterType.TORNADO, Vec3.atCenterOf(epicenter), randomDuration(random), 2 + random.nextInt(4));
        } else if (level.dimension() == Level.NETHER
                && random.nextDouble() < DisasterConfig.NETHER_SUPERSTORM_CHANCE.get()
                && biomeAllowed(level, epicenter, DisasterConfig.NETHER_SUPERSTORM_BIOMES.get())) {
            manager.spawn(level, DisasterType.NETHER_SUPERSTORM, Vec3.atCenterOf(epicenter), randomDuration(random), 2 + random.nextInt(4));
        } else if (level.dimension() == Level.END
                && random.nextDouble() < DisasterConfig.END_VOID_RIFT_CHANCE.get()
                && biomeAllowed(level, epicenter, DisasterConfig.END_VOID_RIFT_BIOMES.get())) {
            manager.spawn(level, DisasterType.VOID_RIFT, Vec3.atCenterOf(epicenter), randomDuration(random), 3 + random.nextInt(4));
        }
    }

    private static BlockPos findEpicenterNearRandomPlayer(ServerLevel level) {
        if (level.players().isEmpty()) {
            return null;
        }

        // Each player in the level is equally likely to be chosen.
        Player player = level.players().get(level.random.nextInt(level.players().size()));
        BlockPos origin = player.blockPosition();
        // nextInt(193) - 96 gives an offset from -96 to 96 inclusive on each axis.
        int x = origin.getX() + level.random.nextInt((START_SEARCH_RADIUS * 2) + 1) - START_SEARCH_RADIUS;
        int z = origin.getZ() + level.random.nextInt((START_SEARCH_RADIUS * 2) + 1) - START_SEARCH_RADIUS;

        int y;
        if (level.dimension() == Level.NETHER) {
            // The Nether uses the player's height plus -8 to 8, clamped to 8 above the build floor
            // and 16 below the build ceiling, instead of a heightmap.
            y = Mth.clamp(origin.getY() + level.random.nextInt(17) - 8, level.getMinBuildHeight() + 8, level.getMaxBuildHeight() - 16);
        } else {
            // Elsewhere the epicenter sits at the top of the column's motion-blocking blocks, with
            // leaves ignored.
            y = level.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z);
        }

        return new BlockPos(x, y, z);
    }

    private static int randomDuration(RandomSource random) {
        int min = DisasterConfig.MIN_DURATION_TICKS.get();
        // Math.max keeps the range non-empty: with a minimum of 2400 and a maximum of 1200, every
        // duration is 2400. The bound max - min + 1 makes the maximum itself reachable.
        int max = Math.max(min, DisasterConfig.MAX_DURATION_TICKS.get());
        return min + random.nextInt(max - min + 1);
    }

    private static boolean biomeAllowed(ServerLevel level, BlockPos pos, String csv) {
        // The list is re-parsed from the comma-separated config value on each call, and blank or
        // unparsable entries are dropped.
        Set<ResourceLocation> allowed = Stream.of(csv.split(","))
                .map(String::trim)
                .filter(value -> !value.isEmpty())
                .map(ResourceLocation::tryParse)
                .filter(location -> location != null)
                .collect(Collectors.toSet());
        // An empty list, or one with no valid ids, allows every biome.
        if (allowed.isEmpty()) {
            return true;
        }

        Holder<Biome> biome = level.getBiome(pos);
        // A biome holder without a registry key counts as not allowed.
        return biome.unwrapKey()
                .map(ResourceKey::location)
                .map(allowed::contains)
                .orElse(false);
    }
}
