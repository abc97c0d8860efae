// Stand-in for Minecraft's Camera: position and yaw/pitch, with the look, up and left vectors computed from them.
package net.minecraft.client;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix3f;
import org.joml.Quaternionf;
import org.joml.Vector3f;

public class Camera {
    private Vec3 position = Vec3.ZERO;
    private float yRot, xRot;
    private final Vector3f forwards = new Vector3f(0, 0, 1);
    private final Vector3f up = new Vector3f(0, 1, 0);
    private final Vector3f left = new Vector3f(1, 0, 0);
    private final Quaternionf rotation = new Quaternionf().rotationY((float) Math.PI);

    /** Places the camera at the entity's eyes, looking where it looks. */
    public void setup(Entity entity, float partialTick) {
        // partialTick is ignored, so the camera sits at the current eye position; Minecraft's
        // Camera interpolates between the previous and current tick.
        setPosition(entity.getEyePosition());
        setRotation(entity.getYRot(), entity.getXRot());
    }

    public void setPosition(Vec3 position) {
        this.position = position;
    }

    /** Yaw 0 looks toward +Z, 90 toward -X; pitch 90 looks straight down. */
    public void setRotation(float yRot, float xRot) {
        this.yRot = yRot;
        this.xRot = xRot;
        double y = Math.toRadians(yRot), p = Math.toRadians(xRot);
        forwards.set((float) (-Math.sin(y) * Math.cos(p)), (float) -Math.sin(p), (float) (Math.cos(y) * Math.cos(p)));
        left.set((float) Math.cos(y), 0f, (float) Math.sin(y));
        forwards.cross(left, up).normalize();
        // Camera space looks down -Z with +Y up and +X right: the rotation maps those axes onto the world vectors.
        rotation.setFromNormalized(new Matrix3f(-left.x, -left.y, -left.z, up.x, up.y, up.z,
                -forwards.x, -forwards.y, -forwards.z));
    }

    /** Camera-to-world rotation; a view matrix is its inverse (conjugate). */
    public Quaternionf rotation() {
        return rotation;
    }

    public Vec3 getPosition() {
        return position;
    }

    public float getYRot() {
        return yRot;
    }

    public float getXRot() {
        return xRot;
    }

    public Vector3f getLookVector() {
        return forwards;
    }

    public Vector3f getUpVector() {
        return up;
    }

    public Vector3f getLeftVector() {
        return left;
    }
}
