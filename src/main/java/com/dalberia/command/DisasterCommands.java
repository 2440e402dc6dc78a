/*
 * Registers the /dalberia command tree when commands are built and maps each literal to a handler.
 * The disaster literals start a test event of fixed length and intensity at the caller's block
 * position through LevelTickHandler. stop asks the caller level's DisasterManager to end its
 * events. Both handlers report back to the source and return 1 as the success count Brigadier
 * expects.
 */
package com.dalberia.command;

import com.dalberia.disaster.DisasterManager;
import com.dalberia.event.LevelTickHandler;
import com.dalberia.world.DisasterType;
import com.mojang.brigadier.CommandDispatcher;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.neoforged.neoforge.event.RegisterCommandsEvent;

/**
 * Operator test commands: /dalberia <type> starts a disaster at the caller, and
 * /dalberia stop ends them.
 */
public final class DisasterCommands {
    /**
     * 20 ticks per second for 90 seconds gives 1800 ticks.
     */
    private static final int TEST_DURATION_TICKS = 20 * 90;
    private static final int TEST_INTENSITY = 5;

    private DisasterCommands() {
    }

    public static void register(RegisterCommandsEvent event) {
        CommandDispatcher<CommandSourceStack> dispatcher = event.getDispatcher();
        // The permission check sits on the root, so every subcommand, stop included, is hidden and
        // refused below level 2.
        dispatcher.register(Commands.literal("dalberia")
                .requires(source -> source.hasPermission(2))
                .then(Commands.literal("tornado").executes(context -> startAtPlayer(context.getSource(), DisasterType.TORNADO)))
                .then(Commands.literal("supercell").executes(context -> startAtPlayer(context.getSource(), DisasterType.SUPERCELL)))
                .then(Commands.literal("sandstorm").executes(context -> startAtPlayer(context.getSource(), DisasterType.SANDSTORM)))
                .then(Commands.literal("hurricane").executes(context -> startAtPlayer(context.getSource(), DisasterType.HURRICANE)))
                .then(Commands.literal("nether_superstorm").executes(context -> startAtPlayer(context.getSource(), DisasterType.NETHER_SUPERSTORM)))
                .then(Commands.literal("void_rift").executes(context -> startAtPlayer(context.getSource(), DisasterType.VOID_RIFT)))
                .then(Commands.literal("stop").executes(context -> stop(context.getSource())))
        );
    }

    private static int startAtPlayer(CommandSourceStack source, DisasterType type) {
        ServerLevel level = source.getLevel();
        // containing floors each coordinate, so a caller at x = -0.5 gets block x -1.
        BlockPos epicenter = BlockPos.containing(source.getPosition());
        LevelTickHandler.startAt(level, type, epicenter, TEST_DURATION_TICKS, TEST_INTENSITY);
        // Passing true also broadcasts the feedback to other operators and the log.
        source.sendSuccess(() -> Component.literal("Started " + type.id() + " at " + epicenter.toShortString()), true);
        return 1;
    }

    private static int stop(CommandSourceStack source) {
        // The same level is used both to look up the manager and as the argument to stopAll.
        DisasterManager.get(source.getLevel()).stopAll(source.getLevel());
        source.sendSuccess(() -> Component.literal("Stopped active DalbeRia event."), true);
        return 1;
    }
}
