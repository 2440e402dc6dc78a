// Plain stand-in for Minecraft 1.21.1's EnderMan, which can't be had here.
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.LivingEntity;

public class EnderMan extends LivingEntity {
}
