// Plain stand-in for Minecraft 1.21.1's Holder, which can't be had here: a registry entry that
// may know its key.
package net.minecraft.core;

import java.util.Optional;

import net.minecraft.resources.ResourceKey;

public interface Holder<T> {
    Optional<ResourceKey<T>> unwrapKey();
}
