package com.example.cbcenhancedshells.client.fx;

import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.Camera;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;
import org.joml.Vector3f;

/**
 * Per-frame render context handed to each {@link FxEffect}: the level pose already
 * translated for absolute world coordinates, the camera basis for camera-facing
 * quads, and the buffer source with lazily-created FX batches.
 *
 * <p>A batch is only created when an effect asks for it, and the created batches
 * are flushed once the frame's effects finish rendering ({@link #endBatches()}):
 * translucent, inner fire, smoke, near smoke, additive, fire, glow.
 */
public final class FxContext {

    /** Pose matrix for absolute world coordinates. */
    public final Matrix4f matrix;
    /** Camera world position. */
    public final float camX, camY, camZ;
    /**
     * Left, up and forward come from the camera at the moment of construction and span the basis
     * for camera-facing quads.
     */
    public final float lx, ly, lz; // camera left
    public final float ux, uy, uz; // camera up
    public final float fx, fy, fz; // camera forward (look direction, unit)
    public final MultiBufferSource.BufferSource buffers;
    /** 0..1 within the current game tick. */
    public final float partial;
    /** Unpaused client ticks counted by the FX manager, fractional — drive animation from this. */
    public final float time;
    /**
     * Detail scalar = (particles option scale) × graphics × configured quality.
     * Effects multiply their counts by this.
     */
    public final float quality;
    /** Sky darkening from time of day, as reported by the level. */
    public final float skyLight;
    /**
     * Unit vector toward the sun in the X-Y plane; falls back to straight overhead
     * when the sun is near or below the horizon.
     */
    public final float sunX, sunY, sunZ;

    private VertexConsumer additive;
    private VertexConsumer translucent;
    private VertexConsumer smoke;
    private VertexConsumer smokeNear;
    private VertexConsumer fire;
    private VertexConsumer fireInner;
    private VertexConsumer glow;

    public FxContext(Matrix4f matrix, Camera camera, MultiBufferSource.BufferSource buffers,
                     float partial, float time, float quality, float skyLight, float sunAngle) {
        this.matrix = matrix;
        Vec3 cam = camera.getPosition();
        this.camX = (float) cam.x;
        this.camY = (float) cam.y;
        this.camZ = (float) cam.z;
        Vector3f l = camera.getLeftVector();
        Vector3f u = camera.getUpVector();
        Vector3f f = camera.getLookVector();
        this.lx = l.x();
        this.ly = l.y();
        this.lz = l.z();
        this.ux = u.x();
        this.uy = u.y();
        this.uz = u.z();
        this.fx = f.x();
        this.fy = f.y();
        this.fz = f.z();
        this.buffers = buffers;
        this.partial = partial;
        this.time = time;
        this.quality = quality;
        this.skyLight = skyLight;
        // Sun direction rotated from straight overhead (angle 0) by the sun angle.
        float sx = -(float) Math.sin(sunAngle);
        float sy = (float) Math.cos(sunAngle);
        // A cosine below 0.08 means the sun is about 85 degrees or more from overhead, so lighting
        // keeps a stable overhead direction through dusk and night.
        if (sy < 0.08f) {
            sx = 0f; // near or below the horizon, fall back to straight overhead
            sy = 1f;
        }
        // The vector is already unit length from sin/cos or the (0,1) fallback; dividing by the
        // length keeps it unit-length anyway.
        float len = (float) Math.sqrt(sx * sx + sy * sy);
        this.sunX = sx / len;
        this.sunY = sy / len;
        // The sun path is taken to lie in the X-Y plane, so Z is always zero.
        this.sunZ = 0f;
    }

    /**
     * Each batch accessor fetches its buffer once per context, so endBatches flushes only the
     * render types that were actually drawn to this frame.
     */
    public VertexConsumer additive() {
        if (additive == null) {
            additive = buffers.getBuffer(FxRenderTypes.ADDITIVE);
        }
        return additive;
    }

    public VertexConsumer translucent() {
        if (translucent == null) {
            translucent = buffers.getBuffer(FxRenderTypes.TRANSLUCENT);
        }
        return translucent;
    }

    /** Soft smoke sheets — see {@link FxRenderTypes#softTex}. */
    public VertexConsumer smoke() {
        if (smoke == null) {
            smoke = buffers.getBuffer(FxRenderTypes.softTex(FxRenderTypes.TEX_SMOKE));
        }
        return smoke;
    }

    public VertexConsumer smokeNear() {
        if (smokeNear == null) {
            smokeNear = buffers.getBuffer(FxRenderTypes.softTex(FxRenderTypes.TEX_SMOKE_NEAR));
        }
        return smokeNear;
    }

    public VertexConsumer fire() {
        if (fire == null) {
            fire = buffers.getBuffer(FxRenderTypes.additiveTex(FxRenderTypes.TEX_FIRE));
        }
        return fire;
    }

    /** Inner fire — see {@link FxRenderTypes#additiveTexInner}. */
    public VertexConsumer fireInner() {
        if (fireInner == null) {
            fireInner = buffers.getBuffer(FxRenderTypes.additiveTexInner(FxRenderTypes.TEX_FIRE));
        }
        return fireInner;
    }

    public VertexConsumer glow() {
        if (glow == null) {
            glow = buffers.getBuffer(FxRenderTypes.additiveTex(FxRenderTypes.TEX_GLOW));
        }
        return glow;
    }

    /** Squared distance from the camera to a world point. */
    public float distSq(float x, float y, float z) {
        float dx = x - camX;
        float dy = y - camY;
        float dz = z - camZ;
        return dx * dx + dy * dy + dz * dz;
    }

    /** Flushes every created batch in a fixed order; called once per frame. */
    void endBatches() {
        // Translucent and soft smoke sheets are flushed before the additive layers, so glow and
        // fire blend over what has already been drawn.
        if (translucent != null) {
            buffers.endBatch(FxRenderTypes.TRANSLUCENT);
        }
        // The render type passed to endBatch must match the one used in fireInner() so that the
        // same buffer is flushed.
        if (fireInner != null) {
            buffers.endBatch(FxRenderTypes.additiveTexInner(FxRenderTypes.TEX_FIRE));
        }
        if (smoke != null) {
            buffers.endBatch(FxRenderTypes.softTex(FxRenderTypes.TEX_SMOKE));
        }
        if (smokeNear != null) {
            buffers.endBatch(FxRenderTypes.softTex(FxRenderTypes.TEX_SMOKE_NEAR));
        }
        if (additive != null) {
            buffers.endBatch(FxRenderTypes.ADDITIVE);
        }
        if (fire != null) {
            buffers.endBatch(FxRenderTypes.additiveTex(FxRenderTypes.TEX_FIRE));
        }
        if (glow != null) {
            buffers.endBatch(FxRenderTypes.additiveTex(FxRenderTypes.TEX_GLOW));
        }
    }
}
