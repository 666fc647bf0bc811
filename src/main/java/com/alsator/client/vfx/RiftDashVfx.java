/*
 * Shows a dragon dashing between two rifts, one at from and one at to, each opening and closing on
 * its own schedule. A flickering tether links the rifts during the telegraph. A wing-shaped ribbon
 * and a bright trail follow the dragon's recorded path. onTick appends the dragon's position and
 * yaw to samples around the dash window and drops entries older than TRAIL_LIFE, and render builds
 * both trails from that list. dir and side are fixed in the constructor and orient the rift planes
 * across the dash line.
 */
package com.alsator.client.vfx;

import com.alsator.client.CameraShake;
import com.alsator.client.Draw;
import com.alsator.client.VfxInstance;
import com.alsator.dragon.EdpMath;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.util.Mth;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.phys.Vec3;

public final class RiftDashVfx extends VfxInstance {

    private static final int TRAIL_LIFE = 16;
    private static final float WING_SPAN = 8.0F;

    private final int dragonId;
    private final Vec3 from;
    private final Vec3 to;
    private final int telegraph;
    private final int dash;
    private final int color;
    private final Vec3 dir;
    private final Vec3 side;
    /**
     * Each sample stores x, y + 2, z, yaw in radians and the age when it was recorded, in that
     * order; render reads them by these indices.
     */
    private final List<double[]> samples = new ArrayList<>();

    public RiftDashVfx(int dragonId, Vec3 from, Vec3 to, int telegraph, int dash, int color) {
        // The lifetime covers the telegraph, the dash, the trail fade and 10 spare ticks.
        super(telegraph + dash + TRAIL_LIFE + 10);
        this.dragonId = dragonId;
        this.from = from;
        this.to = to;
        this.telegraph = telegraph;
        this.dash = dash;
        this.color = color;
        Vec3 d = to.subtract(from);
        // If from and to nearly coincide, the direction falls back to +Z so normalize has
        // something to work with.
        if (d.lengthSqr() < 1.0E-4D) {
            d = new Vec3(0.0D, 0.0D, 1.0D);
        }
        dir = d.normalize();
        // side is horizontal and perpendicular to the dash; a vertical dash gives a near-zero
        // cross product, so +X is used instead.
        Vec3 s = dir.cross(new Vec3(0.0D, 1.0D, 0.0D));
        if (s.lengthSqr() < 1.0E-4D) {
            s = new Vec3(1.0D, 0.0D, 0.0D);
        }
        side = s.normalize();
    }

    @Override
    protected void onTick() {
        if (age == telegraph) {
            CameraShake.addAt(from, 0.8F, 40.0F, 10);
        }
        if (age == telegraph + dash) {
            CameraShake.addAt(to, 1.0F, 40.0F, 12);
        }
        // Pruning runs before the new sample is added; samples are kept while at most TRAIL_LIFE
        // ticks old.
        samples.removeIf(s -> age - s[4] > TRAIL_LIFE);
        // Sampling runs from one tick before the dash starts until two ticks after it ends; if the
        // dragon is not found on a tick, that tick adds no sample.
        if (age >= telegraph - 1 && age <= telegraph + dash + 2) {
            EnderDragon dragon = dragon(dragonId);
            if (dragon == null) return;
            float yaw = dragon.getYRot() * Mth.DEG_TO_RAD;
            samples.add(new double[]{dragon.getX(), dragon.getY() + 2.0D, dragon.getZ(), yaw, age});
        }
    }

    private float riftOpen(float t, float openAt, float closeAt) {
        // The rift opens with an eased ramp over 6 ticks from openAt and closes linearly over the
        // 8 ticks before closeAt, taking the smaller of the two. With closeAt 40, t = 36 gives
        // close = 0.5.
        float open = EdpMath.easeOut((t - openAt) / 6.0F);
        float close = Mth.clamp((closeAt - t) / 8.0F, 0.0F, 1.0F);
        return Mth.clamp(Math.min(open, close), 0.0F, 1.0F);
    }

    private void riftPlane(Vec3 center, float open, float alpha) {
        Vec3 up = new Vec3(0.0D, 6.5D * open, 0.0D);
        // The plane is 3.5 * open along side and 6.5 * open tall; the extra 0.01 keeps the side
        // vector non-zero when open is 0.
        Vec3 right = side.scale(3.5D * open + 0.01D);
        Draw.plane(center, right, up, color, alpha);
    }

    @Override
    public boolean distorts() {
        return true;
    }

    @Override
    public void renderDistortion(float partialTick) {
        float t = time(partialTick);
        // The entry rift opens at tick 0 and closes 4 ticks after the dash ends. The exit rift
        // starts opening halfway through the telegraph and closes over the last 8 ticks of the
        // lifetime.
        float entry = riftOpen(t, 0.0F, telegraph + dash + 4.0F);
        float exit = riftOpen(t, telegraph * 0.5F, lifetime);
        if (!Draw.begin(Draw.Material.DISTORT)) return;
        // Distortion planes use 1.4 times the opening of the visible planes.
        if (entry > 0.01F) riftPlane(from, entry * 1.4F, entry);
        if (exit > 0.01F) riftPlane(to, exit * 1.4F, exit);
        Draw.end(0.06F, Draw.DISTORT_RIFT, 2.0F, 0.5F);
    }

    @Override
    public void render(float partialTick) {
        float t = time(partialTick);
        float entry = riftOpen(t, 0.0F, telegraph + dash + 4.0F);
        float exit = riftOpen(t, telegraph * 0.5F, lifetime);
        int hot = Draw.mix(color, 0xFFFFFF, 0.4F);

        // two rift planes
        if (Draw.begin(Draw.Material.ENERGY)) {
            if (entry > 0.01F) riftPlane(from, entry, entry);
            if (exit > 0.01F) riftPlane(to, exit, exit);
            Draw.end(0.8F, 2.0F, 18.0F, Draw.MODE_RIFT);
        }

        // charging tether between the rifts
        if (t < telegraph) {
            float k = t / telegraph;
            float flicker = 0.6F + 0.4F * Mth.sin(t * 2.3F);
            if (Draw.begin(Draw.Material.ENERGY)) {
                Draw.beam(from, to, 0.4F + 1.2F * k, color, k * flicker, (float) from.distanceTo(to) / 3.0F);
                Draw.end(3.0F, 1.0F, 2.0F, Draw.MODE_STRIP);
            }
        }

        // ghost wing span swept along the dragon's path
        if (samples.size() >= 2 && Draw.begin(Draw.Material.ENERGY)) {
            // Each pair of consecutive samples forms one quad. Its width runs along each sample's
            // yaw vector, with a half-width shrinking from 8 to 4 as the sample fades, and the u
            // coordinate advances 0.35 per segment.
            Draw.normal(0.0D, 1.0D, 0.0D);
            for (int i = 0; i < samples.size() - 1; i++) {
                double[] a = samples.get(i);
                double[] b = samples.get(i + 1);
                float fa = 1.0F - Mth.clamp((t - (float) a[4]) / TRAIL_LIFE, 0.0F, 1.0F);
                float fb = 1.0F - Mth.clamp((t - (float) b[4]) / TRAIL_LIFE, 0.0F, 1.0F);
                Vec3 pa = new Vec3(a[0], a[1], a[2]);
                Vec3 pb = new Vec3(b[0], b[1], b[2]);
                Vec3 sa = new Vec3(Math.cos(a[3]), 0.0D, Math.sin(a[3])).scale(WING_SPAN * (0.5D + 0.5D * fa));
                Vec3 sb = new Vec3(Math.cos(b[3]), 0.0D, Math.sin(b[3])).scale(WING_SPAN * (0.5D + 0.5D * fb));
                float ua = i * 0.35F, ub = (i + 1) * 0.35F;
                Draw.vertex(pa.subtract(sa), ua, 0.0F, color, fa * 0.8F);
                Draw.vertex(pa.add(sa), ua, 1.0F, color, fa * 0.8F);
                Draw.vertex(pb.add(sb), ub, 1.0F, color, fb * 0.8F);
                Draw.vertex(pb.subtract(sb), ub, 0.0F, color, fb * 0.8F);
            }
            Draw.end(1.0F, 1.5F, 0.7F, Draw.MODE_STRIP);
        }

        if (samples.size() >= 2 && Draw.begin(Draw.Material.ENERGY)) {
            int n = samples.size();
            // Buffers are cached by sample count, so each distinct trail length is allocated once
            // and then reused.
            if (trailPoints[n] == null) {
                trailPoints[n] = new Vec3[n];
                trailWidths[n] = new float[n];
                trailAlphas[n] = new float[n];
            }
            Vec3[] points = trailPoints[n];
            float[] widths = trailWidths[n];
            float[] alphas = trailAlphas[n];
            for (int i = 0; i < n; i++) {
                double[] s = samples.get(i);
                float f = 1.0F - Mth.clamp((t - (float) s[4]) / TRAIL_LIFE, 0.0F, 1.0F);
                points[i] = new Vec3(s[0], s[1], s[2]);
                widths[i] = 2.5F * f;
                alphas[i] = f;
            }
            Draw.ribbon(points, widths, alphas, hot, 0.0F, n * 0.5F);
            Draw.end(2.5F, 1.0F, 2.0F, Draw.MODE_STRIP);
        }
    }

    /**
     * Buffer caches indexed by sample count, filled lazily in render.
     */
    private final Vec3[][] trailPoints = new Vec3[TRAIL_LIFE + 2][];
    private final float[][] trailWidths = new float[TRAIL_LIFE + 2][];
    private final float[][] trailAlphas = new float[TRAIL_LIFE + 2][];
}
