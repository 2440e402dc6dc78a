// Plain stand-in for Minecraft 1.21.1's NBT Tag, which can't be had here. Tags are written to disk
// with Java serialization instead of the NBT format.
package net.minecraft.nbt;

import java.io.Serializable;

public interface Tag extends Serializable {
    int TAG_COMPOUND = 10;
}
