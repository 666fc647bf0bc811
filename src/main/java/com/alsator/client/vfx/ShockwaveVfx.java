/*
 * Draws an expanding impact wave around a fixed position: a ground ring, an optional inner ring, a
 * fading cylinder wall, an optional sphere, a distortion band and an early flash. All parts share
 * one progress value from 0 to 1 and an eased radius that grows to the full radius. Bursts of
 * radius 2.5 or less skip frustum culling and keep full mesh detail; larger ones pass their
 * segment counts through heavyDetail.
 */
package com.alsator.client.vfx;

import com.alsator.EdpConfig;
import com.alsator.client.Draw;
import com.alsator.client.VfxInstance;
import com.alsator.dragon.EdpMath;

import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Expanding impact wave: a ground ring with an inner ring, a short cylinder wall,
 * an initial flash and an optional sphere.
 */
public final class ShockwaveVfx extends VfxInstance {

    private static final Vec3 UP = new Vec3(0, 1, 0);
    private final Vec3 pos;
    private final AABB bounds;
    private final float radius;
    private final int color;
    private final boolean sphere;

    public ShockwaveVfx(Vec3 pos, float radius, int duration, int color, boolean sphere) {
        super(duration);
        this.pos = pos;
        this.radius = radius;
        this.color = color;
        this.sphere = sphere;
        // The culling box reaches 10% past the full radius plus 2 blocks on each axis.
        double extent = 1.1D * radius + 2D;
        this.bounds = new AABB(pos.x - extent, pos.y - extent, pos.z - extent,
                pos.x + extent, pos.y + extent, pos.z + extent);
    }

    @Override
    public boolean visible(Frustum frustum) {
        // small bursts skip frustum culling
        return radius <= 2.5F || frustum == null || frustum.isVisible(bounds);
    }

    private int detail(int value) {
        return radius <= 2.5F ? value : heavyDetail(value);
    }

    private float progress(float partialTick) {
        // Clamped so partial ticks past the lifetime cannot push the ring beyond its full radius.
        return Math.min(1f, time(partialTick) / lifetime);
    }

    @Override
    public boolean distorts() {
        return true;
    }

    @Override
    public void renderDistortion(float partialTick) {
        float k = progress(partialTick);
        float r = radius * EdpMath.easeOut(k);
        if (!Draw.begin(Draw.Material.DISTORT)) return;
        // The distortion band spans 0.8 to 1.08 of the current radius, so it sits around the
        // visible ring's edge and fades as progress reaches 1.
        Draw.ring(pos.add(0, 0.3, 0), UP, r * 0.8F, r * 1.08F, detail(48), color,
                1f - k, 1f - k, 1f);
        Draw.end(0.035f, Draw.DISTORT_BAND, 2.0f, 0.4f);
    }

    @Override
    public void render(float partialTick) {
        float k = progress(partialTick);
        float r = radius * EdpMath.easeOut(k);
        float a = 1f - k;
        Vec3 base = pos.add(0, 0.15, 0);

        if (Draw.begin(Draw.Material.ENERGY)) {
            // The ring's thickness is 1.6 plus 8% of the full radius, with its inner edge clamped
            // at 0; at radius 10 and current radius 8, it spans 5.6 to 8.
            Draw.ring(base, UP, Math.max(0f, r - 1.6F - 0.08F * radius), r, detail(64),
                    color, a, a, 6f);
            // The inner ring is always drawn for small bursts; for large ones it is dropped when
            // the heavy-effects optimisation is on.
            if (radius <= 2.5F || !EdpConfig.OPTIMIZE_HEAVY_EFFECTS.get()) {
                Draw.ring(base.add(0, 0.05, 0), UP, Math.max(0f, r * 0.55F - 0.8F), r * 0.55F,
                        48, Draw.mix(color, 0xFFFFFF, 0.4F), a * 0.6F, a * 0.6F, 4f);
            }
            Draw.end(1.4f, 3.0f, 1.5f, Draw.MODE_RING);
        }

        // The wall starts at 0.5 plus 18% of the radius and settles to 0.5; radius 10 starts at
        // 2.3 blocks.
        float height = 0.5F + 0.18F * radius * (1f - k);
        if (Draw.begin(Draw.Material.SPHERE)) {
            Draw.cylinder(pos, pos.add(0, height, 0), r, detail(48), color, a * 0.8F, 2f);
            if (sphere) {
                Draw.sphere(pos, r * 0.7F, detail(16), detail(32), color, a * 0.7F);
            }
            Draw.end(Draw.SPHERE_SHELL, 2.5f, 2.0f, 0.6f);
        }

        // The flash shows only for the first 30% of progress, fading linearly; at k = 0.15 it has
        // strength 0.5.
        if (k < 0.3F && Draw.begin(Draw.Material.ENERGY)) {
            float flash = 1f - k / 0.3F;
            Draw.billboard(pos.add(0, 1, 0), 2F + 0.8F * radius * flash, color, flash);
            Draw.end(0.5f, 2.0f, 2.0f, Draw.MODE_RADIAL);
        }
    }
}
