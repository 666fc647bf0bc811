package com.alsator.client.vfx;

import com.alsator.client.Draw;
import com.alsator.client.VfxInstance;
import com.alsator.dragon.EdpMath;

import net.minecraft.util.Mth;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.phys.Vec3;

/**
 * Breath windup, rendered at the dragon's mouth. Spark streaks converge inward,
 * a camera-facing ring closes in, the core grows, and a distortion sphere bows
 * the air around the mouth.
 */
public final class BreathChargeVfx extends VfxInstance {

    private static final int STREAKS = 14;

    private final int dragonId;
    private final int duration;
    private final int color;
    private final Vec3[] directions = new Vec3[STREAKS];

    public BreathChargeVfx(int dragonId, int duration, int color) {
        super(duration + 4); // lingers a few ticks to fade out after the charge
        this.dragonId = dragonId;
        this.duration = duration;
        this.color = color;
        // directions spread evenly over a sphere (golden-angle spiral)
        for (int i = 0; i < STREAKS; i++) {
            // y steps evenly from near +1 to near -1 at half-step offsets, so no streak sits
            // exactly on a pole; with 14 streaks, i = 0 gives y ≈ 0.964.
            float y = 1f - ((i + 0.5f) / STREAKS) * 2f;
            float r = Mth.sqrt(1f - y * y);
            // 2.39996 rad is the golden angle. Stepping the azimuth by it keeps neighbouring
            // heights from lining up into a visible seam.
            float a = i * 2.39996f;
            directions[i] = new Vec3(Mth.cos(a) * r, y, Mth.sin(a) * r);
        }
    }

    @Override
    public boolean distorts() {
        return true;
    }

    @Override
    public void renderDistortion(float partialTick) {
        EnderDragon d = dragon(dragonId);
        if (d == null) {
            return;
        }
        // Progress is clamped to 1, so the sphere holds its full size during the extra linger
        // ticks.
        float k = Mth.clamp(time(partialTick) / duration, 0f, 1f);
        if (Draw.begin(Draw.Material.DISTORT)) {
            Draw.sphere(mouth(d, partialTick), 1f + 2f * k, 10, 16, color, k);
            Draw.end(0.03f, Draw.DISTORT_LENS, 1f, 0f);
        }
    }

    @Override
    public void render(float partialTick) {
        EnderDragon d = dragon(dragonId);
        if (d == null) {
            return;
        }
        Vec3 m = mouth(d, partialTick);
        float t = time(partialTick);
        float k = Mth.clamp(t / duration, 0f, 1f);
        // A 4-tick fade-out spans exactly the 4 ticks added to the lifetime after the charge ends.
        float alpha = fade(partialTick, 4f, 4f);
        int hot = Draw.mix(color, 0xFFFFFF, 0.3f);

        // convergent spark streaks
        if (Draw.begin(Draw.Material.ENERGY)) {
            for (int i = 0; i < STREAKS; i++) {
                // Each streak has its own phase offset so they don't collapse in unison. Scaling
                // alpha by phase hides the jump when a streak wraps from 1 back to 0 and reappears
                // far out.
                float phase = (t * 0.07f + i * 0.137f) % 1f; // slow inward drift
                // Phase 0 puts the head 7.6 blocks out; as phase nears 1 it reaches 0.6.
                double distance = 7.0 * (1f - phase) + 0.6;  // far out, collapsing to 0.6
                Vec3 head = m.add(directions[i].scale(distance));
                Vec3 tail = m.add(directions[i].scale(distance + 1.2 + 1.5 * k));
                Draw.beam(head, tail, 0.18f + 0.12f * k, hot, alpha * phase, 1.0f);
            }
            Draw.end(1.5f, 1f, 2.5f, Draw.MODE_STRIP);
        }

        // camera-facing ring closing in on the mouth as the charge builds
        if (Draw.begin(Draw.Material.ENERGY)) {
            // The normal points at the camera so the ring faces the viewer. The inner radius
            // closes from 4.3 to 0.8 while the width stays at 0.6, and with alpha scaled by k it
            // is invisible at the start.
            Draw.ring(m, Draw.cameraPos().subtract(m), 0.8f + 3.5f * (1f - k),
                    1.4f + 3.5f * (1f - k), 40, color, alpha * k, alpha * k, 3.0f);
            Draw.end(-1.2f, 2f, 1.5f, Draw.MODE_RING);
        }

        // core: soft glow billboard + tight energy ball, growing with the charge
        if (Draw.begin(Draw.Material.ENERGY)) {
            Draw.billboard(m, 1.5f + 4.5f * EdpMath.easeIn(k), color, alpha);
            Draw.billboard(m, 0.8f + 1.5f * k, hot, alpha);
            Draw.end(0.8f, 3f, 1.6f, Draw.MODE_RADIAL);
        }
        if (Draw.begin(Draw.Material.SPHERE)) {
            Draw.sphere(m, 0.25f + 0.55f * k, 10, 16, color, alpha);
            Draw.end(Draw.SPHERE_ORB, 2f, 3f, 0.8f);
        }
    }
}
