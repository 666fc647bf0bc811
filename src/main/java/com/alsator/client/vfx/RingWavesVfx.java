/*
 * Emits count concentric waves from center, launching one every interval ticks, each growing at
 * speed blocks per tick until it passes maxRadius. radius gives a wave's size from elapsed time,
 * and alpha fades a wave in near the center and out near the edge. Every draw pass skips waves
 * that are not launched yet or are past maxRadius. onTick shakes the camera as each wave after the
 * first begins.
 */
package com.alsator.client.vfx;

import com.alsator.client.CameraShake;
import com.alsator.client.Draw;
import com.alsator.client.VfxInstance;

import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

public final class RingWavesVfx extends VfxInstance {

    private static final Vec3 UP = new Vec3(0.0D, 1.0D, 0.0D);
    private static final int SEGMENTS = 96;

    private final Vec3 center;
    private final int count;
    private final int interval;
    private final float speed;
    private final float maxRadius;
    private final int color;

    public RingWavesVfx(Vec3 center, int count, int interval, float speed, float maxRadius, int color) {
        // The lifetime covers the last wave's launch, the time to reach maxRadius and 4 spare
        // ticks, with speed floored at 0.05 to avoid dividing by zero. For example, count 3,
        // interval 10, maxRadius 30 and speed 1.5 give 20 + 20 + 4 = 44.
        super(interval * Math.max(0, count - 1) + Mth.ceil(maxRadius / Math.max(0.05F, speed)) + 4);
        this.center = center;
        this.count = count;
        this.interval = interval;
        this.speed = speed;
        this.maxRadius = maxRadius;
        this.color = color;
    }

    @Override
    protected void onTick() {
        // The loop starts at 1, so the first wave, launched at tick 0, gets no shake here.
        for (int i = 1; i < count; i++) {
            if (age == i * interval) {
                CameraShake.addAt(center, 1.0F, 50.0F, 10);
            }
        }
    }

    private float radius(int index, float t) {
        // Returns a negative radius before the wave's launch tick; callers skip r <= 0.
        return (t - index * interval) * speed;
    }

    private float alpha(float r) {
        // Fades in over the first 2 blocks and out over the last 8 before maxRadius; with
        // maxRadius 30, r = 26 gives 0.5.
        return Mth.clamp((maxRadius - r) / 8.0F, 0.0F, 1.0F) * Mth.clamp(r / 2.0F, 0.0F, 1.0F);
    }

    @Override
    public boolean distorts() {
        return true;
    }

    @Override
    public void renderDistortion(float partialTick) {
        float t = time(partialTick);
        if (!Draw.begin(Draw.Material.DISTORT)) return;
        for (int i = 0; i < count; i++) {
            float r = radius(i, t);
            if (r <= 0.0F || r > maxRadius) continue;
            Draw.cylinder(center, center.add(0.0D, 1.6D, 0.0D), r, SEGMENTS, color, alpha(r), 1.0F);
        }
        Draw.end(0.03F, Draw.DISTORT_BAND, 2.0F, 0.5F);
    }

    @Override
    public void render(float partialTick) {
        float t = time(partialTick);
        int hot = Draw.mix(color, 0xFFFFFF, 0.45F);
        Vec3 base = center.add(0.0D, 0.2D, 0.0D);

        // ground-hugging energy rings
        if (Draw.begin(Draw.Material.ENERGY)) {
            for (int i = 0; i < count; i++) {
                float r = radius(i, t);
                if (r <= 0.0F || r > maxRadius) continue;
                float a = alpha(r);
                // Each wave draws a wide band ending just past r, plus a thin edge in the brighter
                // hot color lifted slightly above it.
                Draw.ring(base, UP, Math.max(0.0F, r - 2.2F), r + 0.4F, SEGMENTS, color, 0.0F, a, r * 0.5F);
                Draw.ring(base.add(0.0D, 0.05D, 0.0D), UP, Math.max(0.0F, r - 0.4F), r + 0.3F, SEGMENTS, hot, a, a, r * 0.5F);
            }
            Draw.end(1.6F, 3.0F, 1.5F, Draw.MODE_RING);
        }
        if (Draw.begin(Draw.Material.SPHERE)) {
            for (int i = 0; i < count; i++) {
                float r = radius(i, t);
                if (r <= 0.0F || r > maxRadius) continue;
                Draw.cylinder(center, center.add(0.0D, 1.1D, 0.0D), r, SEGMENTS, color, alpha(r) * 0.9F, r * 0.25F);
            }
            Draw.end(Draw.SPHERE_SHELL, 2.0F, 2.5F, 1.0F);
        }
    }
}
