// Plain stand-in for FML's FMLEnvironment, which can't be had here. The host sets the dist before
// it loads the mod.
package net.neoforged.fml.loading;

import net.neoforged.api.distmarker.Dist;

public final class FMLEnvironment {
    public static Dist dist;

    private FMLEnvironment() {
    }
}
