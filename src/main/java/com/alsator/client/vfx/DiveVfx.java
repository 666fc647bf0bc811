package com.alsator.client.vfx;

import com.alsator.client.Draw;
import com.alsator.client.VfxInstance;
import com.alsator.client.VfxManager;

import net.minecraft.util.Mth;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.phys.Vec3;

/**
 * Dive warning: a ground mark with an inner core, a pillar and beam rising from
 * the mark, and during the dive a column of light above the dragon's body. On
 * landing it leaves a crack decal and a scar decal.
 */
public final class DiveVfx extends VfxInstance {

    private static final double PILLAR = 40.0;

    private final int dragonId;
    private final Vec3 mark;
    private final int warn;
    private final int dive;
    private final float radius;
    private final int color;

    public DiveVfx(int dragonId, Vec3 mark, int warn, int dive, float radius, int color) {
        super(warn + dive + 4);
        this.dragonId = dragonId;
        this.mark = mark;
        this.warn = warn;
        this.dive = dive;
        this.radius = radius;
        this.color = color;
    }

    @Override
    protected void onTick() {
        // This is an equality test, so the decals are added once, on the tick the dive ends.
        if (age != warn + dive) {
            return;
        }
        // impact: leave a crack decal and a scar decal at the mark
        VfxManager.add(new DecalVfx(mark, radius * 1.3f, 120, color, true));
        VfxManager.add(new DecalVfx(mark, radius * 0.8f, 120, color, false));
    }

    @Override
    public void render(float partialTick) {
        float t = time(partialTick);
        float total = warn + dive;
        // Nothing is drawn during the 4 linger ticks after impact.
        if (t >= total) {
            return; // impact handled by the decals
        }
        float k = t / total;                  // whole-telegraph progress 0..1
        // Full opacity is reached after 6 ticks, independent of the warn length.
        float a = Math.min(1f, t / 6f);       // fast fade-in

        // warning mark over the full radius
        if (Draw.begin(Draw.Material.GROUND)) {
            Draw.terrain(mark, radius, 24, 0.08f, color, a);
            Draw.end(Draw.GROUND_DANGER, k, 0.7f, 0f);
        }
        // inner core of the mark
        if (Draw.begin(Draw.Material.GROUND)) {
            Draw.terrain(mark, radius * 0.35f, 8, 0.10f, color, a);
            Draw.end(Draw.GROUND_WARNING, k, 0f, 0f);
        }

        // Pulse swings between 0.4 and 1.0.
        float pulse = 0.7f + 0.3f * Mth.sin(t * 1.2f);
        // pillar rising from the ground mark
        if (Draw.begin(Draw.Material.SPHERE)) {
            Draw.cylinder(mark, mark.add(0, PILLAR, 0), 0.8f + 1.2f * k, heavyDetail(24),
                    color, a * 0.6f * pulse, 6.0f);
            Draw.end(Draw.SPHERE_SHELL, 2f, 2f, 1.5f);
        }
        int hot = Draw.mix(color, 0xFFFFFF, 0.5f);
        if (Draw.begin(Draw.Material.ENERGY)) {
            Draw.beam(mark, mark.add(0, PILLAR, 0), 0.3f + 0.8f * k, hot, a * pulse, 8);
            // With dive = 0, t >= warn already means t >= total and returned above, so the
            // division by dive below never sees zero.
            if (t >= warn) { // dive phase: column above the dragon's body
                EnderDragon d = dragon(dragonId);
                if (d != null) {
                    Vec3 body = bodyCenter(d, partialTick);
                    float diveProgress = (t - warn) / dive;
                    // Alpha rises from 0.4 at the start of the dive toward 0.8 at impact.
                    Draw.beam(body, body.add(0, 16, 0), 7f, color,
                            0.4f + 0.4f * diveProgress, 3.0f);
                }
            }
            Draw.end(3f, 1f, 1.8f, Draw.MODE_STRIP);
        }
    }
}
