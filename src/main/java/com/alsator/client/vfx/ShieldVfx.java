/*
 * Draws a shield around a dragon: a distortion sphere, a visible shell, an inner core, and
 * lightning arcs from nearby end crystals to the shell surface. The centre follows the dragon's
 * body each frame, and the last known position is cached so the effect keeps drawing after the
 * dragon can no longer be found. Every even tick, onTick gathers crystal positions and a new arc
 * seed, which render then reads. A shared scale fades everything in over 12 ticks and out over the
 * last 10.
 */
package com.alsator.client.vfx;

import com.alsator.client.Draw;
import com.alsator.client.VfxInstance;
import com.alsator.dragon.EdpMath;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.boss.enderdragon.EndCrystal;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Shield around the dragon: a distortion sphere with an inner core,
 * connected to nearby end crystals by lightning arcs.
 */
public final class ShieldVfx extends VfxInstance {

    private final int dragonId;
    /**
     * Scratch width and alpha buffers that every arc strand reuses, with space for 25 points.
     */
    private final float[] arcWidths = new float[25];
    private final float[] arcAlphas = new float[25];
    private final float radius;
    private final int color;

    private final List<Vec3> crystals = new ArrayList<>();
    /**
     * Stays null until the dragon has been found once; until then, every render method returns
     * early.
     */
    private Vec3 lastCenter;
    private long arcSeed;

    public ShieldVfx(int dragonId, int duration, float radius, int color) {
        // The 10 extra ticks make room for the shrink tail in scale().
        super(duration + 10);
        this.dragonId = dragonId;
        this.radius = radius;
        this.color = color;
    }

    private Vec3 center(float partialTick) {
        EnderDragon dragon = dragon(dragonId);
        if (dragon != null) lastCenter = bodyCenter(dragon, partialTick);
        return lastCenter;
    }

    private float scale(float partialTick) {
        float t = time(partialTick);
        float grow = EdpMath.easeOut(t / 12f);
        // Takes the smaller of the grow-in and the fade-out; for example, with a 60-tick lifetime
        // at t = 55, shrink is 0.5, which wins over the finished grow-in.
        float shrink = Mth.clamp((lifetime - t) / 10f, 0f, 1f);
        return Math.min(grow, shrink);
    }

    @Override
    protected void onTick() {
        // crystal positions and the arc seed are refreshed every other tick
        if ((age % 2) != 0 || Minecraft.getInstance().level == null) return;
        Vec3 c = center(1f);
        if (c == null) return;
        // Tying the seed to age keeps arc shapes stable between refreshes and re-rolls them every
        // two ticks.
        arcSeed = age * 7919L;
        crystals.clear();
        for (EndCrystal crystal : Minecraft.getInstance().level.getEntitiesOfClass(
                EndCrystal.class, new AABB(c, c).inflate(160D))) {
            crystals.add(crystal.position().add(0, 1.2, 0));
        }
    }

    @Override
    public boolean distorts() {
        return true;
    }

    @Override
    public void renderDistortion(float partialTick) {
        Vec3 c = center(partialTick);
        if (c == null) return;
        float s = scale(partialTick);
        if (!Draw.begin(Draw.Material.DISTORT)) return;
        int rings = 16;
        // Drawn 8% larger than the visible shell so the lens bends the area just outside it;
        // unlike render, this method has no near-zero scale cutoff.
        Draw.sphere(c, 1.08F * radius * s, rings, rings + 8, color, s);
        Draw.end(0.02f, Draw.DISTORT_LENS, 1.0f, 0.0f);
    }

    @Override
    public void render(float partialTick) {
        Vec3 c = center(partialTick);
        if (c == null) return;
        float s = scale(partialTick);
        // Skips all drawing while the shield is almost fully grown in or faded out.
        if (s <= 0.01F) return;
        int hot = Draw.mix(color, 0xFFFFFF, 0.5f);

        if (Draw.begin(Draw.Material.SPHERE)) {
            int rings = 20;
            Draw.sphere(c, radius * s, rings, rings + 12, color, s);
            Draw.end(Draw.SPHERE_SHIELD, 2.5f, 4.0f, 0.15f);
        }
        if (Draw.begin(Draw.Material.SPHERE)) {
            int rings = 10;
            Draw.sphere(c, 0.35F * radius * s, rings, rings + 6, color, 0.7F * s);
            Draw.end(Draw.SPHERE_ORB, 2.0f, 2.0f, 0.6f);
        }
        if (!crystals.isEmpty()) {
            if (Draw.begin(Draw.Material.ENERGY)) {
                long seed = arcSeed;
                for (Vec3 crystal : crystals) {
                    // The arc ends where the line from the centre to the crystal meets the scaled
                    // shell surface.
                    Vec3 target = c.add(crystal.subtract(c).normalize().scale(radius * s));
                    // One segment per 3 blocks, limited to 6..24; a crystal 45 blocks from the
                    // surface gets 15 segments.
                    int segments = Mth.clamp((int) (crystal.distanceTo(target) / 3D), 6, 24);
                    for (int strand = 0; strand < 2; strand++) {
                        // Advances the seed per strand as a linear congruential step, so the two
                        // strands of an arc, and all arcs, get different but repeatable shapes
                        // within a refresh.
                        seed = seed * 6364136223846793005L + 1442695040888963407L;
                        Vec3[] points = Draw.lightning(crystal, target, segments,
                                1.6D - strand * 0.6D, seed);
                        float [] widths = arcWidths;
                        float [] alphas = arcAlphas;
                        for (int i = 0; i < points.length; i++) {
                            // Strand 0 is 1.2 wide with 1.6 jitter in the base colour; strand 1 is
                            // 0.6 wide with 1.0 jitter in the lighter colour.
                            widths[i] = (1.2F - strand * 0.6F) * s;
                            alphas[i] = s;
                        }
                        int arcColour = strand > 0 ? hot : color;
                        Draw.ribbon(points, widths, alphas, arcColour, 0.0f, segments * 0.5f);
                    }
                }
                Draw.end(3.0f, 1.0f, 1.6f, Draw.MODE_STRIP);
            }
            if (Draw.begin(Draw.Material.ENERGY)) {
                for (Vec3 crystal : crystals) {
                    // Glows sit at both ends of each arc: a small one at the crystal and a larger
                    // one where the arc meets the shell.
                    Draw.billboard(crystal, 3.0F * s, hot, s);
                    Draw.billboard(c.add(crystal.subtract(c).normalize().scale(radius * s)),
                            4.0F * s, color, s);
                }
                Draw.end(1.5f, 3.0f, 1.5f, Draw.MODE_RADIAL);
            }
        }
    }
}
