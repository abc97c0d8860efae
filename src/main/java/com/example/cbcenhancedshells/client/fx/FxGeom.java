/*
 * Emits quads into a caller-supplied VertexConsumer, four vertices per quad, with each position
 * transformed by a Matrix4f. Billboards and ribbons take that matrix from an FxContext, along with
 * the two axis vectors (lx,ly,lz) and (ux,uy,uz) and the camX/camY/camZ point. The ring, wall,
 * disc and dome emitters take the matrix directly and sweep angles in segs equal steps around a
 * centre, with Y as the axis. Textured variants go through vt and add UVs, spanning u0..u1 one way
 * and 0..1 the other. Untextured ones go through v. The easing helpers at the end clamp their
 * input to [0,1] before shaping it.
 */
package com.example.cbcenhancedshells.client.fx;

import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.util.Mth;

import org.joml.Matrix4f;

/**
 * Immediate-mode billboard/ribbon emitters that add vertices directly into a
 * VertexConsumer, transformed by the context's matrix.
 */
public final class FxGeom {
    private FxGeom() {}

    /**
     * One full turn in radians (2π); the circular emitters divide it by segs or lon to get each
     * step's angle.
     */
    public static final float TAU = (float) (Math.PI * 2);

    /**
     * Adds one position-colour vertex, with the position transformed by m inside addVertex. It
     * suits untextured layers such as ADDITIVE and TRANSLUCENT, which use POSITION_COLOR.
     */
    public static void v(VertexConsumer vc, Matrix4f m,
                  float x, float y, float z, float r, float g, float b, float a) {
        vc.addVertex(m, x, y, z).setColor(r, g, b, a);
    }

    /**
     * Like v, but sets UV between position and colour, matching the POSITION_TEX_COLOR layers
     * built by FxRenderTypes.
     */
    public static void vt(VertexConsumer vc, Matrix4f m,
                   float x, float y, float z, float r, float g, float b, float a, float u, float v) {
        vc.addVertex(m, x, y, z).setUv(u, v).setColor(r, g, b, a);
    }

    /** Camera-facing quad around (cx,cy,cz) with half-size {@code size}, rotated by {@code roll}. */
    public static void billboardTex(VertexConsumer vc, FxContext c,
                             float cx, float cy, float cz, float size, float roll,
                             float r, float g, float b, float a, float u0, float u1) {
        // cr and sr are cos/sin of roll already scaled by size. This makes the half-extent vectors
        // below have length size when the context's two axis vectors are unit length and
        // perpendicular.
        float cr = Mth.cos(roll) * size;
        float sr = Mth.sin(roll) * size;
        // r is the negated (lx,ly,lz) axis turned toward (ux,uy,uz) by roll, and v is the matching
        // perpendicular. With roll = 0 this gives r = −l·size and v = u·size, and the corners are
        // centre ± r ± v.
        float rx = -c.lx * cr + c.ux * sr, ry = -c.ly * cr + c.uy * sr, rz = -c.lz * cr + c.uz * sr;
        float vx = c.lx * sr + c.ux * cr, vy = c.ly * sr + c.uy * cr, vz = c.lz * sr + c.uz * cr;
        Matrix4f m = c.matrix;
        // Corners go (−r−v), (+r−v), (+r+v), (−r+v), so the four vertices loop around the centre.
        // u0 sits on the −r side and u1 on the +r side; v is 1 on the −v edge and 0 on the +v
        // edge.
        vt(vc, m, cx - rx - vx, cy - ry - vy, cz - rz - vz, r, g, b, a, u0, 1);
        vt(vc, m, cx + rx - vx, cy + ry - vy, cz + rz - vz, r, g, b, a, u1, 1);
        vt(vc, m, cx + rx + vx, cy + ry + vy, cz + rz + vz, r, g, b, a, u1, 0);
        vt(vc, m, cx - rx + vx, cy - ry + vy, cz - rz + vz, r, g, b, a, u0, 0);
    }

    /**
     * Non-square camera-facing quad: half-width {@code w} and half-height {@code h},
     * rotated by {@code roll}.
     */
    public static void billboardTexRect(VertexConsumer vc, FxContext c,
                                 float cx, float cy, float cz, float w, float h, float roll,
                                 float r, float g, float b, float a, float u0, float u1) {
        // Unlike billboardTex, cos and sin stay unscaled here so that w and h can scale the two
        // axes separately. For example, w = 2 and h = 0.5 at roll 0 give a quad 4 units along the
        // l axis and 1 unit along the u axis.
        float cr = Mth.cos(roll), sr = Mth.sin(roll);
        float rx = (-c.lx * cr + c.ux * sr) * w, ry = (-c.ly * cr + c.uy * sr) * w, rz = (-c.lz * cr + c.uz * sr) * w;
        float vx = (c.lx * sr + c.ux * cr) * h, vy = (c.ly * sr + c.uy * cr) * h, vz = (c.lz * sr + c.uz * cr) * h;
        Matrix4f m = c.matrix;
        vt(vc, m, cx - rx - vx, cy - ry - vy, cz - rz - vz, r, g, b, a, u0, 1);
        vt(vc, m, cx + rx - vx, cy + ry - vy, cz + rz - vz, r, g, b, a, u1, 1);
        vt(vc, m, cx + rx + vx, cy + ry + vy, cz + rz + vz, r, g, b, a, u1, 0);
        vt(vc, m, cx - rx + vx, cy - ry + vy, cz - rz + vz, r, g, b, a, u0, 0);
    }

    /**
     * Untextured form of billboardTex, with the same axis maths and corner order, emitted through
     * v.
     */
    public static void billboard(VertexConsumer vc, FxContext c,
                          float cx, float cy, float cz, float size, float roll,
                          float r, float g, float b, float a) {
        float cr = Mth.cos(roll) * size;
        float sr = Mth.sin(roll) * size;
        float rx = -c.lx * cr + c.ux * sr, ry = -c.ly * cr + c.uy * sr, rz = -c.lz * cr + c.uz * sr;
        float vx = c.lx * sr + c.ux * cr, vy = c.ly * sr + c.uy * cr, vz = c.lz * sr + c.uz * cr;
        Matrix4f m = c.matrix;
        v(vc, m, cx - rx - vx, cy - ry - vy, cz - rz - vz, r, g, b, a);
        v(vc, m, cx + rx - vx, cy + ry - vy, cz + rz - vz, r, g, b, a);
        v(vc, m, cx + rx + vx, cy + ry + vy, cz + rz + vz, r, g, b, a);
        v(vc, m, cx - rx + vx, cy - ry + vy, cz - rz + vz, r, g, b, a);
    }

    /** Camera-facing quad between two points (A,B), with per-end half-width and alpha. */
    public static void ribbon(VertexConsumer vc, FxContext c,
                       float ax, float ay, float az, float bx, float by, float bz,
                       float wA, float wB, float r, float g, float b, float aA, float aB) {
        float dx = bx - ax, dy = by - ay, dz = bz - az;
        float cx = (ax + bx) * 0.5f, cy = (ay + by) * 0.5f, cz = (az + bz) * 0.5f;
        // s points from the segment's midpoint to (camX, camY, camZ). Crossing the spine d with s
        // gives a width direction perpendicular to both, so the flat quad turns toward that point.
        float sx = c.camX - cx, sy = c.camY - cy, sz = c.camZ - cz;
        // spine x view
        float ux = dy * sz - dz * sy;
        float uy = dz * sx - dx * sz;
        float uz = dx * sy - dy * sx;
        float len = net.minecraft.util.Mth.sqrt(ux * ux + uy * uy + uz * uz);
        // The cross product vanishes when d is zero or parallel to s. In that case (dz, 0, −dx) is
        // used instead, a horizontal vector perpendicular to d's XZ part. If d is also vertical or
        // zero, nothing is emitted; for example, d = (0,3,0) gives (0,0,0) and the method returns.
        if (len < 1e-6f) {
            ux = dz; uy = 0; uz = -dx;
            len = net.minecraft.util.Mth.sqrt(ux * ux + uz * uz);
            if (len < 1e-6f) return;
        }
        // After normalising, wA and wB act as true half-widths in world units at each end.
        ux /= len; uy /= len; uz /= len;
        Matrix4f m = c.matrix;
        // The vertices go A+, A−, B−, B+ around the quad. Giving each end its own width and alpha
        // lets the segment taper and fade between them.
        v(vc, m, ax + ux * wA, ay + uy * wA, az + uz * wA, r, g, b, aA);
        v(vc, m, ax - ux * wA, ay - uy * wA, az - uz * wA, r, g, b, aA);
        v(vc, m, bx - ux * wB, by - uy * wB, bz - uz * wB, r, g, b, aB);
        v(vc, m, bx + ux * wB, by + uy * wB, bz + uz * wB, r, g, b, aB);
    }

    /**
     * Same geometry as ribbon. u runs from u0 on the + side to u1 on the − side, and v runs from 0
     * at A to 1 at B.
     */
    public static void ribbonTex(VertexConsumer vc, FxContext c,
                          float ax, float ay, float az, float bx, float by, float bz,
                          float wA, float wB, float r, float g, float b, float aA, float aB, float u0, float u1) {
        float dx = bx - ax, dy = by - ay, dz = bz - az;
        float cx = (ax + bx) * 0.5f, cy = (ay + by) * 0.5f, cz = (az + bz) * 0.5f;
        float sx = c.camX - cx, sy = c.camY - cy, sz = c.camZ - cz;
        float ux = dy * sz - dz * sy;
        float uy = dz * sx - dx * sz;
        float uz = dx * sy - dy * sx;
        float len = net.minecraft.util.Mth.sqrt(ux * ux + uy * uy + uz * uz);
        if (len < 1e-6f) {
            ux = dz; uy = 0; uz = -dx;
            len = net.minecraft.util.Mth.sqrt(ux * ux + uz * uz);
            if (len < 1e-6f) return;
        }
        ux /= len; uy /= len; uz /= len;
        Matrix4f m = c.matrix;
        vt(vc, m, ax + ux * wA, ay + uy * wA, az + uz * wA, r, g, b, aA, u0, 0);
        vt(vc, m, ax - ux * wA, ay - uy * wA, az - uz * wA, r, g, b, aA, u1, 0);
        vt(vc, m, bx - ux * wB, by - uy * wB, bz - uz * wB, r, g, b, aB, u1, 1);
        vt(vc, m, bx + ux * wB, by + uy * wB, bz + uz * wB, r, g, b, aB, u0, 1);
    }

    /**
     * Flat annulus on the XZ plane (y constant): three radii/alphas emit two quad
     * rings — inner→middle ({@code aIn}→{@code aMid}) and middle→outer
     * ({@code aMid}→{@code aOut}).
     */
    public static void ringFlat(VertexConsumer vc, Matrix4f m, float cx, float cy, float cz,
                         float radIn, float radMid, float radOut,
                         float r, float g, float b, float aIn, float aMid, float aOut, int segs) {
        // Each segment emits two quads that share the radMid edge, so alpha can ramp independently
        // across the inner and outer bands. Angles start at +X and turn toward +Z; segs = 4 steps
        // a quarter turn each, and segs ≤ 0 emits nothing.
        for (int i = 0; i < segs; i++) {
            float a0 = TAU * i / segs, a1 = TAU * (i + 1) / segs;
            float c0 = net.minecraft.util.Mth.cos(a0), s0 = net.minecraft.util.Mth.sin(a0);
            float c1 = net.minecraft.util.Mth.cos(a1), s1 = net.minecraft.util.Mth.sin(a1);
            // inner -> mid
            v(vc, m, cx + c0 * radIn,  cy, cz + s0 * radIn,  r, g, b, aIn);
            v(vc, m, cx + c0 * radMid, cy, cz + s0 * radMid, r, g, b, aMid);
            v(vc, m, cx + c1 * radMid, cy, cz + s1 * radMid, r, g, b, aMid);
            v(vc, m, cx + c1 * radIn,  cy, cz + s1 * radIn,  r, g, b, aIn);
            // mid -> outer
            v(vc, m, cx + c0 * radMid, cy, cz + s0 * radMid, r, g, b, aMid);
            v(vc, m, cx + c0 * radOut, cy, cz + s0 * radOut, r, g, b, aOut);
            v(vc, m, cx + c1 * radOut, cy, cz + s1 * radOut, r, g, b, aOut);
            v(vc, m, cx + c1 * radMid, cy, cz + s1 * radMid, r, g, b, aMid);
        }
    }

    /**
     * Vertical cylindrical wall around (cx, cz) with the given radius, spanning
     * {@code y0}→{@code y0 + height}; alpha goes from {@code aBot} to {@code aTop}.
     */
    public static void wallRing(VertexConsumer vc, Matrix4f m, float cx, float y0, float cz,
                         float radius, float height, float r, float g, float b,
                         float aBot, float aTop, int segs) {
        // Each segment is one vertical quad, with its bottom edge at y0 using aBot and its top
        // edge at y0 + height using aTop, so alpha fades with height. A negative height puts the
        // wall below y0.
        for (int i = 0; i < segs; i++) {
            float a0 = TAU * i / segs, a1 = TAU * (i + 1) / segs;
            float x0 = cx + net.minecraft.util.Mth.cos(a0) * radius, z0 = cz + net.minecraft.util.Mth.sin(a0) * radius;
            float x1 = cx + net.minecraft.util.Mth.cos(a1) * radius, z1 = cz + net.minecraft.util.Mth.sin(a1) * radius;
            v(vc, m, x0, y0,        z0, r, g, b, aBot);
            v(vc, m, x1, y0,        z1, r, g, b, aBot);
            v(vc, m, x1, y0 + height, z1, r, g, b, aTop);
            v(vc, m, x0, y0 + height, z0, r, g, b, aTop);
        }
    }

    /** Flat disc on the XZ plane (y constant), center → edge fade. */
    public static void discFlat(VertexConsumer vc, Matrix4f m, float cx, float cy, float cz,
                         float radius, float r, float g, float b,
                         float aCenter, float aEdge, int segs) {
        // Each slice repeats the centre vertex so the slice still takes four vertices in a quad
        // stream. Alpha then interpolates from aCenter at the middle to aEdge at the rim.
        for (int i = 0; i < segs; i++) {
            float a0 = TAU * i / segs, a1 = TAU * (i + 1) / segs;
            // degenerate quad: the center vertex is emitted twice to form a triangle
            v(vc, m, cx, cy, cz, r, g, b, aCenter);
            v(vc, m, cx, cy, cz, r, g, b, aCenter);
            v(vc, m, cx + net.minecraft.util.Mth.cos(a0) * radius, cy, cz + net.minecraft.util.Mth.sin(a0) * radius, r, g, b, aEdge);
            v(vc, m, cx + net.minecraft.util.Mth.cos(a1) * radius, cy, cz + net.minecraft.util.Mth.sin(a1) * radius, r, g, b, aEdge);
        }
    }

    /**
     * Upper hemisphere built from {@code lat} rings × {@code lon} segments.
     * aRim is the alpha at the equator/edge, aTop at the apex (vertical alpha ramp).
     */
    public static void dome(VertexConsumer vc, Matrix4f m, float cx, float cy, float cz,
                     float radius, float r, float g, float b,
                     float aRim, float aTop, int lat, int lon) {
        // sphere cap (latitude rings)
        for (int j = 0; j < lat; j++) {
            // f0 and f1 are elevations from 0 at the rim to π/2 at the apex; with lat = 4 they
            // step by π/8. The ring height sin f·radius rises while the ring radius cos f·radius
            // shrinks, so the top band closes to roughly a point.
            float f0 = (float) (Math.PI / 2 * j / lat);
            float f1 = (float) (Math.PI / 2 * (j + 1) / lat);
            float y0 = net.minecraft.util.Mth.sin(f0) * radius;
            float y1 = net.minecraft.util.Mth.sin(f1) * radius;
            float rr0 = net.minecraft.util.Mth.cos(f0) * radius;
            float rr1 = net.minecraft.util.Mth.cos(f1) * radius;
            // Alpha is lerped by band index rather than by height. With lat = 4, aRim = 1 and aTop
            // = 0, the band edges get 1, 0.75, 0.5, 0.25 and 0.
            float al0 = net.minecraft.util.Mth.lerp((float) j / lat, aRim, aTop);
            float al1 = net.minecraft.util.Mth.lerp((float) (j + 1) / lat, aRim, aTop);
            // Each latitude band is split into lon quads around the Y axis. Zero or negative lat
            // or lon emits nothing.
            for (int i = 0; i < lon; i++) {
                float t0 = TAU * i / lon, t1 = TAU * (i + 1) / lon;
                float c0 = net.minecraft.util.Mth.cos(t0), s0 = net.minecraft.util.Mth.sin(t0);
                float c1 = net.minecraft.util.Mth.cos(t1), s1 = net.minecraft.util.Mth.sin(t1);
                v(vc, m, cx + c0 * rr0, cy + y0, cz + s0 * rr0, r, g, b, al0);
                v(vc, m, cx + c1 * rr0, cy + y0, cz + s1 * rr0, r, g, b, al0);
                v(vc, m, cx + c1 * rr1, cy + y1, cz + s1 * rr1, r, g, b, al1);
                v(vc, m, cx + c0 * rr1, cy + y1, cz + s0 * rr1, r, g, b, al1);
            }
        }
    }

    // ---- easing helpers ----
    public static float clamp01(float v) { return v < 0 ? 0 : (v > 1 ? 1 : v); }

    /**
     * Starts fast and eases into 1: t = 0.5 gives 1 − 0.25 = 0.75. Because input is clamped first,
     * the result stays in [0,1].
     */
    public static float easeOutQuad(float t) {
        t = clamp01(t);
        return 1f - (1f - t) * (1f - t);
    }

    /**
     * Stronger ease-out than the quadratic: t = 0.5 gives 1 − 0.125 = 0.875.
     */
    public static float easeOutCubic(float t) {
        t = clamp01(t);
        float u = 1f - t;
        return 1f - u * u * u;
    }

    /**
     * Front-loads even more of the change: t = 0.5 gives 1 − 0.0625 = 0.9375.
     */
    public static float easeOutQuart(float t) {
        t = clamp01(t);
        float u = 1f - t;
        return 1f - u * u * u * u;
    }

    /** Smoothstep 3t²−2t³. */
    public static float smooth(float t) {
        // Has zero slope at both ends; for example, t = 0.25 gives 0.0625 · 2.5 = 0.15625.
        t = clamp01(t);
        return t * t * (3f - 2f * t);
    }

    /** Bell envelope sin(clamp(t)·π) ∈ [0,1]. */
    public static float bell(float t) {
        // Peaks at 1 when t = 0.5 and falls to about 0 at both ends. Because of the clamp, input
        // outside [0,1] gives about 0.
        t = clamp01(t);
        return net.minecraft.util.Mth.sin(t * (float) Math.PI);
    }

    /** Fractional part. */
    public static float frac(float v) {
        // Subtracts the floor, so negative inputs wrap upward: frac(−0.25) = −0.25 − (−1) = 0.75.
        return v - net.minecraft.util.Mth.floor(v);
    }

}
