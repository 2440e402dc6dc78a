// Plain stand-in for Minecraft 1.21.1's Biome, which can't be had here. A level's biome is known by
// its key alone, so the class only names the registry.
package net.minecraft.world.level.biome;

public final class Biome {
    private Biome() {
    }
}
