package com.alsator.client.vfx;

import com.alsator.client.CameraShake;
import com.alsator.client.Draw;
import com.alsator.client.VfxInstance;
import com.alsator.client.VfxManager;
import com.alsator.dragon.EdpMath;

import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

/**
 * Lance attack: a charge windup with a flickering beam and glows at both ends,
 * then a fading beam, tube and impact flare, with a flare plane at the origin
 * throughout. On release it shakes the camera and leaves a shockwave and a crack
 * decal at the end point.
 */
public final class LanceVfx extends VfxInstance {

    private static final int FIRE = 12;

    private final Vec3 origin;
    private final Vec3 end;
    private final int charge;
    private final int color;
    private final Vec3 right;
    private final Vec3 up;
    private final float length;

    public LanceVfx(Vec3 origin, Vec3 end, int charge, int color) {
        // Lifetime is charge plus 16 ticks.
        super(charge + FIRE + 4); // lingers a few ticks after the fire phase
        this.origin = origin;
        this.end = end;
        this.charge = charge;
        this.color = color;
        Vec3 dir = end.subtract(origin);
        // A near-zero direction is replaced by straight down so basis() gets a usable axis. length
        // is taken after the substitution, so such a lance has length 1.
        if (dir.lengthSqr() < 1.0e-4) {
            dir = new Vec3(0, -1, 0);
        }
        Vec3[] basis = Draw.basis(dir);
        this.right = basis[0];
        this.up = basis[1];
        this.length = (float) dir.length();
    }

    @Override
    protected void onTick() {
        // Release fires once, on the tick the charge ends.
        if (age != charge) {
            return;
        }
        CameraShake.addAt(end, 1.0f, 30.0f, 8); // stronger at the impact point
        CameraShake.addAt(origin, 0.5f, 20.0f, 6);
        // The shockwave and decal outlive this instance and carry the impact after the fire phase.
        VfxManager.add(new ShockwaveVfx(end, 4.0f, 12, color, true));
        VfxManager.add(new DecalVfx(end, 2.8f, 60, color, true));
    }

    // envelope: eases in at the start, fades out over the last ticks of life
    private float open(float t) {
        // in reaches 1 at t/8 = 1. out stays 1 until the last 6 ticks of life, then falls to 0;
        // with charge 20 (lifetime 36), t = 33 gives 0.5.
        float in = EdpMath.easeOut(t / 8f);
        float out = Mth.clamp((lifetime - t) / 6f, 0f, 1f);
        return Math.min(in, out);
    }

    @Override
    public boolean distorts() {
        return true;
    }

    @Override
    public void renderDistortion(float partialTick) {
        float t = time(partialTick);
        float open = open(t);
        if (open > 0.01f && Draw.begin(Draw.Material.DISTORT)) {
            // distortion plane at the origin, sized by the envelope
            Draw.plane(origin, right.scale(1.6f * open), up.scale(3.6f * open), color, open);
            Draw.end(0.05f, Draw.DISTORT_RIFT, 2f, 0.6f);
        }
    }

    @Override
    public void render(float partialTick) {
        float t = time(partialTick);
        float open = open(t);
        int hot = Draw.mix(color, 0xFFFFFF, 0.6f);
        if (open > 0.01f && Draw.begin(Draw.Material.ENERGY)) {
            // flare plane at the origin
            Draw.plane(origin, right.scale(1.1f * open + 0.01f), up.scale(3.0f * open),
                    color, open);
            Draw.end(0.8f, 2f, 18f, Draw.MODE_RIFT);
        }

        if (t < charge) {
            // The t < charge guard above means charge = 0 never reaches this division.
            float k = t / charge;
            // Flicker swings between 0.1 and 1.0.
            float flicker = 0.55f + 0.45f * Mth.sin(t * 2.7f);
            // charge beam: thickening and flickering as the charge builds
            if (Draw.begin(Draw.Material.ENERGY)) {
                float w = 0.12f + 0.30f * k;
                Draw.beam(origin, end, w, color, k * flicker * 0.9f, length / 3f);
                Draw.end(3f, 1f, 2f, Draw.MODE_STRIP);
            }
            if (Draw.begin(Draw.Material.ENERGY)) {
                // plasma gathering at the tip
                Draw.billboard(end, 1.0f + 2.0f * k, color, k * flicker);
                Draw.billboard(origin, 2.0f + 2.0f * k, hot, k);
                Draw.end(1.0f, 2f, 2f, Draw.MODE_RADIAL);
            }
            return;
        }

        float local = t - charge;
        if (local >= FIRE) {
            return; // the impact shockwave takes over past the fade
        }
        // f falls from 1 at release to 0 at FIRE; at local 6 it is 0.5 and the outer beam is 1.7
        // wide.
        float f = 1f - local / FIRE;
        // release: thick energy column fading out + hot sheath collapsing inward
        if (Draw.begin(Draw.Material.ENERGY)) {
            // The constant terms keep both beams from shrinking to zero width as f fades.
            Draw.beam(origin, end, 2.6f * f + 0.4f, color, f, length / 2f);
            Draw.beam(origin, end, 0.9f * f + 0.1f, hot, f, length / 2f);
            Draw.end(5f, 1f, 1.5f, Draw.MODE_STRIP);
        }
        // tube around the beam, narrowing as it fades
        if (Draw.begin(Draw.Material.SPHERE)) {
            Draw.cylinder(origin, end, 1.2f * f + 0.3f, 16, color, f * 0.7f, length / 4f);
            Draw.end(Draw.SPHERE_SHELL, 2f, 2f, 2f);
        }
        if (Draw.begin(Draw.Material.ENERGY)) {
            Draw.billboard(end, 6.0f * f + 1.0f, hot, f);
            Draw.end(0.5f, 2f, 2f, Draw.MODE_RADIAL);
        }
    }
}
