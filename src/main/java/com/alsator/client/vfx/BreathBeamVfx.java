package com.alsator.client.vfx;

import com.alsator.client.Draw;
import com.alsator.client.VfxInstance;
import com.alsator.client.VfxManager;
import com.alsator.dragon.EdpMath;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;

/**
 * Breath beam from the dragon's mouth toward an aim point updated by the
 * server. A translucent sheath wraps a bright core, two helical ribbons
 * spiral around it, glows sit at both ends, a pulsing ring marks a block hit,
 * and scorch decals are left along the sweep.
 */
public final class BreathBeamVfx extends VfxInstance {
    /**
     * Live beams by dragon id, so aim updates reach the right beam. A newer beam for the same
     * dragon replaces the entry.
     */
    private static final Map<Integer, BreathBeamVfx> ACTIVE = new HashMap<>();

    private static final int HELIX_POINTS = 24;
    private final Vec3[] helixPoints = new Vec3[HELIX_POINTS];
    private final float[] helixWidths = new float[HELIX_POINTS];
    private final float[] helixAlphas = new float[HELIX_POINTS];
    private static final Vec3 UP = new Vec3(0, 1, 0);

    private final int dragonId;
    private final int duration;
    private final double length;
    private final int color;
    private Vec3 aim;
    private Vec3 prevAim;
    private Vec3 lastOrigin;
    private boolean aimUpdated;

    // The render-side clip is computed once a frame and shared between the
    // passes, as long as origin and direction stay the same.
    private long clippedFrame = Long.MIN_VALUE;
    private Vec3 clippedFrom, clippedDirection;
    private BlockHitResult clippedHit;

    private BlockHitResult renderClip(Vec3 from, Vec3 direction) {
        long frame = Draw.frameNumber();
        // Recomputed when there is no cached hit, the frame changed, or origin or direction
        // differ. Vec3.equals compares components, so passes with the same inputs reuse one clip.
        if (clippedHit == null || clippedFrame != frame
                || !from.equals(clippedFrom) || !direction.equals(clippedDirection)) {
            clippedHit = clip(from, direction);
            clippedFrame = frame;
            clippedFrom = from;
            clippedDirection = direction;
        }
        return clippedHit;
    }

    public BreathBeamVfx(int dragonId, Vec3 aim, int duration, double length, int color) {
        // Ten extra ticks for the beam to close.
        super(duration + 10);
        this.dragonId = dragonId;
        this.aim = aim;
        this.prevAim = aim;
        this.duration = duration;
        this.length = length;
        this.color = color;
        ACTIVE.put(dragonId, this);
    }

    /** An aim update from the server, swinging the beam to its new target. */
    public static void updateAim(int dragonId, Vec3 aim) {
        BreathBeamVfx beam = ACTIVE.get(dragonId);
        if (beam != null) {
            // The old aim becomes the lerp start, so the beam swings from old to new over the
            // tick.
            beam.prevAim = beam.aim;
            beam.aim = aim;
            beam.aimUpdated = true;
        }
    }

    public static void clearAll() {
        ACTIVE.clear();
    }

    @Override
    public boolean tick() {
        // No new aim this tick: hold the beam where it is.
        if (!aimUpdated) {
            prevAim = aim;
        }
        // Cleared every tick, so each update swings the beam for exactly one tick.
        aimUpdated = false;
        boolean alive = super.tick();
        // A newer beam for the same dragon may hold the slot; only remove our own.
        if (!alive && ACTIVE.get(dragonId) == this) {
            ACTIVE.remove(dragonId);
        }
        return alive;
    }

    private Vec3 origin(float partialTick) {
        EnderDragon dragon = dragon(dragonId);
        if (dragon != null) {
            lastOrigin = mouth(dragon, partialTick);
        }
        // Null until the dragon has been found once. Every caller returns early on null.
        return lastOrigin; // Unloaded dragon: freeze at the last known mouth.
    }

    private Vec3 direction(Vec3 from, float partialTick) {
        Vec3 target = prevAim.lerp(aim, partialTick);
        Vec3 dir = target.subtract(from);
        // An aim within 0.01 blocks of the mouth points the beam straight down instead of
        // normalizing a near-zero vector.
        if (dir.lengthSqr() < 1.0e-4) {
            return new Vec3(0, -1, 0);
        }
        return dir.normalize();
    }

    private BlockHitResult clip(Vec3 from, Vec3 dir) {
        Vec3 to = from.add(dir.scale(length));
        return Minecraft.getInstance().level.clip(new ClipContext(
                from, to, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, CollisionContext.empty()));
    }

    /** Open quickly at the start, close over the last ten ticks. */
    private float width(float partialTick) {
        float t = time(partialTick);
        float open = EdpMath.easeOut(t / 4f);
        // lifetime is duration + 10, so close stays 1 until t reaches duration and hits 0 at
        // lifetime. With duration 60, close is 0.5 at t = 65.
        float close = Mth.clamp((lifetime - t) / 10f, 0f, 1f);
        return open * close;
    }

    @Override
    protected void onTick() {
        // Scorch the surface every five ticks while the beam is on.
        if (age > duration || age % 5 != 0 || Minecraft.getInstance().level == null) {
            return;
        }
        // partialTick 1 samples the mouth and aim at the end of this tick.
        Vec3 from = origin(1f);
        if (from == null) {
            return;
        }
        BlockHitResult hit = clip(from, direction(from, 1f));
        if (hit.getType() != HitResult.Type.MISS) {
            VfxManager.add(new DecalVfx(hit.getLocation(), 2.6f, 100, color, false));
        }
    }

    @Override
    public boolean distorts() {
        return true;
    }

    @Override
    public void renderDistortion(float partialTick) {
        Vec3 from = origin(partialTick);
        if (from == null) {
            return;
        }
        float w = width(partialTick);
        Vec3 end = renderClip(from, direction(from, partialTick)).getLocation();
        // A wide gentle shimmer along the whole column.
        if (Draw.begin(Draw.Material.DISTORT)) {
            Draw.cylinder(from, end, 2.0f * w, 16, color, w, 1f);
            Draw.end(0.025f, Draw.DISTORT_LENS, 1f, 0f);
        }
    }

    @Override
    public void render(float partialTick) {
        Vec3 from = origin(partialTick);
        if (from == null) {
            return;
        }
        float t = time(partialTick);
        float w = width(partialTick);
        // A beam under 0.01 wide is skipped entirely rather than drawn invisibly.
        if (w <= 0.01f) {
            return;
        }
        Vec3 dir = direction(from, partialTick);
        BlockHitResult hit = renderClip(from, dir);
        Vec3 end = hit.getLocation();
        boolean hitBlock = hit.getType() != HitResult.Type.MISS;
        // This is the clipped length, so texture repeats and helix turns follow the visible beam,
        // not the full length.
        float len = (float) from.distanceTo(end);
        int hot = Draw.mix(color, 0xFFFFFF, 0.45f);

        // Soft outer sheath along the whole beam.
        if (Draw.begin(Draw.Material.SPHERE)) {
            Draw.cylinder(from, end, 1.25f * w, 24, color, 0.9f * w, len / 8f);
            Draw.end(Draw.SPHERE_SHELL, 1.6f, 2f, 0.9f);
        }
        // The column: translucent sheath and bright core.
        if (Draw.begin(Draw.Material.ENERGY)) {
            Draw.beam(from, end, 3.4f * w, color, 0.55f * w, len / 10f); // Translucent sheath.
            Draw.beam(from, end, 1.1f * w, hot, w, len / 5f);            // Bright core.
            Draw.end(1.6f, 1f, 1.4f, Draw.MODE_STRIP);
        }

        // Two helical strands, half a turn apart, coiling around the core.
        if (Draw.begin(Draw.Material.ENERGY)) {
            Vec3[] base = Draw.basis(dir);
            for (int strand = 0; strand < 2; strand++) {
                Vec3[] points = helixPoints;
                float[] widths = helixWidths;
                float[] alphas = helixAlphas;
                for (int i = 0; i < HELIX_POINTS; i++) {
                    float k = i / (float) (HELIX_POINTS - 1);
                    // The number of turns scales with the beam's length.
                    float angle = k * len * 0.45f - t * 0.6f + strand * Mth.PI;
                    // The radius grows from 0.4 × w at the muzzle to 1.5 × w by a quarter of the
                    // length.
                    double radius = (0.4 + 1.1 * Math.min(1f, k * 4f)) * w; // Widens from the muzzle.
                    Vec3 offset = base[0].scale(Mth.cos(angle) * radius)
                            .add(base[1].scale(Mth.sin(angle) * radius));
                    points[i] = from.add(dir.scale(len * k)).add(offset);
                    widths[i] = 0.3f * w;
                    alphas[i] = w * (1f - 0.6f * k);
                }
                // The shared scratch arrays are filled just above. Each ribbon is consumed before
                // the next strand overwrites them.
                Draw.ribbon(points, helixWidths, helixAlphas, hot, 0f, len / 4f);
            }
            Draw.end(2.2f, 1f, 2f, Draw.MODE_STRIP);
        }

        // Glows at the mouth and at the end point.
        if (Draw.begin(Draw.Material.ENERGY)) {
            Draw.billboard(from, 3.5f * w, color, w);     // Muzzle core.
            Draw.billboard(end, 7.0f * w, color, w);      // Broad end flare.
            Draw.billboard(end, 3.0f * w, hot, w);        // End core.
            Draw.end(1f, 3f, 1.4f, Draw.MODE_RADIAL);
        }

        // Landing blast: a pulsing ring blooming from the struck spot.
        if (hitBlock && Draw.begin(Draw.Material.ENERGY)) {
            // The pulse repeats about every 8.3 ticks. The inner radius grows from 1.0 to 5.0 and
            // the outer from 1.8 to 6.3 while fading out.
            float pulse = (t * 0.12f) % 1f;
            Draw.ring(end.add(0, 0.2, 0), UP,
                    1.0f + 4.0f * pulse, 1.8f + 4.5f * pulse, 32,
                    color, w * (1f - pulse), w * (1f - pulse), 3.0f);
            Draw.end(1f, 2f, 1.5f, Draw.MODE_RING);
        }
    }
}
