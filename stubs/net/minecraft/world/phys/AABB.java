// Plain stand-in for Minecraft 1.21.1's AABB, which can't be had here.
package net.minecraft.world.phys;

import net.minecraft.core.BlockPos;

public class AABB {
    private final Vec3 min;
    private final Vec3 max;

    public AABB(Vec3 first, Vec3 second) {
        this.min = new Vec3(Math.min(first.x, second.x), Math.min(first.y, second.y), Math.min(first.z, second.z));
        this.max = new Vec3(Math.max(first.x, second.x), Math.max(first.y, second.y), Math.max(first.z, second.z));
    }

    public AABB(BlockPos pos) {
        this(new Vec3(pos.getX(), pos.getY(), pos.getZ()), new Vec3(pos.getX() + 1, pos.getY() + 1, pos.getZ() + 1));
    }

    public AABB inflate(double amount) {
        return inflate(amount, amount, amount);
    }

    public AABB inflate(double dx, double dy, double dz) {
        return new AABB(min.add(-dx, -dy, -dz), max.add(dx, dy, dz));
    }

    public boolean contains(Vec3 point) {
        return point.x >= min.x && point.x < max.x
                && point.y >= min.y && point.y < max.y
                && point.z >= min.z && point.z < max.z;
    }
}
