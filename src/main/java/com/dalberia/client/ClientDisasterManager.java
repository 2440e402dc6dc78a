/*
 * Keeps the client-side table of active disasters keyed by server id. Snapshot and removal
 * payloads feed it, it is ticked once per client tick, and rendering and viewport code read it.
 * influenceAt turns every disaster near the camera into a single blended fog, tint and
 * camera-shake influence. The table is one static map shared by all of these callers.
 */
package com.dalberia.client;

import com.dalberia.network.DisasterSnapshotPayload;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

public final class ClientDisasterManager {
    /**
     * Insertion-ordered, so disasters() iterates in arrival order; entries persist across
     * snapshots so their smoothing state survives.
     */
    private static final Map<Long, ClientDisasterInstance> DISASTERS = new LinkedHashMap<>();

    private ClientDisasterManager() {
    }

    public static void accept(DisasterSnapshotPayload payload) {
        // compute keeps the existing instance on an update, so its smoothed position is not reset;
        // only an unseen id creates a new one.
        DISASTERS.compute(payload.id(), (id, existing) -> {
            if (existing == null) {
                return new ClientDisasterInstance(payload);
            }
            existing.apply(payload);
            return existing;
        });
    }

    public static void remove(long id) {
        DISASTERS.remove(id);
    }

    public static void tick() {
        Minecraft minecraft = Minecraft.getInstance();
        ClientLevel level = minecraft.level;
        // With no loaded level, e.g. after leaving a world, all entries are dropped instead of
        // ticked.
        if (level == null) {
            DISASTERS.clear();
            return;
        }

        Iterator<ClientDisasterInstance> iterator = DISASTERS.values().iterator();
        while (iterator.hasNext()) {
            ClientDisasterInstance disaster = iterator.next();
            disaster.tick();
            if (disaster.shouldRemove()) {
                // Removing through the iterator avoids a ConcurrentModificationException while
                // walking the map.
                iterator.remove();
            }
        }
    }

    /**
     * Returns the map's live view, not a copy, so later accept, remove or tick calls show through
     * it.
     */
    public static Collection<ClientDisasterInstance> disasters() {
        return DISASTERS.values();
    }

    public static EnvironmentInfluence influenceAt(Vec3 cameraPosition) {
        EnvironmentInfluence best = EnvironmentInfluence.NONE;
        for (ClientDisasterInstance disaster : DISASTERS.values()) {
            float radius = switch (disaster.type()) {
                case TORNADO -> 78.0F;
                case SUPERCELL -> 145.0F;
                case SANDSTORM -> 130.0F;
                case HURRICANE -> 190.0F;
                case NETHER_SUPERSTORM -> 72.0F;
                case VOID_RIFT -> 92.0F;
                case NONE -> 0.0F;
            };
            if (radius <= 0.0F) {
                continue;
            }

            float distance = (float) cameraPosition.distanceTo(disaster.position());
            // Strength falls linearly from 1 at the centre to 0 at the radius; e.g. a camera 39
            // blocks from a tornado (radius 78) gets 0.5.
            float strength = Mth.clamp(1.0F - distance / radius, 0.0F, 1.0F);
            if (strength <= 0.0F) {
                continue;
            }

            EnvironmentInfluence current = switch (disaster.type()) {
                // Only the first field and the shake scale with distance; tint and fog planes are
                // fixed per type. A tornado at strength 0.5 yields 0.36 strength and 0.09 shake.
                case TORNADO -> new EnvironmentInfluence(strength * 0.72F, 0.42F, 0.46F, 0.49F, 3.0F, 72.0F, strength * 0.18F);
                case SUPERCELL -> new EnvironmentInfluence(strength * 0.82F, 0.28F, 0.32F, 0.38F, 2.0F, 58.0F, strength * 0.22F);
                case SANDSTORM -> new EnvironmentInfluence(strength * 0.94F, 0.76F, 0.53F, 0.29F, 0.5F, 26.0F, strength * 0.14F);
                case HURRICANE -> new EnvironmentInfluence(strength * 0.86F, 0.20F, 0.27F, 0.33F, 1.0F, 44.0F, strength * 0.28F);
                case NETHER_SUPERSTORM -> new EnvironmentInfluence(strength * 0.75F, 0.82F, 0.20F, 0.08F, 1.0F, 48.0F, strength * 0.16F);
                case VOID_RIFT -> new EnvironmentInfluence(strength * 0.80F, 0.10F, 0.04F, 0.18F, 0.4F, 38.0F, strength * 0.25F);
                case NONE -> EnvironmentInfluence.NONE;
            };
            best = best.merge(current);
        }
        return best;
    }

    public record EnvironmentInfluence(float strength, float red, float green, float blue, float fogNear, float fogFar, float cameraShake) {
        public static final EnvironmentInfluence NONE = new EnvironmentInfluence(0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F);

        /**
         * Strengths add, capped at 1, and each colour channel leans toward the stronger side by
         * its share. Fog planes take the nearer value and shake the larger. For strengths 0.36 and
         * 0.41: total 0.77, other weight 0.41/0.77 ≈ 0.53.
         */
        EnvironmentInfluence merge(EnvironmentInfluence other) {
            // Zero-strength sides are returned as-is, so NONE's zero fog distances can never win
            // the min below and blank out the view.
            if (other.strength <= 0.0F) {
                return this;
            }
            if (this.strength <= 0.0F) {
                return other;
            }

            float total = Mth.clamp(this.strength + other.strength, 0.0F, 1.0F);
            float otherWeight = other.strength / (this.strength + other.strength);
            return new EnvironmentInfluence(
                    total,
                    Mth.lerp(otherWeight, this.red, other.red),
                    Mth.lerp(otherWeight, this.green, other.green),
                    Mth.lerp(otherWeight, this.blue, other.blue),
                    Math.min(this.fogNear, other.fogNear),
                    Math.min(this.fogFar, other.fogFar),
                    Math.max(this.cameraShake, other.cameraShake)
            );
        }
    }
}
