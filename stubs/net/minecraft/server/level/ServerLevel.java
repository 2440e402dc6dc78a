// Plain stand-in for Minecraft 1.21.1's ServerLevel, which can't be had here: a level with its
// players, its saved data under <world>/<dimension>/data, and its weather.
package net.minecraft.server.level;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.DimensionDataStorage;

public class ServerLevel extends Level {
    private final DimensionDataStorage dataStorage;
    private boolean raining;
    private boolean thundering;
    private int weatherTicks;

    public ServerLevel(ResourceKey<Level> dimension, ResourceLocation biome, long seed, Path worldFolder) {
        super(dimension, biome, seed);
        this.dataStorage = new DimensionDataStorage(worldFolder.resolve(dimension.location().path()).resolve("data"));
    }

    public List<ServerPlayer> players() {
        return entities().stream().filter(ServerPlayer.class::isInstance).map(ServerPlayer.class::cast).toList();
    }

    public DimensionDataStorage getDataStorage() {
        return dataStorage;
    }

    // Rain or thunder lasts weatherTime ticks; clear weather lasts clearTime.
    public void setWeatherParameters(int clearTime, int weatherTime, boolean raining, boolean thundering) {
        this.raining = raining;
        this.thundering = thundering;
        this.weatherTicks = raining || thundering ? weatherTime : clearTime;
    }

    public boolean isRaining() {
        return raining;
    }

    public boolean isThundering() {
        return thundering;
    }

    /**
     * Host: a game tick, after which weather whose time has run out stops.
     */
    @Override
    public void tick() {
        super.tick();
        if (weatherTicks > 0 && --weatherTicks == 0) {
            raining = false;
            thundering = false;
        }
    }
}
