// Plain stand-in for FML's ModConfig, which can't be had here.
package net.neoforged.fml.config;

public final class ModConfig {
    private ModConfig() {
    }

    // SERVER configs live in the world's serverconfig folder.
    public enum Type {
        SERVER
    }
}
