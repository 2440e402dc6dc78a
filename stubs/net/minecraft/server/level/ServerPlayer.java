// Plain stand-in for Minecraft 1.21.1's ServerPlayer, which can't be had here.
package net.minecraft.server.level;

import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player {
}
