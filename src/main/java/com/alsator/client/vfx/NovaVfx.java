/*
 * Stages a charged nova around a dragon in two phases split at tick charge. While charging, a
 * growing core follows the dragon, streaks converge on it, and the ground shows the blast area
 * plus safe-zone discs with beacons. After that, a blast sphere and ring expand from center over
 * BLAST_TICKS ticks. onTick adds a screen tint and periodic shake during the charge and spawns the
 * one-time flash, shockwave and decal. Both render passes branch on the same t < charge test, so
 * they switch phase together. lastCore keeps the last known core position, so the core is still
 * drawn if the dragon cannot be found.
 */
package com.alsator.client.vfx;

import com.alsator.EdpConfig;
import com.alsator.client.CameraShake;
import com.alsator.client.Draw;
import com.alsator.client.ScreenFx;
import com.alsator.client.VfxInstance;
import com.alsator.client.VfxManager;
import com.alsator.dragon.EdpMath;

import net.minecraft.util.Mth;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.phys.Vec3;

public final class NovaVfx extends VfxInstance {

    private static final int STREAKS = 28;
    private static final int BLAST_TICKS = 30;

    private final int dragonId;
    private final Vec3 center;
    private final Vec3[] zones;
    private final float safeRadius;
    private final int charge;
    private final float blast;
    private final int color;
    private final Vec3[] directions = new Vec3[STREAKS];
    private Vec3 lastCore;

    public NovaVfx(int dragonId, Vec3 center, Vec3[] zones, float safeRadius, int charge, float blast, int color) {
        // The lifetime covers the charge, the blast expansion and 4 spare ticks; a charge of 60
        // gives 94.
        super(charge + BLAST_TICKS + 4);
        this.dragonId = dragonId;
        this.center = center;
        this.zones = zones;
        this.safeRadius = safeRadius;
        this.charge = charge;
        this.blast = blast;
        this.color = color;
        // Starting core position, 28 blocks above center, used until the dragon is first found.
        lastCore = center.add(0.0D, 28.0D, 0.0D);
        // Spreads the streak directions evenly over a sphere. y steps in equal bands from near +1
        // to near -1, r is the ring radius at that height, and the angle advances about 2.4
        // radians per streak so neighbours do not line up; for i = 0, y is about 0.964.
        for (int i = 0; i < STREAKS; i++) {
            float y = 1.0F - (i + 0.5F) / STREAKS * 2.0F;
            float r = Mth.sqrt(1.0F - y * y);
            float a = i * 2.39996F;
            directions[i] = new Vec3(Mth.cos(a) * r, y, Mth.sin(a) * r);
        }
    }

    private Vec3 core(float partialTick) {
        EnderDragon dragon = dragon(dragonId);
        if (dragon != null) {
            // The core sits 4 blocks above the dragon's body center and is refreshed whenever the
            // dragon is found.
            lastCore = bodyCenter(dragon, partialTick).add(0.0D, 4.0D, 0.0D);
        }
        return lastCore;
    }

    @Override
    protected void onTick() {
        if (age < charge) {
            // k ramps from 0 toward 1 across the charge and scales the screen tint; the shake also
            // grows with k and repeats every 20 ticks.
            float k = (float) age / charge;
            ScreenFx.sustain(0.15F * k, 0.55F * k, 0x3A0010);
            if (age % 20 == 0) {
                CameraShake.add(0.25F + 0.5F * k, 20);
            }
            return;
        }
        // The detonation effects fire once, on the tick the charge ends; later ticks do nothing
        // here.
        if (age == charge) {
            ScreenFx.flash(1.0F);
            ScreenFx.chromatic(1.0F);
            CameraShake.add(3.0F, 40);
            VfxManager.add(new ShockwaveVfx(center, blast * 0.6F, 40, color, false));
            VfxManager.add(new DecalVfx(center, 18.0F, 200, color, true));
        }
    }

    @Override
    public boolean distorts() {
        return true;
    }

    @Override
    public void renderDistortion(float partialTick) {
        float t = time(partialTick);
        if (t < charge) {
            float k = t / charge;
            if (Draw.begin(Draw.Material.DISTORT)) {
                Draw.sphere(core(partialTick), 3.0F + 9.0F * k, heavyDetail(16), heavyDetail(24), color, k);
                Draw.end(0.06F, Draw.DISTORT_LENS, 1.0F, 0.0F);
            }
            return;
        }
        // b is blast progress clamped at 1, so after BLAST_TICKS the sphere stays at full radius
        // with alpha 0 until the lifetime ends.
        float b = Math.min(1.0F, (t - charge) / BLAST_TICKS);
        if (Draw.begin(Draw.Material.DISTORT)) {
            Draw.sphere(center, blast * EdpMath.easeOut(b), heavyDetail(20), heavyDetail(32), color, 1.0F - b);
            Draw.end(0.05F, Draw.DISTORT_LENS, 1.0F, 0.0F);
        }
    }

    @Override
    public void render(float partialTick) {
        float t = time(partialTick);
        int hot = Draw.mix(color, 0xFFFFFF, 0.6F);
        int safeColor = 0x7CF7FF;

        if (t < charge) {
            float k = t / charge;
            Vec3 core = core(partialTick);

            // blast area marked on the ground
            if (Draw.begin(Draw.Material.GROUND)) {
                // The danger disc has radius blast * 0.6, the same radius as the shockwave spawned
                // at detonation; it fades in over the first 10 ticks.
                Draw.terrain(center, blast * 0.6F, 48, 0.08F, color, Math.min(1.0F, t / 10.0F));
                Draw.end(Draw.GROUND_DANGER, k, 0.7F, 0.0F);
            }

            // safe-zone ground discs and beacons
            if (Draw.begin(Draw.Material.GROUND)) {
                for (Vec3 zone : zones) {
                    Draw.terrain(zone, safeRadius, 8, 0.12F, safeColor, Math.min(1.0F, t / 8.0F));
                }
                Draw.end(Draw.GROUND_SAFE, k, 0.0F, 0.0F);
            }
            if (Draw.begin(Draw.Material.ENERGY)) {
                for (Vec3 zone : zones) {
                    // Beacon alpha pulses between 0.2 and 0.5 with sin(t * 0.4).
                    Draw.beam(zone, zone.add(0.0D, 40.0D, 0.0D), safeRadius * 1.6F, safeColor, 0.35F + 0.15F * Mth.sin(t * 0.4F), 4.0F);
                }
                Draw.end(0.6F, 1.0F, 0.8F, Draw.MODE_STRIP);
            }

            // converging streaks flying toward the core
            if (Draw.begin(Draw.Material.ENERGY)) {
                for (int i = 0; i < STREAKS; i++) {
                    // Each streak's phase wraps from 0 to 1; the phase rate rises from 0.03 to
                    // 0.06 per tick as k grows, and i * 0.379 staggers the streaks. d shrinks from
                    // 38 blocks at phase 0 to 2 at phase 1, so the heads fly inward while the
                    // tails lengthen from 3 to 7 blocks.
                    float phase = (t * (0.03F + 0.03F * k) + i * 0.379F) % 1.0F;
                    double d = 36.0D * (1.0F - phase) + 2.0D;
                    Vec3 head = core.add(directions[i].scale(d));
                    Vec3 tail = core.add(directions[i].scale(d + 3.0D + 4.0D * k));
                    Draw.beam(head, tail, 0.3F + 0.4F * k, hot, phase * (0.4F + 0.6F * k), 1.0F);
                }
                Draw.end(1.5F, 1.0F, 2.0F, Draw.MODE_STRIP);
            }

            // charging ring around core
            if (Draw.begin(Draw.Material.ENERGY)) {
                // The ring is oriented by the vector from the core to the camera; it contracts
                // from radii 16–17 at k = 0 to 4–5 at k = 1.
                Draw.ring(core, Draw.cameraPos().subtract(core), 4.0F + 12.0F * (1.0F - k), 5.0F + 12.0F * (1.0F - k), heavyDetail(48), color, k, k, 4.0F);
                Draw.end(-1.5F, 3.0F, 1.5F, Draw.MODE_RING);
            }

            // growing core
            if (Draw.begin(Draw.Material.ENERGY)) {
                Draw.billboard(core, 8.0F + 22.0F * EdpMath.easeIn(k), color, 0.9F);
                Draw.billboard(core, 3.0F + 8.0F * k, hot, 1.0F);
                Draw.end(1.0F, 3.0F, 1.3F, Draw.MODE_RADIAL);
            }
            if (Draw.begin(Draw.Material.SPHERE)) {
                Draw.sphere(core, 1.2F + 4.0F * EdpMath.easeIn(k), heavyDetail(14), heavyDetail(24), color, 1.0F);
                Draw.end(Draw.SPHERE_ORB, 2.0F, 3.0F, 1.0F + 2.0F * k);
            }
            return;
        }

        float b = Math.min(1.0F, (t - charge) / BLAST_TICKS);
        // The shell radius eases out to blast while the alpha falls linearly to 0.
        float r = blast * EdpMath.easeOut(b);
        float a = 1.0F - b;

        // blast shell
        if (Draw.begin(Draw.Material.SPHERE)) {
            Draw.sphere(center, r, heavyDetail(24), heavyDetail(40), color, a);
            if (!EdpConfig.OPTIMIZE_HEAVY_EFFECTS.get()) {
                Draw.sphere(center, r * 0.85F, heavyDetail(20), heavyDetail(32), hot, a * 0.6F);
            }
            Draw.end(Draw.SPHERE_SHELL, 1.8F, 2.0F, 1.2F);
        }
        // bright inner flash
        if (b < 0.4F) {
            if (Draw.begin(Draw.Material.SPHERE)) {
                Draw.sphere(center, 6.0F + 20.0F * b, heavyDetail(16), heavyDetail(24), 0xFFFFFF, 1.0F - b / 0.4F);
                Draw.end(Draw.SPHERE_ORB, 2.0F, 2.0F, 2.0F);
            }
        }
        // expanding blast ring
        if (Draw.begin(Draw.Material.ENERGY)) {
            // Math.max keeps the inner radius at 0 while r < 6; after that the ring is a band 6
            // blocks wide at the blast edge.
            Draw.ring(center.add(0.0D, 0.3D, 0.0D), new Vec3(0.0D, 1.0D, 0.0D), Math.max(0.0F, r - 6.0F), r, heavyDetail(96), hot, a, a, 10.0F);
            Draw.end(2.0F, 3.0F, 1.2F, Draw.MODE_RING);
        }
    }
}
