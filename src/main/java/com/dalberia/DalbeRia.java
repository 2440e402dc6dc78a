/*
 * Wires the mod into NeoForge at construction. Network payload registration goes on the mod bus
 * and a server-side config spec is registered. Level-tick and command-registration listeners go on
 * the game-wide NeoForge bus.
 */
package com.dalberia;

import com.dalberia.command.DisasterCommands;
import com.dalberia.config.DisasterConfig;
import com.dalberia.event.LevelTickHandler;
import com.dalberia.network.ModNetworking;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.NeoForge;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Mod(DalbeRia.MOD_ID)
public final class DalbeRia {
    public static final String MOD_ID = "dalberia";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    public DalbeRia(IEventBus modBus, ModContainer modContainer) {
        // Payload registration is a mod-bus event, unlike the gameplay listeners below, which must
        // be on NeoForge.EVENT_BUS to fire.
        modBus.addListener(ModNetworking::register);
        modContainer.registerConfig(ModConfig.Type.SERVER, DisasterConfig.SERVER_SPEC);

        NeoForge.EVENT_BUS.addListener(LevelTickHandler::onLevelTick);
        NeoForge.EVENT_BUS.addListener(DisasterCommands::register);
    }
}
