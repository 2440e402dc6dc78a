/*
 * Keeps each level's active disasters as saved world data, ticking them, telling clients when one
 * starts, changes or ends, and holding a cooldown between disasters. get fetches or creates the
 * one instance stored under DATA_NAME in the level's data storage, and load and save round-trip
 * the id counter, cooldown and disaster list through NBT. spawn adds a disaster with a drift
 * velocity and radius chosen by its type, while tick moves and expires disasters, restarts the
 * cooldown when one ends and, in the Overworld, periodically forces rain or thunder while a
 * disaster that uses them remains.
 */
package com.dalberia.disaster;

import com.dalberia.config.DisasterConfig;
import com.dalberia.network.DisasterRemovePayload;
import com.dalberia.network.DisasterSnapshotPayload;
import com.dalberia.world.DisasterType;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.network.PacketDistributor;

public final class DisasterManager extends SavedData {
    private static final String DATA_NAME = "dalberia_disaster_manager";
    /**
     * Pairs the empty constructor, used when nothing is saved yet, with load for saved data; get
     * hands it to computeIfAbsent.
     */
    private static final Factory<DisasterManager> FACTORY = new Factory<>(DisasterManager::new, DisasterManager::load);

    /**
     * Insertion order is the order in which disasters tick and sync.
     */
    private final List<DisasterInstance> disasters = new ArrayList<>();
    /**
     * Id for the next spawn; it starts at 1 and increments after each spawn, and the snapshot and
     * remove payloads carry it.
     */
    private long nextId = 1L;
    /**
     * Ticks left before random disasters may start again; it counts down only while no disaster is
     * active.
     */
    private int cooldownTicks;

    public static DisasterManager get(ServerLevel level) {
        return level.getDataStorage().computeIfAbsent(FACTORY, DATA_NAME);
    }

    public static DisasterManager load(CompoundTag tag, HolderLookup.Provider registries) {
        DisasterManager manager = new DisasterManager();
        // A missing NextId reads as 0, so Math.max keeps ids from ever starting at 0 or below.
        manager.nextId = Math.max(1L, tag.getLong("NextId"));
        manager.cooldownTicks = tag.getInt("CooldownTicks");

        ListTag list = tag.getList("Disasters", Tag.TAG_COMPOUND);
        for (int i = 0; i < list.size(); i++) {
            DisasterInstance instance = DisasterInstance.load(list.getCompound(i));
            // Expired disasters are dropped on load, so they never tick or sync again and do not
            // restart the cooldown.
            if (!instance.isExpired()) {
                manager.disasters.add(instance);
            }
        }

        return manager;
    }

    public CompoundTag save(CompoundTag tag, HolderLookup.Provider registries) {
        tag.putLong("NextId", nextId);
        tag.putInt("CooldownTicks", cooldownTicks);

        ListTag list = new ListTag();
        for (DisasterInstance disaster : disasters) {
            list.add(disaster.save());
        }
        tag.put("Disasters", list);
        return tag;
    }

    public void tick(ServerLevel level) {
        // The cooldown only runs down with an empty list: with 1200 ticks left and one disaster
        // active, it stays at 1200.
        if (cooldownTicks > 0 && disasters.isEmpty()) {
            cooldownTicks--;
            setDirty();
        }

        Iterator<DisasterInstance> iterator = disasters.iterator();
        while (iterator.hasNext()) {
            DisasterInstance disaster = iterator.next();
            disaster.tick(level);
            // Age and position change every tick, so the level must save them again.
            setDirty();

            if (disaster.isExpired()) {
                PacketDistributor.sendToPlayersInDimension(level, new DisasterRemovePayload(disaster.id()));
                // Removing through the iterator is what allows deleting during this loop without a
                // ConcurrentModificationException.
                iterator.remove();
                // The cooldown restarts at the configured length whenever any disaster expires,
                // even if others remain, but it only counts down once the list is empty.
                cooldownTicks = DisasterConfig.DISASTER_COOLDOWN_TICKS.get();
                setDirty();
                continue;
            }

            // shouldSync is checked against the current game time, and markSynced follows each
            // sent snapshot.
            if (disaster.shouldSync(level.getGameTime())) {
                // Periodic snapshots go only to players within 256 blocks of the disaster, with
                // null excluding no player; starts and removals go to the whole dimension.
                PacketDistributor.sendToPlayersNear(
                        level,
                        null,
                        disaster.position().x,
                        disaster.position().y,
                        disaster.position().z,
                        256.0D,
                        DisasterSnapshotPayload.from(disaster)
                );
                disaster.markSynced();
            }
        }

        // This runs after the loop, so the weather only reflects disasters that survived this
        // tick.
        applyWeather(level);
    }

    public DisasterInstance spawn(ServerLevel level, DisasterType type, Vec3 position, int durationTicks, int intensity) {
        RandomSource random = level.random;
        // A random horizontal direction is normalized, then scaled to a per-type speed in blocks
        // per tick; a tornado drifts 0.16 per tick, about 3.2 blocks a second at 20 ticks a
        // second. This switch expression has no default, so each DisasterType constant needs a
        // case here.
        Vec3 velocity = switch (type) {
            case TORNADO -> new Vec3(random.nextDouble() - 0.5D, 0.0D, random.nextDouble() - 0.5D).normalize().scale(0.16D);
            case SUPERCELL -> new Vec3(random.nextDouble() - 0.5D, 0.0D, random.nextDouble() - 0.5D).normalize().scale(0.08D);
            case SANDSTORM -> new Vec3(random.nextDouble() - 0.5D, 0.0D, random.nextDouble() - 0.5D).normalize().scale(0.22D);
            case HURRICANE -> new Vec3(random.nextDouble() - 0.5D, 0.0D, random.nextDouble() - 0.5D).normalize().scale(0.045D);
            case NETHER_SUPERSTORM -> new Vec3(0.02D, 0.0D, 0.02D);
            case VOID_RIFT, NONE -> Vec3.ZERO;
        };

        float radius = switch (type) {
            case TORNADO -> 7.0F;
            case SUPERCELL -> 64.0F;
            case SANDSTORM -> 70.0F;
            case HURRICANE -> 96.0F;
            case NETHER_SUPERSTORM -> 24.0F;
            case VOID_RIFT -> 30.0F;
            case NONE -> 0.0F;
        };

        DisasterInstance instance = new DisasterInstance(
                nextId++,
                type,
                position,
                velocity,
                durationTicks,
                intensity,
                radius
        );

        disasters.add(instance);
        cooldownTicks = 0;
        setDirty();
        // The spawn snapshot goes to every player in the dimension, not just those within the
        // 256-block sync range.
        PacketDistributor.sendToPlayersInDimension(level, DisasterSnapshotPayload.from(instance));
        return instance;
    }

    /**
     * A remove payload is sent for each disaster before the list is cleared. The cooldown is then
     * zeroed so random disasters can start on the next tick, and in the Overworld the weather is
     * set clear for 1200 ticks with rain and thunder off.
     */
    public void stopAll(ServerLevel level) {
        for (DisasterInstance disaster : disasters) {
            PacketDistributor.sendToPlayersInDimension(level, new DisasterRemovePayload(disaster.id()));
        }
        disasters.clear();
        cooldownTicks = 0;
        if (level.dimension() == Level.OVERWORLD) {
            level.setWeatherParameters(1200, 0, false, false);
        }
        setDirty();
    }

    private void applyWeather(ServerLevel level) {
        // Weather is only forced in the Overworld, while disasters exist, and on game times
        // divisible by 80, such as 160 but not 161.
        if (level.dimension() != Level.OVERWORLD || disasters.isEmpty() || level.getGameTime() % 80L != 0L) {
            return;
        }

        boolean rain = false;
        boolean thunder = false;
        for (DisasterInstance disaster : disasters) {
            // Flags are OR-ed across disasters, so one rain-using disaster is enough to turn rain
            // on.
            rain |= disaster.type().usesRain();
            thunder |= disaster.type().usesThunder();
        }

        if (rain || thunder) {
            // The clear time is 0 and the weather time 6000, and re-applying this every 80 ticks
            // keeps the weather going. If no disaster uses rain or thunder, the weather is left as
            // it is.
            level.setWeatherParameters(0, 6000, rain, thunder);
        }
    }

    public boolean hasActiveDisaster() {
        return !disasters.isEmpty();
    }

    public int cooldownTicks() {
        return cooldownTicks;
    }
}
