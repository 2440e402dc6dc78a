// Plain stand-in for Mojang's PoseStack, which can't be had here. The mod only translates, so a
// pose is a translation.
package com.mojang.blaze3d.vertex;

import java.util.ArrayDeque;
import java.util.Deque;

public class PoseStack {
    private final Deque<Pose> poses = new ArrayDeque<>();

    public PoseStack() {
        poses.push(new Pose(0.0D, 0.0D, 0.0D));
    }

    public void pushPose() {
        Pose last = last();
        poses.push(new Pose(last.x, last.y, last.z));
    }

    public void popPose() {
        poses.pop();
    }

    public void translate(double x, double y, double z) {
        Pose last = last();
        poses.pop();
        poses.push(new Pose(last.x + x, last.y + y, last.z + z));
    }

    public Pose last() {
        return poses.peek();
    }

    public static final class Pose {
        final double x;
        final double y;
        final double z;

        Pose(double x, double y, double z) {
            this.x = x;
            this.y = y;
            this.z = z;
        }
    }
}
