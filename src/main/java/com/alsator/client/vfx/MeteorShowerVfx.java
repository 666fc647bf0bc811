/*
 * Plays a scripted meteor volley decoded from a tag, where each meteor falls from a start point to
 * an impact point during its own tick window. The constructor reads each meteor's start, impact,
 * delay and fall length into parallel arrays and sizes the lifetime from the latest landing.
 * position turns a time into a point on a meteor's path. onTick spawns shockwaves, decals, camera
 * shake and, near the player, screen effects on each landing tick. The render passes draw a ground
 * warning before each landing and, while a meteor is falling, a fading trail, glowing heads, an
 * orb and a distortion sphere.
 */
package com.alsator.client.vfx;

import com.alsator.EdpConfig;
import com.alsator.client.CameraShake;
import com.alsator.client.Draw;
import com.alsator.client.ScreenFx;
import com.alsator.client.VfxInstance;
import com.alsator.client.VfxManager;
import com.alsator.dragon.EdpMath;
import com.alsator.network.VfxPayload;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.world.phys.Vec3;

public final class MeteorShowerVfx extends VfxInstance {

    /**
     * Parallel arrays in which index i of each array describes the same meteor.
     */
    private final Vec3[] starts;
    private final Vec3[] impacts;
    private final int[] delays;
    private final int[] falls;
    private final float radius;
    private final int color;

    public MeteorShowerVfx(CompoundTag data) {
        // The lifetime passed here is replaced at the end of the constructor, once the latest
        // landing tick is known.
        super(1);
        ListTag list = data.getListOrEmpty("meteors");
        int n = list.size();
        starts = new Vec3[n];
        impacts = new Vec3[n];
        delays = new int[n];
        falls = new int[n];
        int last = 0;
        for (int i = 0; i < n; i++) {
            CompoundTag meteor = list.getCompoundOrEmpty(i);
            starts[i] = VfxPayload.getVec(meteor, "s");
            impacts[i] = VfxPayload.getVec(meteor, "e");
            delays[i] = meteor.getIntOr("delay", 0);
            // Fall length is floored at 1, so the divisions by falls[i] elsewhere cannot divide by
            // zero; a missing or zero "fall" becomes 1.
            falls[i] = Math.max(1, meteor.getIntOr("fall", 0));
            // last tracks the latest landing tick. For example, meteors with delay/fall of 0/20
            // and 10/15 give last = 25 and lifetime = 30, which leaves 5 ticks after the final
            // impact.
            last = Math.max(last, delays[i] + falls[i]);
        }
        lifetime = last + 5;
        radius = (float) data.getDoubleOr("radius", 0.0D);
        color = data.getIntOr("color", 0);
    }

    private Vec3 position(int i, float t) {
        // f is fall progress, 0 at the meteor's delay tick and 1 at landing; delay 10, fall 20 and
        // t 20 give 0.5. f is not clamped here, so callers filter out values outside 0..1 before
        // drawing.
        float f = (t - delays[i]) / falls[i];
        // The lerp weight blends an eased curve (60%) with linear progress (40%).
        return starts[i].lerp(impacts[i], EdpMath.easeIn(f) * 0.6F + f * 0.4F);
    }

    @Override
    protected void onTick() {
        for (int i = 0; i < impacts.length; i++) {
            // Landing effects fire once per meteor, on the tick equal to its delay plus fall;
            // meteors sharing that tick each fire their own set.
            if (age == delays[i] + falls[i]) {
                Vec3 impact = impacts[i];
                VfxManager.add(new ShockwaveVfx(impact, radius * 2.2F, 22, color, false));
                VfxManager.add(new DecalVfx(impact, radius * 1.5F, 140, color, true));
                VfxManager.add(new DecalVfx(impact, radius * 1.1F, 120, color, false));
                CameraShake.addAt(impact, 1.4F, 36.0F, 14);
                // The flash and chromatic effects only apply when the player is within 2.5 impact
                // radii.
                if (distanceToPlayer(impact) < radius * 2.5D) {
                    ScreenFx.flash(0.25F);
                    ScreenFx.chromatic(0.4F);
                }
            }
        }
    }

    @Override
    public boolean distorts() {
        return true;
    }

    @Override
    public void renderDistortion(float partialTick) {
        float t = time(partialTick);
        if (!Draw.begin(Draw.Material.DISTORT)) {
            return;
        }
        for (int i = 0; i < impacts.length; i++) {
            float f = (t - delays[i]) / falls[i];
            // Skips meteors that have not launched yet or have already landed.
            if (f < 0.0F || f > 1.0F) continue;
            Draw.sphere(position(i, t), 2.4F, heavyDetail(8), heavyDetail(12), color, 1.0F);
        }
        Draw.end(0.03F, Draw.DISTORT_LENS, 1.0F, 0.0F);
    }

    /**
     * Scratch buffers shared by every meteor's trail; render overwrites all TRAIL entries before
     * each ribbon call, so nothing is allocated per frame.
     */
    private static final int TRAIL = 10;
    private final Vec3[] trailPoints = new Vec3[TRAIL];
    private final float[] trailWidths = new float[TRAIL];
    private final float[] trailAlphas = new float[TRAIL];

    @Override
    public void render(float partialTick) {
        float t = time(partialTick);
        int hot = Draw.mix(color, 0xFFFFFF, 0.5F);

        // impact craters
        for (int i = 0; i < impacts.length; i++) {
            int impactTick = delays[i] + falls[i];
            // The warning is drawn only until the meteor lands; its progress argument t /
            // impactTick climbs toward 1 as landing nears.
            if (t > impactTick) continue;
            if (!Draw.begin(Draw.Material.GROUND)) continue;
            Draw.terrain(impacts[i], radius, 6, 0.1F, color, 1.0F);
            Draw.end(Draw.GROUND_WARNING, t / impactTick, 0.0F, 0.0F);
        }

        // flame trails
        if (Draw.begin(Draw.Material.ENERGY)) {
            for (int i = 0; i < impacts.length; i++) {
                float f = (t - delays[i]) / falls[i];
                if (f < 0.0F || f > 1.0F) continue;
                Vec3[] points = trailPoints;
                float[] widths = trailWidths;
                float[] alphas = trailAlphas;
                for (int j = 0; j < TRAIL; j++) {
                    // Sample j looks back j * 0.9 ticks, so the ten samples span about 8.1 ticks
                    // of flight; k goes from 1 at the head to 0 at the tail, narrowing the width
                    // from 2.5 to 0.1.
                    float back = j * 0.9F;
                    float k = 1.0F - j / (float) (TRAIL - 1);
                    // Clamping the sample time to the delay stops the tail from extrapolating
                    // behind the start point, so early in a fall the tail points bunch at the
                    // start.
                    points[j] = position(i, Math.max(delays[i], t - back));
                    widths[j] = 2.4F * k + 0.1F;
                    alphas[j] = k;
                }
                Draw.ribbon(points, widths, alphas, color, 0.0F, 2.0F);
            }
            Draw.end(2.0F, 1.0F, 1.2F, Draw.MODE_STRIP);
        }

        // bright heads
        if (Draw.begin(Draw.Material.ENERGY)) {
            for (int i = 0; i < impacts.length; i++) {
                float f = (t - delays[i]) / falls[i];
                if (f < 0.0F || f > 1.0F) continue;
                Vec3 p = position(i, t);
                // The outer glow is smaller when heavy-effect optimisation is on.
                Draw.billboard(p, EdpConfig.OPTIMIZE_HEAVY_EFFECTS.get() ? 5.0F : 6.0F, color, 1.0F);
                Draw.billboard(p, 2.6F, hot, 1.0F);
            }
            Draw.end(1.2F, 3.0F, 1.5F, Draw.MODE_RADIAL);
        }

        if (Draw.begin(Draw.Material.SPHERE)) {
            for (int i = 0; i < impacts.length; i++) {
                float f = (t - delays[i]) / falls[i];
                if (f < 0.0F || f > 1.0F) continue;
                Draw.sphere(position(i, t), 1.1F, heavyDetail(10), heavyDetail(16), color, 1.0F);
            }
            Draw.end(Draw.SPHERE_ORB, 2.0F, 3.0F, 1.2F);
        }
    }
}
