// Plain stand-in for Minecraft 1.21.1's Player, which can't be had here.
package net.minecraft.world.entity.player;

import net.minecraft.world.entity.LivingEntity;

public class Player extends LivingEntity {
}
