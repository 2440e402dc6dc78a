// Plain stand-in for Minecraft 1.21.1's RegistryFriendlyByteBuf, which can't be had here. The
// stand-in keeps no registries, so it adds nothing to the buffer it extends.
package net.minecraft.network;

import io.netty.buffer.ByteBuf;

public class RegistryFriendlyByteBuf extends FriendlyByteBuf {
    public RegistryFriendlyByteBuf(ByteBuf source) {
        super(source);
    }
}
