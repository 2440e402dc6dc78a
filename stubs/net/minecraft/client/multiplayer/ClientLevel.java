// Plain stand-in for Minecraft 1.21.1's ClientLevel, which can't be had here.
package net.minecraft.client.multiplayer;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;

public class ClientLevel extends Level {
    public ClientLevel(ResourceKey<Level> dimension, ResourceLocation biome, long seed) {
        super(dimension, biome, seed);
    }
}
