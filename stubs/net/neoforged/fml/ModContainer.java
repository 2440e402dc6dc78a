// Plain stand-in for FML's ModContainer, which can't be had here: it keeps the mod's configs for
// the host to load.
package net.neoforged.fml;

import java.util.EnumMap;
import java.util.Map;

import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.ModConfigSpec;

public class ModContainer {
    private final Map<ModConfig.Type, ModConfigSpec> configs = new EnumMap<>(ModConfig.Type.class);

    public void registerConfig(ModConfig.Type type, ModConfigSpec spec) {
        configs.put(type, spec);
    }

    /**
     * Host: the spec registered for that type, or null.
     */
    public ModConfigSpec getConfig(ModConfig.Type type) {
        return configs.get(type);
    }
}
