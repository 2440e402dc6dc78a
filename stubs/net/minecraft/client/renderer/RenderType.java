// Plain stand-in for Minecraft 1.21.1's RenderType, which can't be had here.
package net.minecraft.client.renderer;

public final class RenderType {
    private static final RenderType DEBUG_QUADS = new RenderType();

    private RenderType() {
    }

    public static RenderType debugQuads() {
        return DEBUG_QUADS;
    }
}
