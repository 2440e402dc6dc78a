// Plain stand-in for Minecraft 1.21.1's Camera, which can't be had here: it sits at its entity.
package net.minecraft.client;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public class Camera {
    private final Entity entity;

    public Camera(Entity entity) {
        this.entity = entity;
    }

    public Vec3 getPosition() {
        return entity.position();
    }

    public Entity getEntity() {
        return entity;
    }
}
