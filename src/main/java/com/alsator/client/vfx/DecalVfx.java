package com.alsator.client.vfx;

import com.alsator.EdpConfig;
import com.alsator.client.Draw;
import com.alsator.client.VfxInstance;
import com.alsator.dragon.EdpMath;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Stamped ground decal: a color disc, or a crack pattern when {@code crack} is set.
 * Spawns small, grows to full size, then fades out over the last part of its life.
 */
public final class DecalVfx extends VfxInstance {

    private final Vec3 pos;
    private final AABB bounds; // culling volume around the decal
    private final float radius;
    private final int color;
    private final boolean crack;
    private final float seed;

    public DecalVfx(Vec3 pos, float radius, int lifetime, int color, boolean crack) {
        super(lifetime);
        this.pos = pos;
        this.radius = radius;
        this.color = color;
        this.crack = crack;
        ClientLevel level = Minecraft.getInstance().level;
        double extent = radius + 1.0;
        // Without a level at construction, bounds stays null and visible() always returns true.
        // The box spans the full build height, so culling depends only on horizontal extent.
        this.bounds = level == null ? null
                : new AABB(pos.x - extent, level.getMinY() - 1.0, pos.z - extent,
                pos.x + extent, level.getMaxY() + 2.0, pos.z + extent);
        // The seed is derived from position, so the same spot always gives the same pattern.
        // Java's % keeps the sign, so negative coordinates give a seed in (-1, 0].
        this.seed = (float) ((pos.x * 0.137 + pos.z * 0.291) % 1.0);
    }

    @Override
    public boolean visible(Frustum frustum) {
        return frustum == null || bounds == null || frustum.isVisible(bounds);
    }

    // large decals follow the terrain, small ones are a flat ground quad
    private void shape(float r, int rgb, float a) {
        // The test uses the current grown radius, so a decal can switch from the flat quad to the
        // terrain mesh while it is still growing.
        if (r > 5f) {
            Draw.terrain(pos, r, 16, 0.05f, rgb, a);
        } else {
            Draw.ground(pos, r, rgb, a);
        }
    }

    @Override
    public void render(float partialTick) {
        float t = time(partialTick);
        float grow = EdpMath.easeOut(t / 15f);
        // Starts at 35% of the radius and reaches full size once t/15 reaches 1.
        float r = radius * (0.35f + 0.65f * grow);
        // pop in fully (no fade-in); fade out over the last 35%
        float a = fade(partialTick, 0f, lifetime * 0.35f);
        float revealT = t / lifetime;
        if (crack) {
            if (Draw.begin(Draw.Material.GROUND)) {
                shape(r, Draw.mix(color, 0xFFFFFF, 0.25f), a);
                Draw.end(Draw.GROUND_CRACK, revealT, seed, 0); // crack pattern
            }
        } else {
            if (Draw.begin(Draw.Material.GROUND_ALPHA)) {
                shape(r, color, a);
                Draw.end(Draw.GROUND_SCORCH, revealT, seed, 0); // plain fill
            }
            // glow pass; with heavy effects optimized it fades out by mid-life
            float settle = EdpConfig.OPTIMIZE_HEAVY_EFFECTS.get()
                    ? Math.max(0f, Math.min(1f, (0.5f - revealT) / 0.15f)) : 1f;
            // Once settle hits 0 the glow pass is skipped entirely.
            if (settle > 0f && Draw.begin(Draw.Material.GROUND)) {
                shape(r, color, a * settle);
                Draw.end(Draw.GROUND_SCORCH_GLOW, revealT, seed, 0);
            }
        }
    }
}
