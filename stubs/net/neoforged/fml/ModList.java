// Plain stand-in for FML's ModList, which can't be had here: the ids of the loaded mods, which the
// host names.
package net.neoforged.fml;

import java.util.HashSet;
import java.util.Set;

public final class ModList {
    private static final ModList INSTANCE = new ModList();

    private final Set<String> loaded = new HashSet<>();

    private ModList() {
    }

    public static ModList get() {
        return INSTANCE;
    }

    public boolean isLoaded(String modId) {
        return loaded.contains(modId);
    }

    /**
     * Host: marks a mod as loaded.
     */
    public void add(String modId) {
        loaded.add(modId);
    }
}
