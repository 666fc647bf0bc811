/*
 * Animates a singularity through three timed phases and ends it with a collapse burst. scale turns
 * a tick time into one size factor: it eases up during form, pulses by up to 4% through active,
 * then shrinks during collapse. onTick, renderDistortion and render all read that factor, so every
 * layer grows and collapses together. onTick tints the screen while the player is inside radius.
 * It fires the shockwave, shake and flash once, on the tick where age equals the sum of the three
 * phases; the two extra lifetime ticks let that tick happen.
 */
package com.alsator.client.vfx;

import com.alsator.client.CameraShake;
import com.alsator.client.Draw;
import com.alsator.client.ScreenFx;
import com.alsator.client.VfxInstance;
import com.alsator.client.VfxManager;
import com.alsator.dragon.EdpMath;

import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

/**
 * Black hole: forms, holds while pulsing slightly, then collapses into a
 * shockwave. Drawn as a dark core with a tilted accretion disk, a rim,
 * spiraling streaks and a dark patch on the terrain below.
 */
public final class BlackHoleVfx extends VfxInstance {
    private final Vec3 pos;
    /**
     * Phase lengths in ticks, played in order: form, active, collapse.
     */
    private final int form;
    private final int active;
    private final int collapse;
    /**
     * Sets how far the screen tint reaches, how large the ground patch is and where the streak
     * spiral starts.
     */
    private final float radius;
    private final int color;

    public BlackHoleVfx(Vec3 pos, int form, int active, int collapse, float radius, int color) {
        super(form + active + collapse + 2);
        this.pos = pos;
        this.form = form;
        this.active = active;
        this.collapse = collapse;
        this.radius = radius;
        this.color = color;
    }

    /**
     * The form phase is checked first. Past it, c measures progress into collapse and stays at or
     * below zero while active lasts. Example with form 10, active 40, collapse 10: t 30 gives c -1
     * and a size near 1; t 55 gives c 0.5 and a size of 1 minus 0.9 times easeIn(0.5).
     */
    private float scale(float t) {
        if (t < form) {
            return EdpMath.easeOut(t / form);
        }
        float c = (t - form - active) / collapse;
        if (c <= 0) {
            return 1f + 0.04f * Mth.sin(t * 0.5f);
        }
        return 1f - EdpMath.easeIn(c) * 0.9f;
    }

    @Override
    protected void onTick() {
        int end = form + active + collapse;
        // This fires only once, and the return keeps the proximity tint off on that tick.
        if (age == end) {
            VfxManager.add(new ShockwaveVfx(pos, 14f, 22, color, true));
            CameraShake.addAt(pos, 2.2f, 50f, 20);
            if (distanceToPlayer(pos) < 20) {
                ScreenFx.flash(0.55f);
                ScreenFx.chromatic(0.8f);
            }
            return;
        }
        if (age < end) {
            // Proximity effect: ramps with closeness and with scale, so it
            // only bites while the singularity is at size.
            double d = distanceToPlayer(pos);
            // near is positive only inside radius. With radius 20 and the player 5 away, near is
            // 0.75, so at full size sustain gets 0.3375 and 0.45.
            float near = 1f - (float) (d / radius);
            if (near > 0) {
                float s = scale(age);
                ScreenFx.sustain(0.45f * near * s, 0.6f * near * s, 0x1A0A26);
            }
        }
    }

    @Override
    public boolean distorts() {
        return true;
    }

    @Override
    public void renderDistortion(float partialTick) {
        float s = scale(time(partialTick));
        // The horizon and the disk warp what is behind them.
        if (Draw.begin(Draw.Material.DISTORT)) {
            Draw.sphere(pos, 7.5f * s, heavyDetail(16), heavyDetail(24), color, 1f);
            Draw.end(0.08f, Draw.DISTORT_LENS, 1f, 0f);
        }
        if (Draw.begin(Draw.Material.DISTORT)) {
            Draw.ring(pos, DISK_AXIS, 2.5f * s, 11f * s, heavyDetail(48), color, 1f, 1f, 1f);
            Draw.end(0.03f, Draw.DISTORT_BAND, 2f, 0.6f);
        }
    }

    private static final int STREAKS = 18;
    private static final int STREAK_POINTS = 8;
    private static final Vec3 DISK_AXIS = new Vec3(0.22, 1, 0.14).normalize();
    private static final Vec3 RIM_AXIS = new Vec3(-0.3, 1, 0.25).normalize();

    /** Scratch, since every draw inside here is consumed before the next begins. */
    private final Vec3[] streakPoints = new Vec3[STREAK_POINTS];
    private final float[] streakWidths = new float[STREAK_POINTS];
    private final float[] streakAlphas = new float[STREAK_POINTS];

    @Override
    public void render(float partialTick) {
        float t = time(partialTick);
        float s = scale(t);
        float alpha = fade(partialTick, 0, 3);
        int hot = Draw.mix(color, 0xFFFFFF, 0.55f);

        // Dark patch on the terrain below.
        if (Draw.begin(Draw.Material.GROUND)) {
            Draw.terrain(pos.subtract(0, 7, 0), radius, 24, 0.08f, color, alpha * s);
            Draw.end(Draw.GROUND_DANGER, s, 0.3f, 0f);
        }
        // Glow behind all of it.
        if (Draw.begin(Draw.Material.ENERGY)) {
            Draw.billboard(pos, 16f * s, color, 0.8f * alpha);
            Draw.end(0.4f, 2f, 1.2f, Draw.MODE_RADIAL);
        }
        // The maw: a dark shell.
        if (Draw.begin(Draw.Material.SPHERE_ALPHA)) {
            Draw.sphere(pos, 2.4f * s, heavyDetail(16), heavyDetail(24), color, alpha);
            Draw.end(Draw.SPHERE_DARK, 3f, 3f, 0.5f);
        }
        // Accretion disk, tilted.
        if (Draw.begin(Draw.Material.ENERGY)) {
            Draw.ring(pos, DISK_AXIS, 2.6f * s, 9.5f * s, heavyDetail(64),
                    color, alpha, alpha * 0.2f, 3.0f);
            Draw.end(-0.9f, 5f, 1f, Draw.MODE_RING);
        }
        // Thin bright rim in a second plane.
        if (Draw.begin(Draw.Material.ENERGY)) {
            Draw.ring(pos, RIM_AXIS, 2.3f * s, 5.0f * s, heavyDetail(48),
                    hot, alpha, alpha * 0.4f, 2.0f);
            Draw.end(1.4f, 4f, 2.5f, Draw.MODE_RING);
        }
        // Matter spiraling in: streaks following the disk's tilt.
        if (Draw.begin(Draw.Material.ENERGY)) {
            Vec3[] base = Draw.basis(DISK_AXIS);
            for (int i = 0; i < STREAKS; i++) {
                // Each streak loops every 40 ticks, and the 0.618 step per index starts them at
                // different points in that loop.
                float phase = (t * 0.025f + i * 0.618f) % 1f;
                float baseAngle = i * 2.39996f;
                // Gives a small lift out of the disk plane, between -0.3 and 0.3. For i 1, 37 mod
                // 11 is 4, so tilt is -0.06.
                float tilt = ((i * 37) % 11 - 5) * 0.06f;
                Vec3[] points = streakPoints;
                float[] widths = streakWidths;
                float[] alphas = streakAlphas;
                for (int j = 0; j < STREAK_POINTS; j++) {
                    // Each later point lags the head by 0.025 and is clamped at the outer edge,
                    // which forms the tail.
                    float p = Math.max(0f, phase - j * 0.025f);
                    // The radius shrinks from radius times 0.9 plus 2.4 at p 0 to 2.4 at p 1. With
                    // radius 20 and p 0.5, r is 11.4 before scaling.
                    float r = (radius * 0.9f * (1f - p) + 2.4f) * s;
                    float angle = baseAngle + p * 7f;
                    Vec3 offset = base[0].scale(Mth.cos(angle) * r)
                            .add(base[1].scale(Mth.sin(angle) * r))
                            .add(DISK_AXIS.scale(r * tilt));
                    points[j] = pos.add(offset);
                    // k runs from 1 at the head to 0 at the last point, tapering width and alpha.
                    // The phase factor fades each streak in over the first quarter of its loop.
                    float k = 1f - (float) j / (STREAK_POINTS - 1);
                    widths[j] = (0.25f + 0.45f * phase) * k;
                    alphas[j] = alpha * k * Math.min(1f, phase * 4f);
                }
                Draw.ribbon(points, widths, alphas, hot, 0f, 1f);
            }
            Draw.end(1f, 1f, 1.5f, Draw.MODE_STRIP);
        }
    }
}
