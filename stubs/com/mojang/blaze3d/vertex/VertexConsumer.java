// Stand-in for Blaze3D's VertexConsumer: receives vertices (the buffer stand-in counts them).
package com.mojang.blaze3d.vertex;

import org.joml.Matrix4f;

public interface VertexConsumer {
    VertexConsumer addVertex(float x, float y, float z);

    default VertexConsumer addVertex(Matrix4f pose, float x, float y, float z) {
        org.joml.Vector3f v = pose.transformPosition(x, y, z, new org.joml.Vector3f());
        return addVertex(v.x, v.y, v.z);
    }

    VertexConsumer setColor(float r, float g, float b, float a);

    VertexConsumer setUv(float u, float v);
}
