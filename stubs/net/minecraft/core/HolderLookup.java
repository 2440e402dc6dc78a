// Plain stand-in for Minecraft 1.21.1's HolderLookup, which can't be had here. The stand-in keeps
// no registries, so a Provider only names the type that saved data is handed.
package net.minecraft.core;

public interface HolderLookup {
    interface Provider {
    }
}
