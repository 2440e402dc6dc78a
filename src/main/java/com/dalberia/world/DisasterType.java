/*
 * Lists disaster kinds with their wire ids and the weather effects each uses; id and byId convert
 * between a constant and its lowercase name, falling back to NONE.
 */
package com.dalberia.world;

import java.util.Locale;

public enum DisasterType {
    NONE,
    TORNADO,
    SUPERCELL,
    SANDSTORM,
    HURRICANE,
    NETHER_SUPERSTORM,
    VOID_RIFT;

    public String id() {
        return name().toLowerCase(Locale.ROOT);
    }

    public boolean usesRain() {
        return this == TORNADO || this == SUPERCELL || this == HURRICANE;
    }

    /**
     * Thunder covers the rain types plus NETHER_SUPERSTORM, which uses thunder without rain.
     */
    public boolean usesThunder() {
        return this == TORNADO || this == SUPERCELL || this == HURRICANE || this == NETHER_SUPERSTORM;
    }

    public static DisasterType byId(String id) {
        for (DisasterType type : values()) {
            if (type.id().equals(id)) {
                return type;
            }
        }
        return NONE;
    }
}
