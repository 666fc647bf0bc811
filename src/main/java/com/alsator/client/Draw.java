package com.alsator.client;

import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.MeshData;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.blaze3d.vertex.VertexFormat;

import it.unimi.dsi.fastutil.ints.Int2ObjectOpenHashMap;
import it.unimi.dsi.fastutil.longs.Long2ObjectOpenHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3f;
import org.joml.Vector4f;

public final class Draw {

    /**
     * Starts at a value frameNumber never holds, so the first terrain call always fills the cache.
     */
    private static long terrainFrame = Long.MIN_VALUE;
    private static double terrainX;
    private static double terrainZ;
    private static float terrainHalf;
    private static float terrainLift;
    private static int terrainCells;

    private static final RandomSource LIGHTNING_RANDOM = RandomSource.create(0L);

    /* ---- per-frame camera state --------------------------------------- */

    /** Frame counter, incremented in {@link #setup}. */
    private static long frameNumber;

    public static long frameNumber() {
        return frameNumber;
    }

    /* ---- cached unit circles and unit spheres ------------------------- */

    /** Unit-circle cos/sin tables keyed by segment count; float[2][n+1]
     *  holding cosines in row 0 and sines in row 1, computed once. */
    private static final Int2ObjectOpenHashMap<float[][]> CIRCLES = new Int2ObjectOpenHashMap<>();

    /** Unit-sphere vertex meshes keyed by (rings, segments) packed into a
     *  long. Flat float[] of (rings+1)*(segments+1) vertices, stored as x,y,z
     *  triplets — reused for every sphere radius since the shape is the
     *  same, only the scale changes. */
    private static final Long2ObjectOpenHashMap<float[]> SPHERES = new Long2ObjectOpenHashMap<>();

    /** Scratch side vectors for {@link #ribbon}, grown to the largest
     *  polyline seen so a ribbon allocates nothing per frame. */
    private static double[] sideX = new double[16];
    private static double[] sideY = new double[16];
    private static double[] sideZ = new double[16];

    private static double[] terrainHeights = new double[0];

    /** Two-point scratch for {@link #beam}. */
    private static final Vec3[] beamPoints = new Vec3[2];
    private static final float[] beamWidths = new float[2];
    private static final float[] beamAlphas = new float[2];

    public static final int MODE_STRIP = 0;
    public static final int MODE_RADIAL = 1;
    public static final int MODE_RING = 2;
    public static final int MODE_RIFT = 3;
    public static final int GROUND_SCORCH = 0;
    public static final int GROUND_SCORCH_GLOW = 1;
    public static final int GROUND_CRACK = 2;
    public static final int GROUND_WARNING = 3;
    public static final int GROUND_SAFE = 4;
    public static final int GROUND_DANGER = 5;
    public static final int SPHERE_SHIELD = 0;
    public static final int SPHERE_DARK = 1;
    public static final int SPHERE_ORB = 2;
    public static final int SPHERE_SHELL = 3;
    public static final int DISTORT_LENS = 0;
    public static final int DISTORT_RIFT = 1;
    public static final int DISTORT_BAND = 2;

    private static float[][] circle(int segments) {
        float[][] tab = CIRCLES.get(segments);
        if (tab == null) {
            // There are n+1 entries so the loops can read index i+1 for the last segment. Entry n
            // is the angle 2π and closes the loop onto entry 0.
            tab = new float[2][segments + 1];
            for (int i = 0; i <= segments; i++) {
                float a = Mth.TWO_PI * i / segments;
                tab[0][i] = Mth.cos(a);
                tab[1][i] = Mth.sin(a);
            }
            CIRCLES.put(segments, tab);
        }
        return tab;
    }

    /** Unit sphere vertex positions for an (rings, segments) banded mesh. */
    private static float[] sphereMesh(int rings, int segments) {
        // rings go in the high 32 bits and segments in the low 32. The mask stops a negative
        // segments value from sign-extending over the rings bits.
        long key = (long) rings << 32 | (segments & 0xFFFFFFFFL);
        float[] mesh = SPHERES.get(key);
        if (mesh == null) {
            // There is a duplicate seam column at s = segments, so u can reach 1 without wrapping.
            // For example, 8 rings and 16 segments give 9*17 = 153 vertices, or 459 floats.
            mesh = new float[(rings + 1) * (segments + 1) * 3];
            for (int r = 0; r <= rings; r++) {
                // phi runs from 0 to π, so ring 0 is the top pole (y = 1) and the last ring is the
                // bottom pole (y = -1).
                float phi = Mth.PI * r / rings;
                float sp = Mth.sin(phi);
                for (int s = 0; s <= segments; s++) {
                    float theta = Mth.TWO_PI * s / segments;
                    int v = (r * (segments + 1) + s) * 3;
                    mesh[v] = sp * Mth.cos(theta);
                    mesh[v + 1] = Mth.cos(phi);
                    mesh[v + 2] = sp * Mth.sin(theta);
                }
            }
            SPHERES.put(key, mesh);
        }
        return mesh;
    }

    /**
     * Render materials. The ordinal selects the pipeline passed to
     * {@link EdpGpu#draw}.
     */
    public enum Material {
        /** Additive energy. */
        ENERGY(true),
        /** Additive ground fx. */
        GROUND(true),
        /** Alpha-blended ground fx. */
        GROUND_ALPHA(false),
        /** Additive, with per-vertex normals. */
        SPHERE(true),
        /** Alpha-blended, with per-vertex normals. */
        SPHERE_ALPHA(false),
        /** Distortion with per-vertex normals. Requires a valid
         *  {@link SceneCopy}; draws nothing without one. */
        DISTORT(false);

        final boolean additive;

        Material(boolean additive) {
            this.additive = additive;
        }
    }

    /* ---- current vertex state ----------------------------------------- */

    private static BufferBuilder buffer;
    private static Material current;
    private static boolean hasNormal;
    /**
     * The default normal points straight up (+Y) until normal() is called.
     */
    private static float nx, ny = 1, nz;
    private static double camX, camY, camZ;

    /** Camera position, cached per frame in {@link #setup}. */
    private static Vec3 camPos = Vec3.ZERO;

    /** Camera right/up axes in world space for billboards and ribbons. */
    private static Vec3 camRight = new Vec3(1, 0, 0);
    private static Vec3 camUp = new Vec3(0, 1, 0);

    private Draw() {
    }

    public static void setup(CameraRenderState camera) {
        // The terrain height cache is keyed on this counter, so each setup call forces a fresh
        // heightmap read.
        frameNumber++;
        camPos = camera.pos;
        camX = camPos.x;
        camY = camPos.y;
        camZ = camPos.z;
        Vector3f right = new Vector3f(-1, 0, 0).rotate(camera.orientation);
        Vector3f up = new Vector3f(0, 1, 0).rotate(camera.orientation);
        // Negating the rotated -X gives the rotated +X, so camRight is the camera's right axis in
        // world space.
        camRight = new Vec3(-right.x(), -right.y(), -right.z());
        camUp = new Vec3(up.x(), up.y(), up.z());
    }

    public static Vec3 cameraPos() {
        return camPos;
    }

    /** Starts a QUADS batch. Returns false — draw nothing — when a needed
     *  render target is unavailable (distortion before its first capture). */
    public static boolean begin(Material material) {
        // When this returns false, current and buffer are left as they were, so the caller must
        // emit no vertices and must not call end.
        if (material == Material.DISTORT && !SceneCopy.ready()) {
            return false;
        }
        current = material;
        // Only these materials use a vertex format with normals. For the others, normal() just
        // records state that vertex() ignores.
        hasNormal = material == Material.SPHERE || material == Material.SPHERE_ALPHA
                || material == Material.DISTORT;
        VertexFormat format = DefaultVertexFormat.POSITION_TEX_COLOR;
        if (hasNormal) {
            format = DefaultVertexFormat.POSITION_TEX_COLOR_NORMAL;
        }
        buffer = Tesselator.getInstance().begin(VertexFormat.Mode.QUADS, format);
        return true;
    }

    /**
     * Finishes the batch: packs the vertices and submits them for rendering
     * with the given shader params.
     */
    public static void end(float paramX, float paramY, float paramZ, float paramW) {
        // The buffer is cleared before the null check, so an empty batch still closes it. Each
        // begin must be paired with exactly one end, and a second end fails on the null buffer.
        MeshData mesh = buffer.build();
        buffer = null;
        if (mesh == null) {
            return;
        }
        // The material's ordinal picks the pipeline, so reordering or inserting Material constants
        // changes which pipeline every batch uses.
        EdpGpu.draw(mesh, current.ordinal(), new Vector4f(paramX, paramY, paramZ, paramW), new Vector4f(1.0f));
    }

    /** Subsequent normals apply to subsequently emitted vertices (sphere mode). */
    public static void normal(double x, double y, double z) {
        nx = (float) x;
        ny = (float) y;
        nz = (float) z;
    }

    public static void vertex(double x, double y, double z, float u, float v, int rgb, float alpha) {
        float r = ((rgb >> 16) & 0xFF) / 255.0f;
        float g = ((rgb >> 8) & 0xFF) / 255.0f;
        float b = (rgb & 0xFF) / 255.0f;
        // Positions are made camera-relative in double before the cast to float, which keeps
        // precision far from the world origin. So setup must run each frame before any vertex is
        // emitted.
        VertexConsumer consumer = buffer.addVertex((float) (x - camX), (float) (y - camY), (float) (z - camZ))
                .setUv(u, v)
                .setColor(r, g, b, Mth.clamp(alpha, 0.0f, 1.0f));
        if (hasNormal) {
            consumer.setNormal(nx, ny, nz);
        }
    }

    public static void vertex(Vec3 pos, float u, float v, int rgb, float alpha) {
        vertex(pos.x, pos.y, pos.z, u, v, rgb, alpha);
    }

    /* ---- primitives ---------------------------------------------------- */

    /** A quad with its corners in a/b/c/d order. */
    public static void quad(Vec3 a, Vec3 b, Vec3 c, Vec3 d, int rgb, float alpha) {
        vertex(a, 0, 0, rgb, alpha);
        vertex(b, 0, 1, rgb, alpha);
        vertex(c, 1, 1, rgb, alpha);
        vertex(d, 1, 0, rgb, alpha);
    }

    /** A quad at {@code center} spanned by the two half-axes. */
    public static void plane(Vec3 center, Vec3 right, Vec3 up, int rgb, float alpha) {
        Vec3 normal = right.cross(up);
        // When right and up are parallel or zero, the near-zero cross product is passed on
        // unnormalized.
        if (normal.lengthSqr() > 1.0e-8) {
            normal = normal.normalize();
        }
        normal(normal.x, normal.y, normal.z);
        quad(center.subtract(right).subtract(up), center.subtract(right).add(up),
                center.add(right).add(up), center.add(right).subtract(up), rgb, alpha);
    }

    /** A face-camera quad of the given world size centered on the point. */
    public static void billboard(Vec3 center, float size, int rgb, float alpha) {
        float half = size * 0.5f;
        plane(center, camRight.scale(half), camUp.scale(half), rgb, alpha);
    }

    /** Flat horizontal quad (+Y normal), slightly raised to avoid z-fighting. */
    public static void ground(Vec3 center, float half, int rgb, float alpha) {
        // The 0.04 lift keeps the quad just above the block surface.
        double y = center.y + 0.04;
        normal(0, 1, 0);
        vertex(center.x - half, y, center.z - half, 0, 0, rgb, alpha);
        vertex(center.x - half, y, center.z + half, 0, 1, rgb, alpha);
        vertex(center.x + half, y, center.z + half, 1, 1, rgb, alpha);
        vertex(center.x + half, y, center.z - half, 1, 0, rgb, alpha);
    }

    /**
     * Ground-hugging grid mesh following the heightmap, lifted by
     * {@code lift} above the surface. Heights are cached for the current
     * frame and arguments. Cells with a corner more than 16 blocks below
     * the center are left out.
     */
    public static void terrain(Vec3 center, float half, int cells, float lift, int rgb, float alpha) {
        ClientLevel level = Minecraft.getInstance().level;
        if (level == null) {
            return;
        }

        int vertices = cells + 1;
        // The array only ever grows. Only the first (cells+1)^2 entries are used, for example 81
        // for 8 cells.
        if (terrainHeights.length < vertices * vertices) {
            terrainHeights = new double[vertices * vertices];
        }
        double[] heights = terrainHeights;
        double step = half * 2.0 / cells;
        double x0 = center.x - half;
        double z0 = center.z - half;

        // Heights are recomputed only when the frame or any argument differs, compared by exact
        // equality. center.y is not part of the key because it only feeds the cutoff below, not
        // the heights.
        if (terrainFrame != frameNumber
                || terrainX != center.x
                || terrainZ != center.z
                || terrainHalf != half
                || terrainCells != cells
                || terrainLift != lift) {
            // Neighbouring grid vertices that floor to the same block column reuse the height
            // already read instead of querying the level again. For example, half 2 with 16 cells
            // gives a step of 0.25, so about four vertices share each block.
            int previousX = Integer.MIN_VALUE;
            for (int i = 0; i < vertices; i++) {
                int x = Mth.floor(x0 + i * step);
                int previousZ = Integer.MIN_VALUE;
                for (int j = 0; j < vertices; j++) {
                    int z = Mth.floor(z0 + j * step);
                    if (i > 0 && x == previousX) {
                        // Copying from the previous row is valid because z for a given j is the
                        // same in every row.
                        heights[i * vertices + j] = heights[(i - 1) * vertices + j];
                    } else if (j > 0 && z == previousZ) {
                        heights[i * vertices + j] = heights[i * vertices + (j - 1)];
                    } else {
                        heights[i * vertices + j] = level.getHeight(Heightmap.Types.MOTION_BLOCKING,
                                x, z) + lift;
                    }
                    previousZ = z;
                }
                previousX = x;
            }
            terrainFrame = frameNumber;
            terrainX = center.x;
            terrainZ = center.z;
            terrainHalf = half;
            terrainCells = cells;
            terrainLift = lift;
        }

        double floor = center.y - 16.0;
        normal(0, 1, 0);

        for (int i = 0; i < cells; i++) {
            for (int j = 0; j < cells; j++) {
                double h00 = heights[i * vertices + j];
                double h01 = heights[i * vertices + j + 1];
                double h11 = heights[(i + 1) * vertices + j + 1];
                double h10 = heights[(i + 1) * vertices + j];
                // A cell is dropped if any one of its corners is below the floor, which keeps
                // quads from stretching down into drops more than 16 blocks below center.
                if (h00 < floor || h01 < floor || h11 < floor || h10 < floor) {
                    continue;
                }
                float u0 = (float) i / cells;
                float u1 = (float) (i + 1) / cells;
                float v0 = (float) j / cells;
                float v1 = (float) (j + 1) / cells;

                vertex(x0 + i * step, h00, z0 + j * step, u0, v0, rgb, alpha);
                vertex(x0 + i * step, h01, z0 + (j + 1) * step, u0, v1, rgb, alpha);
                vertex(x0 + (i + 1) * step, h11, z0 + (j + 1) * step, u1, v1, rgb, alpha);
                vertex(x0 + (i + 1) * step, h10, z0 + j * step, u1, v0, rgb, alpha);
            }
        }
    }

    /**
     * A camera-facing ribbon along a polyline with per-point widths and
     * alphas; v sweeps across the width and u runs from {@code uStart} to
     * {@code uEnd} along the length.
     */
    public static void ribbon(Vec3[] points, float[] widths, float[] alphas, int rgb, float uStart, float uEnd) {
        int n = points.length;
        if (n < 2) {
            return;
        }

        // All three side arrays grow together. widths and alphas must hold at least points.length
        // entries.
        if (sideX.length < n) {
            sideX = new double[n];
            sideY = new double[n];
            sideZ = new double[n];
        }
        // Side vectors: across both the travel direction and the view ray.
        for (int i = 0; i < n; i++) {
            // End points use a one-sided difference toward their only neighbour. Interior points
            // use the central difference between prev and next.
            Vec3 prev = points[Math.max(0, i - 1)];
            Vec3 next = points[Math.min(n - 1, i + 1)];
            double tx = next.x - prev.x;
            double ty = next.y - prev.y;
            double tz = next.z - prev.z;

            double vx = camPos.x - points[i].x;
            double vy = camPos.y - points[i].y;
            double vz = camPos.z - points[i].z;

            double sx = ty * vz - tz * vy;
            double sy = tz * vx - tx * vz;
            double sz = tx * vy - ty * vx;

            // If the travel direction is parallel to the view ray, or two points coincide, the
            // cross product vanishes, so the camera right axis is used instead.
            if (sx * sx + sy * sy + sz * sz < 1.0e-8) {
                sx = camRight.x;
                sy = camRight.y;
                sz = camRight.z;
            }
            double len = Math.sqrt(sx * sx + sy * sy + sz * sz);
            double half = widths[i] * 0.5;

            sideX[i] = (len < 1.0e-4 ? 0 : sx / len) * half;
            sideY[i] = (len < 1.0e-4 ? 0 : sy / len) * half;
            sideZ[i] = (len < 1.0e-4 ? 0 : sz / len) * half;
        }
        // A fixed up normal; it only takes effect in materials that carry normals.
        normal(0, 1, 0);

        for (int i = 0; i < n - 1; i++) {
            float u0 = Mth.lerp((float) i / (n - 1), uStart, uEnd);
            float u1 = Mth.lerp((float) (i + 1) / (n - 1), uStart, uEnd);
            Vec3 a = points[i];
            Vec3 b = points[i + 1];
            vertex(a.x - sideX[i], a.y - sideY[i], a.z - sideZ[i], u0, 0, rgb, alphas[i]);
            vertex(a.x + sideX[i], a.y + sideY[i], a.z + sideZ[i], u0, 1, rgb, alphas[i]);
            vertex(b.x + sideX[i + 1], b.y + sideY[i + 1], b.z + sideZ[i + 1], u1, 1, rgb, alphas[i + 1]);
            vertex(b.x - sideX[i + 1], b.y - sideY[i + 1], b.z - sideZ[i + 1], u1, 0, rgb, alphas[i + 1]);
        }
    }

    /** A two-point ribbon: a beam with one uniform width and alpha. */
    public static void beam(Vec3 a, Vec3 b, float width, int rgb, float alpha, float uEnd) {
        // Static scratch arrays are reused so a beam allocates nothing. They keep the last beam's
        // endpoints afterwards.
        beamPoints[0] = a;
        beamPoints[1] = b;
        beamWidths[0] = width;
        beamWidths[1] = width;
        beamAlphas[0] = alpha;
        beamAlphas[1] = alpha;
        ribbon(beamPoints, beamWidths, beamAlphas, rgb, 0, uEnd);
    }

    /** Orthonormal basis perpendicular to {@code axis}. */
    public static Vec3[] basis(Vec3 axis) {
        Vec3 n = axis.normalize();
        Vec3 ref = new Vec3(0, 1, 0);
        // For a nearly vertical axis, the +Y reference would give a near-zero cross product, so +X
        // is used instead.
        if (Math.abs(n.y) > 0.9) {
            ref = new Vec3(1, 0, 0);
        }
        Vec3 u = n.cross(ref).normalize();
        // n and u are orthonormal, so this cross product is already unit length; normalize only
        // corrects rounding.
        Vec3 v = n.cross(u).normalize();
        return new Vec3[]{u, v};
    }

    /**
     * An open cylinder between two points, without caps; u runs from 0 to
     * {@code uEnd} along the axis and v around the circumference.
     */
    public static void cylinder(Vec3 a, Vec3 b, float radius, int segments, int rgb, float alpha, float uEnd) {
        Vec3 axis = b.subtract(a);
        // A near-zero axis would have no usable basis, so nothing is drawn.
        if (axis.lengthSqr() < 1.0e-6) {
            return;
        }
        Vec3[] base = basis(axis);
        float[][] circle = circle(segments);
        for (int i = 0; i < segments; i++) {
            double c0 = circle[0][i], s0 = circle[1][i];
            double x0 = base[0].x * c0 + base[1].x * s0;
            double y0 = base[0].y * c0 + base[1].y * s0;
            double z0 = base[0].z * c0 + base[1].z * s0;
            double c1 = circle[0][i + 1], s1 = circle[1][i + 1];
            double x1 = base[0].x * c1 + base[1].x * s1;
            double y1 = base[0].y * c1 + base[1].y * s1;
            double z1 = base[0].z * c1 + base[1].z * s1;
            float v0 = (float) i / segments, v1 = (float) (i + 1) / segments;

            // Each edge of the quad gets its own radial normal, so shading is smooth around the
            // cylinder.
            normal(x0, y0, z0);
            vertex(a.x + x0 * radius, a.y + y0 * radius, a.z + z0 * radius, 0, v0, rgb, alpha);
            vertex(b.x + x0 * radius, b.y + y0 * radius, b.z + z0 * radius, uEnd, v0, rgb, alpha);
            normal(x1, y1, z1);
            vertex(b.x + x1 * radius, b.y + y1 * radius, b.z + z1 * radius, uEnd, v1, rgb, alpha);
            vertex(a.x + x1 * radius, a.y + y1 * radius, a.z + z1 * radius, 0, v1, rgb, alpha);
        }
    }

    /**
     * A UV sphere: u follows longitude, v latitude, and the normals point
     * radially outward.
     */
    public static void sphere(Vec3 c, float radius, int rings, int segments, int rgb, float alpha) {
        float[] mesh = sphereMesh(rings, segments);
        for (int i = 0; i < rings; i++) {
            for (int j = 0; j < segments; j++) {
                int a = (i * (segments + 1) + j) * 3;
                int b = ((i + 1) * (segments + 1) + j) * 3;
                // a is the upper ring and b the ring below. a+3 and b+3 are the next segment, and
                // the seam column means j+1 never wraps.
                sphereVertex(c, radius, mesh, a, (float) j / segments, (float) i / rings, rgb, alpha);
                sphereVertex(c, radius, mesh, b, (float) j / segments, (float) (i + 1) / rings, rgb, alpha);
                sphereVertex(c, radius, mesh, b + 3, (float) (j + 1) / segments, (float) (i + 1) / rings, rgb, alpha);
                sphereVertex(c, radius, mesh, a + 3, (float) (j + 1) / segments, (float) i / rings, rgb, alpha);
            }
        }
    }

    private static void sphereVertex(Vec3 c, float radius, float[] mesh, int offset, float u, float v, int rgb, float alpha) {
        double sx = mesh[offset], sy = mesh[offset + 1], sz = mesh[offset + 2];
        normal(sx, sy, sz);
        vertex(c.x + sx * radius, c.y + sy * radius, c.z + sz * radius, u, v, rgb, alpha);
    }

    /**
     * An annulus in the plane perpendicular to {@code axis}. Alpha goes from
     * {@code alphaInner} at the inner edge to {@code alphaOuter} at the outer
     * edge; {@code uRepeat} repeats u along the circumference.
     */
    public static void ring(Vec3 c, Vec3 axis, float inner, float outer, int segments, int rgb,
            float alphaInner, float alphaOuter, float uRepeat) {
        Vec3[] base = basis(axis);
        Vec3 n = axis.normalize();
        // The whole annulus shares one normal along the axis.
        normal(n.x, n.y, n.z);
        float[][] circle = circle(segments);
        for (int i = 0; i < segments; i++) {
            double c0 = circle[0][i], s0 = circle[1][i];
            double x0 = base[0].x * c0 + base[1].x * s0;
            double y0 = base[0].y * c0 + base[1].y * s0;
            double z0 = base[0].z * c0 + base[1].z * s0;
            double c1 = circle[0][i + 1], s1 = circle[1][i + 1];
            double x1 = base[0].x * c1 + base[1].x * s1;
            double y1 = base[0].y * c1 + base[1].y * s1;
            double z1 = base[0].z * c1 + base[1].z * s1;
            // u spans 0 to uRepeat around the circle. For example, uRepeat 4 over 32 segments
            // advances u by 0.125 per segment.
            float u0 = uRepeat * i / segments;
            float u1 = uRepeat * (i + 1) / segments;
            vertex(c.x + x0 * inner, c.y + y0 * inner, c.z + z0 * inner, u0, 0, rgb, alphaInner);
            vertex(c.x + x0 * outer, c.y + y0 * outer, c.z + z0 * outer, u0, 1, rgb, alphaOuter);
            vertex(c.x + x1 * outer, c.y + y1 * outer, c.z + z1 * outer, u1, 1, rgb, alphaOuter);
            vertex(c.x + x1 * inner, c.y + y1 * inner, c.z + z1 * inner, u1, 0, rgb, alphaInner);
        }
    }

    /**
     * A jagged bolt polyline between two points: random offsets perpendicular
     * to the axis that shrink to zero at the endpoints. The same seed always
     * gives the same bolt.
     */
    public static Vec3[] lightning(Vec3 a, Vec3 b, int segments, double jitter, long seed) {
        RandomSource random = LIGHTNING_RANDOM;
        // Reseeding the shared generator on every call makes the bolt depend only on its
        // arguments, not on earlier calls.
        random.setSeed(seed);
        Vec3 axis = b.subtract(a);
        Vec3[] base = basis(axis);
        Vec3[] points = new Vec3[segments + 1];
        for (int i = 0; i <= segments; i++) {
            double t = (double) i / segments;
            Vec3 p = a.add(axis.scale(t));
            if (i > 0 && i < segments) {
                // The sin(tπ) envelope is 0 at the ends and 1 in the middle. With 4 segments, the
                // interior points scale by about 0.707, 1, and 0.707.
                double envelope = Math.sin(t * Math.PI);
                // Each offset lies in [-jitter, jitter) times the envelope.
                double ox = (random.nextDouble() - 0.5) * 2.0 * jitter * envelope;
                double oy = (random.nextDouble() - 0.5) * 2.0 * jitter * envelope;
                p = p.add(base[0].scale(ox)).add(base[1].scale(oy));
            }
            points[i] = p;
        }
        return points;
    }

    /* ---- color --------------------------------------------------------- */

    public static int rgb(float r, float g, float b) {
        // Values are truncated, not rounded, and clamped. For example, 0.5 gives 127, and 1.2
        // gives 255.
        int ri = Mth.clamp((int) (r * 255.0f), 0, 255);
        int gi = Mth.clamp((int) (g * 255.0f), 0, 255);
        int bi = Mth.clamp((int) (b * 255.0f), 0, 255);
        return (ri << 16) | (gi << 8) | bi;
    }

    /** Weighted blend of two packed rgb ints; k = 1 picks b. */
    public static int mix(int a, int b, float k) {
        float ar = ((a >> 16) & 0xFF) / 255.0f, ag = ((a >> 8) & 0xFF) / 255.0f, ab = (a & 0xFF) / 255.0f;
        float br = ((b >> 16) & 0xFF) / 255.0f, bg = ((b >> 8) & 0xFF) / 255.0f, bb = (b & 0xFF) / 255.0f;
        // A k outside 0..1 extrapolates, and rgb then clamps each channel to 0..255.
        return rgb(Mth.lerp(k, ar, br), Mth.lerp(k, ag, bg), Mth.lerp(k, ab, bb));
    }
}
