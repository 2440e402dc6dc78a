// Plain stand-in for Minecraft 1.21.1's ResourceKey, which can't be had here.
package net.minecraft.resources;

public record ResourceKey<T>(ResourceLocation location) {
}
