/*
 * Holds the client's smoothed copy of one server disaster. Each snapshot replaces the target state
 * and resets a staleness counter. Each client tick advances age and glides the displayed position
 * toward the target, extrapolated along velocity, until the instance counts as expired.
 */
package com.dalberia.client;

import com.dalberia.network.DisasterSnapshotPayload;
import com.dalberia.world.DisasterType;

import net.minecraft.world.phys.Vec3;

public final class ClientDisasterInstance {
    private final long id;
    private DisasterType type;
    private Vec3 position;
    private Vec3 targetPosition;
    private Vec3 velocity;
    private int age;
    private int duration;
    private int intensity;
    private int stage;
    private float width;
    private int staleTicks;

    public ClientDisasterInstance(DisasterSnapshotPayload payload) {
        this.id = payload.id();
        apply(payload);
        // The first snapshot sets the displayed position directly to the target; without it,
        // position stays null and the lerp in tick would fail.
        this.position = this.targetPosition;
    }

    public void apply(DisasterSnapshotPayload payload) {
        this.type = payload.disasterType();
        this.targetPosition = new Vec3(payload.x(), payload.y(), payload.z());
        this.velocity = new Vec3(payload.vx(), payload.vy(), payload.vz());
        this.age = payload.age();
        this.duration = payload.duration();
        this.intensity = payload.intensity();
        this.stage = payload.stage();
        this.width = payload.width();
        this.staleTicks = 0;
    }

    public void tick() {
        staleTicks++;
        age++;
        // Ease toward the last known position, extrapolated by velocity for up to 8 ticks since the last update.
        position = position.lerp(targetPosition.add(velocity.scale(Math.min(8, staleTicks))), 0.14D);
    }

    public long id() {
        return id;
    }

    /**
     * Expires after more than 80 ticks with no snapshot, or 80 ticks past the reported duration;
     * e.g. duration 1800 is removed once age reaches 1881.
     */
    public boolean shouldRemove() {
        return staleTicks > 80 || age > duration + 80;
    }

    public DisasterType type() {
        return type;
    }

    public Vec3 position() {
        return position;
    }

    public int age() {
        return age;
    }

    public int stage() {
        return stage;
    }

    public float width() {
        return width;
    }
}
