// Plain stand-in for Minecraft 1.21.1's LivingEntity, which can't be had here.
package net.minecraft.world.entity;

public class LivingEntity extends Entity {
}
