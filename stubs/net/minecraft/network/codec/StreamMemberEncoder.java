// Plain stand-in for Minecraft 1.21.1's StreamMemberEncoder, which can't be had here: an encoder
// written as a method of the value it encodes.
package net.minecraft.network.codec;

@FunctionalInterface
public interface StreamMemberEncoder<O, T> {
    void encode(T value, O buffer);
}
