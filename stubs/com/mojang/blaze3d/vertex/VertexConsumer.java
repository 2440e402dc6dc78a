// Plain stand-in for Mojang's VertexConsumer, which can't be had here: it records each vertex,
// placed by its pose, with its colour.
package com.mojang.blaze3d.vertex;

import java.util.ArrayList;
import java.util.List;

public class VertexConsumer {
    private final List<float[]> vertices = new ArrayList<>();

    public VertexConsumer addVertex(PoseStack.Pose pose, float x, float y, float z) {
        vertices.add(new float[] {(float) (pose.x + x), (float) (pose.y + y), (float) (pose.z + z), 1.0F, 1.0F, 1.0F, 1.0F});
        return this;
    }

    public VertexConsumer setColor(float red, float green, float blue, float alpha) {
        float[] last = vertices.get(vertices.size() - 1);
        last[3] = red;
        last[4] = green;
        last[5] = blue;
        last[6] = alpha;
        return this;
    }

    public int vertexCount() {
        return vertices.size();
    }
}
