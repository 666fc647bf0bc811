/*
 * Draws a field of eruption points that each pass through a warning phase and then an eruption
 * phase, with timing set by a per-point delay in ticks. The constructor groups point indices by
 * delay so that onTick can look up which points erupt on the current tick. On each of those ticks,
 * onTick spawns a shockwave and a decal per point as separate effects. Render recomputes from the
 * interpolated time which points are warning or erupting and draws them in four batches: ground
 * circles, column cylinders, energy beams and flash billboards.
 */
package com.alsator.client.vfx;

import com.alsator.client.CameraShake;
import com.alsator.client.Draw;
import com.alsator.client.VfxInstance;
import com.alsator.client.VfxManager;
import com.alsator.dragon.EdpMath;

import it.unimi.dsi.fastutil.ints.Int2ObjectOpenHashMap;
import it.unimi.dsi.fastutil.ints.IntArrayList;

import net.minecraft.world.phys.Vec3;

/**
 * Rupture Field: a pattern of warning circles, then vertical eruption columns
 * with a shockwave and decal per point.
 */
public final class RuptureVfx extends VfxInstance {

    /**
     * Length of the warning phase in ticks, which ends exactly at the point's delay.
     */
    private static final int WARN = 14;
    /**
     * Length of the eruption phase in ticks, which starts at the point's delay.
     */
    private static final int ERUPT = 10;

    private final Vec3[] points;
    private final int[] delays;
    private final float radius;
    private final int color;

    /**
     * Scratch arrays reused every frame and sized to the point count, since each point can be in
     * each phase at most once; render fills only the first warningCount or eruptCount entries.
     */
    private final int[] warningIndices;
    private final float[] warningAlphas;
    private final int[] eruptIndices;
    private final float[] eruptProgress;
    /**
     * Maps a tick to the indices of points whose delay equals that tick, so onTick avoids scanning
     * every point.
     */
    private final Int2ObjectOpenHashMap<IntArrayList> triggers = new Int2ObjectOpenHashMap<>();

    public RuptureVfx(Vec3[] points, int[] delays, float radius, int color) {
        // The lifetime covers the latest eruption plus its full ERUPT window and two spare ticks;
        // for example, delays {5, 20} give 20 + 10 + 2 = 32 ticks.
        super(maxDelay(delays) + ERUPT + 2);
        this.points = points;
        this.delays = delays;
        this.radius = radius;
        this.color = color;
        this.warningIndices = new int[points.length];
        this.warningAlphas = new float[points.length];
        this.eruptIndices = new int[points.length];
        this.eruptProgress = new float[points.length];
        for (int i = 0; i < delays.length; i++) {
            triggers.computeIfAbsent(delays[i], k -> new IntArrayList()).add(i);
        }
    }

    /**
     * Starts at 0, so an empty or all-negative delay array yields 0.
     */
    private static int maxDelay(int[] delays) {
        int max = 0;
        for (int d : delays) {
            max = Math.max(max, d);
        }
        return max;
    }

    @Override
    protected void onTick() {
        // Matched against the exact age, so each point's burst fires once, on the tick its delay
        // names.
        IntArrayList due = triggers.get(age);
        if (due == null) return;
        for (int n = 0; n < due.size(); n++) {
            int i = due.getInt(n);
            Vec3 p = points[i];
            VfxManager.add(new ShockwaveVfx(p, radius * 1.8F, 10, color, false));
            VfxManager.add(new DecalVfx(p, radius * 1.4F, 60, color, true));
            // Only even indices shake the camera, which halves the shake sources when many points
            // erupt together.
            if ((i % 2) == 0) CameraShake.addAt(p, 0.35F, 18, 6);
        }
    }

    @Override
    public void render(float partialTick) {
        float t = time(partialTick);
        int warningCount = 0;
        int eruptCount = 0;
        for (int i = 0; i < points.length; i++) {
            // The warning window is [delay - 14, delay); with delay 20 it runs from t = 6 to 20,
            // and the alpha ramps over the first 4 ticks, reaching 0.5 at t = 8.
            float warning = t - (delays[i] - WARN);
            if (warning >= 0 && warning < WARN) {
                warningIndices[warningCount] = i;
                warningAlphas[warningCount++] = Math.min(1f, warning / 4f);
            }
            // The eruption window is [delay, delay + 10); at t = 25 with delay 20, progress is
            // 0.5.
            float erupt = t - delays[i];
            if (erupt >= 0 && erupt < ERUPT) {
                eruptIndices[eruptCount] = i;
                eruptProgress[eruptCount++] = erupt / ERUPT;
            }
        }

        if (Draw.begin(Draw.Material.GROUND)) {
            for (int n = 0; n < warningCount; n++) {
                Draw.ground(points[warningIndices[n]], radius, color, warningAlphas[n]);
            }
            Draw.end(Draw.GROUND_WARNING, 0.5f, 0f, 0f);
        }

        int hot = Draw.mix(color, 0xFFFFFF, 0.5f);

        if (Draw.begin(Draw.Material.SPHERE)) {
            for (int n = 0; n < eruptCount; n++) {
                int i = eruptIndices[n];
                float k = eruptProgress[n];
                // Progress is doubled before easing, so the column rises over the first half of
                // the eruption; meanwhile its radius shrinks from 0.9 to 0.5 of the base radius
                // and it fades out linearly.
                float h = 5.5F * EdpMath.easeOut(k * 2f);
                Vec3 p = points[i];
                Draw.cylinder(p, p.add(0, h, 0), radius * (0.9F - 0.4F * k), 16, color, 1f - k, 2f);
            }
            Draw.end(Draw.SPHERE_SHELL, 2.5f, 2.0f, 1.2f);
        }

        if (Draw.begin(Draw.Material.ENERGY)) {
            for (int n = 0; n < eruptCount; n++) {
                int i = eruptIndices[n];
                float k = eruptProgress[n];
                float a = 1f - k;
                float h = 7F * EdpMath.easeOut(k * 2f);
                Vec3 p = points[i];
                Draw.beam(p, p.add(0, h, 0), 0.2F + 1.4F * a, hot, a, 2f);
            }
            Draw.end(3f, 1.0f, 2.0f, Draw.MODE_STRIP);
        }

        if (Draw.begin(Draw.Material.ENERGY)) {
            for (int n = 0; n < eruptCount; n++) {
                int i = eruptIndices[n];
                float a = 1f - eruptProgress[n];
                Draw.billboard(points[i].add(0, 1.0, 0), 1F + 2.5F * radius * a, color, a);
            }
            Draw.end(0.5f, 2.0f, 2.0f, Draw.MODE_RADIAL);
        }
    }
}
