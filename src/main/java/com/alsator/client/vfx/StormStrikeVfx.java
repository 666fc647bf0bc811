/*
 * Draws a telegraphed lightning strike at a fixed position: a warning circle and a rising beam
 * during the delay, then a jagged bolt from 40 blocks above for six ticks. The impact side effects
 * fire once, from onTick, on the tick age equals the delay. Render caches the bolt geometry and
 * rebuilds it only when the time-derived frame number changes, so the bolt flickers to a new shape
 * every two ticks.
 */
package com.alsator.client.vfx;

import com.alsator.client.CameraShake;
import com.alsator.client.Draw;
import com.alsator.client.ScreenFx;
import com.alsator.client.VfxInstance;
import com.alsator.client.VfxManager;

import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

/**
 * Storm strike: a growing warning circle and telegraph beam, then a lightning bolt
 * from above with a branch, a flash, and a shockwave and decal on impact.
 */
public final class StormStrikeVfx extends VfxInstance {

    /**
     * Length of the bolt phase in ticks after the delay.
     */
    private static final int BOLT = 6;
    private static final double HEIGHT = 40D;

    private final Vec3 pos;
    private final int delay;
    private final float radius;
    private final int color;
    /**
     * Derived from the position, so strikes at different spots get different bolt shapes.
     */
    private final long seed;

    /**
     * Starts at a value no real frame reaches, and mainBolt starts null, so the first bolt frame
     * always builds the geometry.
     */
    private long boltFrame = Long.MIN_VALUE;
    private Vec3[] mainBolt;
    private Vec3[] branchBolt;
    private final float[] boltWidths = new float[15];
    private final float[] boltAlphas = new float[15];

    public StormStrikeVfx(Vec3 pos, int delay, float radius, int color) {
        // The lifetime covers the delay, the six-tick bolt and four spare ticks.
        super(delay + BOLT + 4);
        this.pos = pos;
        this.delay = delay;
        this.radius = radius;
        this.color = color;
        this.seed = Double.doubleToLongBits(pos.x * 31D + pos.z * 17D);
    }

    @Override
    protected void onTick() {
        if (age != delay) return;
        CameraShake.addAt(pos, 0.8F, 30, 8);
        VfxManager.add(new ShockwaveVfx(pos, 1.8F * radius, 12, color, false));
        VfxManager.add(new DecalVfx(pos, 1.2F * radius, 80, color, false));
        // The screen flash applies only when the player is within three radii of the impact.
        if (distanceToPlayer(pos) < radius * 3F) ScreenFx.flash(0.25F);
    }

    private void bolt(Vec3[] points, float width, float alpha, int rgb) {
        float[] widths = boltWidths;
        float[] alphas = boltAlphas;
        for (int i = 0; i < points.length; i++) {
            // The width tapers from 60% at the first point to 100% at the last; with 15 points,
            // point 7 gets width 0.8.
            widths[i] = width * (0.6F + 0.4F * i / (points.length - 1));
            alphas[i] = alpha;
        }
        Draw.ribbon(points, widths, alphas, rgb, 0.0f, 4.0f);
    }

    @Override
    public void render(float partialTick) {
        float t = time(partialTick);

        // A delay of 0 skips this phase entirely, which also keeps t / delay from dividing by
        // zero.
        if (t < delay) {
            float k = t / delay;
            if (Draw.begin(Draw.Material.GROUND)) {
                // The circle fades in over 4 ticks, while the delay fraction k is passed to the
                // shader.
                Draw.ground(pos, radius, color, Math.min(1f, t / 4f));
                Draw.end(Draw.GROUND_WARNING, k, 0.0f, 0.0f);
            }
            if (k > 0.6F && Draw.begin(Draw.Material.ENERGY)) {
                // The beam appears after 60% of the delay and fades in; at k = 0.8, a is 0.5 and
                // the beam alpha is 0.25.
                float a = (k - 0.6F) / 0.4F;
                Draw.beam(pos, pos.add(0, HEIGHT, 0), 0.25F, color, 0.5F * a, 6f);
                Draw.end(4.0F, 1.0f, 2.0f, Draw.MODE_STRIP);
            }
            return;
        }

        float local = t - delay;
        if (local >= BOLT) return;
        float a = 1f - local / BOLT;
        // Integer division of local time by 2 makes frame change every two ticks.
        long frame = seed + (long) (local / 2f);
        Vec3 top = pos.add(0, HEIGHT, 0);
        int hot = Draw.mix(color, 0xFFFFFF, 0.7F);

        if (Draw.begin(Draw.Material.ENERGY)) {
            if (mainBolt == null || boltFrame != frame) {
                // the bolt shape is re-rolled every two ticks
                mainBolt = Draw.lightning(top, pos, 14, 2.2D, frame);
                // The branch leaves the main path 45% of the way down and ends 10 blocks lower,
                // with a sideways offset of up to 6 blocks derived from the frame.
                Vec3 branchFrom = top.lerp(pos, 0.45D);
                float side = Mth.sin((frame % 1000L) * 1.7F) * 6F;
                branchBolt = Draw.lightning(branchFrom, branchFrom.add(side, -10, Mth.cos((frame % 1000L) * 1.3F) * 6F),
                        6, 1.2D, frame + 7L);
                boltFrame = frame;
            }
            // The main bolt is drawn twice: a wide pass in the base colour, then a narrower core
            // in the lighter colour.
            bolt(mainBolt, 0.3F + 1.6F * a, a, color);
            bolt(mainBolt, 0.15F + 0.5F * a, a, hot);
            bolt(branchBolt, 0.6F * a, 0.7F * a, color);
            Draw.end(6.0F, 1.0f, 2.5f, Draw.MODE_STRIP);
        }

        if (Draw.begin(Draw.Material.ENERGY)) {
            Draw.billboard(pos.add(0, 0.8, 0), 1F + 3F * radius * a, hot, a);
            Draw.end(0.5f, 2.0f, 2.0f, Draw.MODE_RADIAL);
        }
    }
}
