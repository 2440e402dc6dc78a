// Plain stand-in for Minecraft 1.21.1's Heightmap, which can't be had here. The stand-in's ground
// has no leaves, so both types give the same height.
package net.minecraft.world.level.levelgen;

public final class Heightmap {
    private Heightmap() {
    }

    public enum Types {
        MOTION_BLOCKING,
        MOTION_BLOCKING_NO_LEAVES
    }
}
