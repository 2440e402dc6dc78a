/*
 * Declares the server config spec for random disasters and the helpers that scale visual and block
 * work when a shader mod is present. The static block builds every value in three sections
 * (disaster spawning, performance and biomes) and then freezes them into SERVER_SPEC. Shader-mod
 * detection happens once at class load. The two scaling methods read the matching multiplier from
 * the config on each call and clamp the result, so other code can pass in its own base counts and
 * get back adjusted ones.
 */
package com.dalberia.config;

import net.neoforged.fml.ModList;
import net.neoforged.neoforge.common.ModConfigSpec;

public final class DisasterConfig {
    public static final ModConfigSpec SERVER_SPEC;

    public static final ModConfigSpec.BooleanValue ENABLE_RANDOM_DISASTERS;
    public static final ModConfigSpec.DoubleValue OVERWORLD_TORNADO_CHANCE;
    public static final ModConfigSpec.DoubleValue OVERWORLD_SUPERCELL_CHANCE;
    public static final ModConfigSpec.DoubleValue OVERWORLD_SANDSTORM_CHANCE;
    public static final ModConfigSpec.DoubleValue OVERWORLD_HURRICANE_CHANCE;
    public static final ModConfigSpec.DoubleValue NETHER_SUPERSTORM_CHANCE;
    public static final ModConfigSpec.DoubleValue END_VOID_RIFT_CHANCE;
    public static final ModConfigSpec.IntValue MIN_DURATION_TICKS;
    public static final ModConfigSpec.IntValue MAX_DURATION_TICKS;
    public static final ModConfigSpec.IntValue DISASTER_COOLDOWN_TICKS;

    public static final ModConfigSpec.IntValue TORNADO_BLOCK_BUDGET;
    public static final ModConfigSpec.IntValue NETHER_COLLAPSE_BUDGET;
    public static final ModConfigSpec.IntValue ENTITY_PULL_INTERVAL;
    public static final ModConfigSpec.DoubleValue SHADER_PARTICLE_SCALE;
    public static final ModConfigSpec.DoubleValue SHADER_BLOCK_BUDGET_SCALE;

    public static final ModConfigSpec.ConfigValue<String> OVERWORLD_TORNADO_BIOMES;
    public static final ModConfigSpec.ConfigValue<String> OVERWORLD_SUPERCELL_BIOMES;
    public static final ModConfigSpec.ConfigValue<String> OVERWORLD_SANDSTORM_BIOMES;
    public static final ModConfigSpec.ConfigValue<String> OVERWORLD_HURRICANE_BIOMES;
    public static final ModConfigSpec.ConfigValue<String> NETHER_SUPERSTORM_BIOMES;
    public static final ModConfigSpec.ConfigValue<String> END_VOID_RIFT_BIOMES;

    /**
     * Static initializers run in textual order, so this flag is set before the static block runs.
     * It is checked only once, which works because the loaded mod list is fixed at startup.
     */
    private static final boolean SHADER_MOD_LOADED = ModList.get().isLoaded("oculus")
            || ModList.get().isLoaded("iris");

    static {
        // Every push must be matched by a pop before build. Keys defined between them are nested
        // under that section name in the config file.
        ModConfigSpec.Builder builder = new ModConfigSpec.Builder();

        builder.push("disaster_spawning");
        ENABLE_RANDOM_DISASTERS = builder
                .comment("Master switch for random disaster starts.")
                .define("enableRandomDisasters", true);

        // These chances are rolled per level tick while conditions allow. For example, 0.000008
        // means about one start per 125,000 eligible ticks, which is roughly 104 minutes at 20
        // ticks per second.
        OVERWORLD_TORNADO_CHANCE = builder
                .comment("Per-level-tick chance to start a tornado when eligible.")
                .defineInRange("overworldTornadoChance", 0.000008D, 0.0D, 1.0D);

        OVERWORLD_SUPERCELL_CHANCE = builder
                .comment("Per-level-tick chance to start a severe supercell storm when eligible.")
                .defineInRange("overworldSupercellChance", 0.00001D, 0.0D, 1.0D);

        OVERWORLD_SANDSTORM_CHANCE = builder
                .comment("Per-level-tick chance to start a desert sandstorm when eligible.")
                .defineInRange("overworldSandstormChance", 0.000012D, 0.0D, 1.0D);

        OVERWORLD_HURRICANE_CHANCE = builder
                .comment("Per-level-tick chance to start a hurricane over ocean biomes when eligible.")
                .defineInRange("overworldHurricaneChance", 0.000005D, 0.0D, 1.0D);

        NETHER_SUPERSTORM_CHANCE = builder
                .comment("Per-level-tick chance to start a Nether Superstorm when eligible.")
                .defineInRange("netherSuperstormChance", 0.000006D, 0.0D, 1.0D);

        END_VOID_RIFT_CHANCE = builder
                .comment("Per-level-tick chance to start a Void Rift when eligible.")
                .defineInRange("endVoidRiftChance", 0.000005D, 0.0D, 1.0D);

        // Durations and cooldown are in ticks, and each range is checked on its own. With the
        // defaults, a disaster lasts between 900 ticks (45 seconds) and 2400 ticks (2 minutes),
        // and the cooldown is 9600 ticks (8 minutes).
        MIN_DURATION_TICKS = builder.defineInRange("minDurationTicks", 900, 100, 24000);
        MAX_DURATION_TICKS = builder.defineInRange("maxDurationTicks", 2400, 100, 36000);
        DISASTER_COOLDOWN_TICKS = builder.defineInRange("disasterCooldownTicks", 9600, 20, 72000);
        builder.pop();

        builder.push("performance");
        // Both budgets may be set to 0. These base values are meant to go through
        // scaledBlockBudget, so with a shader mod present the default of 8 becomes floor(8 × 0.65)
        // = 5.
        TORNADO_BLOCK_BUDGET = builder.defineInRange("tornadoBlockConversionsPerTick", 8, 0, 64);
        NETHER_COLLAPSE_BUDGET = builder.defineInRange("netherCollapseChecksPerBurst", 6, 0, 64);
        // The lower bound of 1 keeps the interval positive, so pulls can happen at most once per
        // tick.
        ENTITY_PULL_INTERVAL = builder.defineInRange("entityPullIntervalTicks", 3, 1, 20);
        // Both multipliers are clamped to the range 0.05 to 1.0, so they can only reduce work,
        // never raise it above the base.
        SHADER_PARTICLE_SCALE = builder
                .comment("Particle density multiplier when Oculus or Iris is present.")
                .defineInRange("shaderParticleScale", 0.55D, 0.05D, 1.0D);
        SHADER_BLOCK_BUDGET_SCALE = builder
                .comment("Block transformation budget multiplier when Oculus or Iris is present.")
                .defineInRange("shaderBlockBudgetScale", 0.65D, 0.05D, 1.0D);
        builder.pop();

        builder.push("biomes");
        // Each biome list is a single string holding comma-separated ids with no validator, so any
        // text is accepted here. Splitting and matching the ids happens where the list is read.
        OVERWORLD_TORNADO_BIOMES = builder
                .comment("Comma-separated biome ids where tornadoes may start.")
                .define("overworldTornadoBiomes", String.join(",",
                        "minecraft:plains",
                        "minecraft:sunflower_plains",
                        "minecraft:savanna",
                        "minecraft:savanna_plateau",
                        "minecraft:forest",
                        "minecraft:birch_forest",
                        "minecraft:desert"));
        OVERWORLD_SUPERCELL_BIOMES = builder
                .comment("Comma-separated biome ids where severe supercells may start.")
                .define("overworldSupercellBiomes", String.join(",",
                        "minecraft:plains",
                        "minecraft:sunflower_plains",
                        "minecraft:savanna",
                        "minecraft:savanna_plateau",
                        "minecraft:forest",
                        "minecraft:birch_forest",
                        "minecraft:taiga",
                        "minecraft:meadow"));
        OVERWORLD_SANDSTORM_BIOMES = builder
                .comment("Comma-separated biome ids where sandstorms may start.")
                .define("overworldSandstormBiomes", String.join(",",
                        "minecraft:desert",
                        "minecraft:badlands",
                        "minecraft:eroded_badlands",
                        "minecraft:wooded_badlands",
                        "savanna",
                        "minecraft:savanna",
                        "minecraft:savanna_plateau"));
        OVERWORLD_HURRICANE_BIOMES = builder
                .comment("Comma-separated biome ids where hurricanes may start.")
                .define("overworldHurricaneBiomes", String.join(",",
                        "minecraft:ocean",
                        "minecraft:deep_ocean",
                        "minecraft:warm_ocean",
                        "minecraft:lukewarm_ocean",
                        "minecraft:deep_lukewarm_ocean",
                        "minecraft:cold_ocean",
                        "minecraft:deep_cold_ocean"));
        NETHER_SUPERSTORM_BIOMES = builder
                .comment("Comma-separated biome ids where Nether Superstorms may start.")
                .define("netherSuperstormBiomes", String.join(",",
                        "minecraft:nether_wastes",
                        "minecraft:basalt_deltas",
                        "minecraft:crimson_forest",
                        "minecraft:warped_forest",
                        "minecraft:soul_sand_valley"));
        END_VOID_RIFT_BIOMES = builder
                .comment("Comma-separated biome ids where Void Rifts may start.")
                .define("endVoidRiftBiomes", String.join(",",
                        "minecraft:the_end",
                        "minecraft:end_highlands",
                        "minecraft:end_midlands",
                        "minecraft:small_end_islands",
                        "minecraft:end_barrens"));
        builder.pop();

        // Building comes after the final pop so that every value defined above belongs to this
        // spec.
        SERVER_SPEC = builder.build();
    }

    /**
     * A private constructor keeps this a static-only holder.
     */
    private DisasterConfig() {
    }

    public static boolean shaderModLoaded() {
        return SHADER_MOD_LOADED;
    }

    /**
     * The count is rounded and then floored at 1, so a call always yields at least one particle.
     * With a shader mod and the default 0.55, a base of 10 gives round(5.5) = 6, a base of 1 gives
     * round(0.55) = 1, and a base of 0 is raised to 1.
     */
    public static int scaledParticleCount(int baseCount) {
        double scale = shaderModLoaded() ? SHADER_PARTICLE_SCALE.get() : 1.0D;
        return Math.max(1, (int) Math.round(baseCount * scale));
    }

    /**
     * Unlike the particle count, this rounds down and allows 0, so small budgets can drop to
     * nothing. With the default 0.65, a base of 8 gives floor(5.2) = 5 and a base of 1 gives
     * floor(0.65) = 0. Negative input always returns 0, and without a shader mod a non-negative
     * base comes back unchanged.
     */
    public static int scaledBlockBudget(int baseBudget) {
        double scale = shaderModLoaded() ? SHADER_BLOCK_BUDGET_SCALE.get() : 1.0D;
        return Math.max(0, (int) Math.floor(baseBudget * scale));
    }
}
