package com.alsator.client.vfx;

import com.alsator.client.Draw;
import com.alsator.client.VfxInstance;
import com.alsator.client.VfxManager;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.util.Mth;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;

/**
 * Barrage projectiles. Shots fly in straight lines, drawn either as orbs with
 * a short trail or as crescents. They burst on blocks, and when the server
 * reports a hit the shot bursts where it is.
 */
public final class BarrageVfx extends VfxInstance {
    // Styles.
    public static final int STYLE_CRESCENT = 1;

    /**
     * Live barrages by id, so a server hit report can find its shots. A new barrage with the same
     * id replaces the entry, and the entry is dropped when the effect expires.
     */
    private static final Map<Integer, BarrageVfx> ACTIVE = new HashMap<>();

    private final int id;
    private final Vec3[] directions;
    private final Vec3[] velocities;

    // Scratch arrays reused for the ribbon draws.
    private static final float CRESCENT_RADIUS = 2.2f;
    private static final float CRESCENT_ARC = (float) (Math.PI / 3); // 60° of arc each way
    /**
     * Nine entries, matching n in crescent(). The ribbon points, widths and alphas must stay the
     * same length.
     */
    private final Vec3[] crescentPoints = new Vec3[9];
    private final float[] crescentWidths = new float[9];
    private final float[] crescentAlphas = new float[9];
    private final Vec3[] trailPoints = new Vec3[3];
    /**
     * These line up with trailPoints: full width and opacity at the head, zero at the tail.
     */
    private static final float[] TRAIL_WIDTHS = {0.7f, 0.45f, 0f};
    private static final float[] TRAIL_ALPHAS = {1f, 0.7f, 0f};

    private final Vec3[] positions;
    private final Vec3[] previous;
    private final boolean[] alive;
    private final double speed;
    private final int life;
    private final int color;
    private final int style;
    private int simAge;

    public BarrageVfx(int id, Vec3 origin, Vec3[] directions, double speed, int life, int color, int style) {
        // Lives slightly longer than the shots themselves.
        super(life + 2);
        this.id = id;
        this.directions = directions;
        this.velocities = new Vec3[directions.length];
        this.positions = new Vec3[directions.length];
        this.previous = new Vec3[directions.length];
        this.alive = new boolean[directions.length];
        for (int i = 0; i < directions.length; i++) {
            // All shots start at the same origin. Vec3 is immutable, so sharing one instance is
            // fine.
            this.positions[i] = origin;
            // Per-tick velocity is direction × speed. With a unit direction and speed 1.5, a shot
            // moves 1.5 blocks a tick, or 60 blocks over a life of 40.
            this.velocities[i] = directions[i].scale(speed);
            this.previous[i] = origin;
            this.alive[i] = true;
        }
        this.speed = speed;
        this.life = life;
        this.color = color;
        this.style = style;
        ACTIVE.put(id, this);
    }

    public static void clearAll() {
        ACTIVE.clear();
    }

    /** The server reports that a shot hit; it bursts at its current position. */
    public static void hit(int id, int index) {
        BarrageVfx barrage = ACTIVE.get(id);
        // This ignores unknown ids, out-of-range indices and repeated reports for a shot already
        // gone, so a duplicate hit never spawns a second burst.
        if (barrage == null || index < 0 || index >= barrage.alive.length || !barrage.alive[index]) {
            return;
        }
        barrage.alive[index] = false;
        // The burst uses the last simulated position, not the interpolated one drawn this frame.
        VfxManager.add(new ShockwaveVfx(barrage.positions[index], 2.5f, 10, barrage.color, true));
    }

    @Override
    public boolean tick() {
        // Dropping the entry on expiry makes later hit reports for this id do nothing, unless a
        // newer barrage has taken the id.
        boolean alive = super.tick();
        if (!alive) {
            ACTIVE.remove(id, this);
        }
        return alive;
    }

    @Override
    protected void onTick() {
        // With no level there is no clip, so the tick is skipped and simAge does not advance.
        if (Minecraft.getInstance().level == null) {
            return;
        }
        simAge++;
        boolean any = false;
        for (int i = 0; i < positions.length; i++) {
            // Copied for every shot, dead or not, so the render lerp from previous to positions
            // spans exactly this tick's move.
            previous[i] = positions[i];
            if (!alive[i]) {
                continue;
            }
            Vec3 from = positions[i];
            Vec3 to = from.add(velocities[i]);
            // Shots burst on blocks, but not during their first three ticks.
            if (simAge > 3) {
                BlockHitResult hit = Minecraft.getInstance().level.clip(new ClipContext(
                        from, to, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, CollisionContext.empty()));
                if (hit.getType() != HitResult.Type.MISS) {
                    alive[i] = false;
                    VfxManager.add(new ShockwaveVfx(hit.getLocation(), 2.2f, 10, color, false));
                    continue;
                }
            }
            // Only shots that missed advance. A burst shot keeps its pre-hit position, and it is
            // no longer drawn.
            positions[i] = to;
            any = true;
        }
        // Pinning lifetime to the current age ends the effect early. Otherwise it would run to
        // life + 2 ticks even with no shots left.
        if (!any || simAge >= life) {
            lifetime = age; // Every shot is gone or has run its life.
        }
    }

    // ------------------------------------------------------------- crescents

    /**
     * One crescent facing direction {@code dir}: a ribbon swept through a
     * 120° arc, bowing back against travel. Width and opacity peak in the
     * middle and taper toward the tips.
     */
    private void crescent(Vec3 head, Vec3 dir, float scale, float alpha, int rgb) {
        // The cross product with up vanishes when travelling straight up or down, so the x axis
        // stands in as the side vector.
        Vec3 side = dir.cross(new Vec3(0, 1, 0));
        if (side.lengthSqr() < 1.0e-4) {
            side = new Vec3(1, 0, 0);
        }
        side = side.normalize();
        int n = 9;
        Vec3[] points = crescentPoints;
        float[] widths = crescentWidths;
        float[] alphas = crescentAlphas;
        float radius = CRESCENT_RADIUS * scale;
        for (int j = 0; j < n; j++) {
            // For j = 0, 4 and 8, k is -1, 0 and 1, which gives angles of -60°, 0° and +60°.
            float k = (float) j / (n - 1) * 2f - 1f;       // -1..1 across the arc
            float angle = k * CRESCENT_ARC;
            // At a tip, sin 60° × 2.2 ≈ 1.91 blocks sideways and (1 − cos 60°) × 2.2 × 0.8 = 0.88
            // blocks back at scale 1.
            points[j] = head
                    .add(side.scale(Mth.sin(angle) * radius))
                    .subtract(dir.scale((1f - Mth.cos(angle)) * radius * 0.8f));
            float taper = 1f - k * k;                      // zero at the tips
            // At scale 1 the middle is 1.0 wide and the tips are 0.15.
            widths[j] = 0.15f + 0.85f * taper * scale;
            alphas[j] = alpha * (0.3f + 0.7f * taper);
        }
        Draw.ribbon(points, widths, alphas, rgb, 0f, 2f);
    }

    private void renderCrescents(float partialTick) {
        int hot = Draw.mix(color, 0xFFFFFF, 0.55f);
        // Wide translucent crescents.
        if (Draw.begin(Draw.Material.ENERGY)) {
            for (int i = 0; i < positions.length; i++) {
                if (!alive[i]) {
                    continue;
                }
                Vec3 head = previous[i].lerp(positions[i], partialTick);
                Vec3 dir = directions[i];
                crescent(head, dir, 1f, 1f, color);
                // Fading afterimages along the flight path form the trail.
                crescent(head.subtract(dir.scale(speed * 1.6)), dir, 0.9f, 0.5f, color);
                crescent(head.subtract(dir.scale(speed * 3.2)), dir, 0.8f, 0.25f, color);
            }
            Draw.end(2.5f, 1f, 1.6f, Draw.MODE_STRIP);
        }
        if (Draw.begin(Draw.Material.ENERGY)) {
            for (int i = 0; i < positions.length; i++) {
                if (!alive[i]) {
                    continue;
                }
                Vec3 head = previous[i].lerp(positions[i], partialTick);
                // The hot inner crescent is nudged 0.15 forward so it sits on the leading edge of
                // the wide one.
                crescent(head.add(directions[i].scale(0.15)), directions[i], 0.92f, 0.9f, hot);
                Draw.billboard(head, 2.4f, color, 0.7f); // Keeps the core readable.
            }
            Draw.end(1f, 2f, 2f, Draw.MODE_RADIAL);
        }
    }

    @Override
    public void render(float partialTick) {
        if (style == STYLE_CRESCENT) {
            renderCrescents(partialTick);
            return;
        }

        int hot = Draw.mix(color, 0xFFFFFF, 0.55f);

        // Trails first.
        if (Draw.begin(Draw.Material.ENERGY)) {
            for (int i = 0; i < positions.length; i++) {
                if (!alive[i]) {
                    continue;
                }
                Vec3 head = previous[i].lerp(positions[i], partialTick);
                Vec3 dir = directions[i];
                // The tail lies five ticks of travel behind the head and the midpoint 1.5 ticks
                // behind.
                Vec3 tail = head.subtract(dir.scale(speed * 5.0));
                Vec3 mid = head.subtract(dir.scale(speed * 1.5));
                trailPoints[0] = head;
                trailPoints[1] = mid;
                trailPoints[2] = tail;
                Draw.ribbon(trailPoints, TRAIL_WIDTHS, TRAIL_ALPHAS, color, 0f, 1.5f);
                // A bright spine just behind the orb.
                Draw.beam(head.add(dir.scale(0.5)), mid, 0.32f, hot, 1f, 1f);
            }
            Draw.end(2f, 1f, 1.8f, Draw.MODE_STRIP);
        }

        // Then the orbs.
        if (Draw.begin(Draw.Material.ENERGY)) {
            for (int i = 0; i < positions.length; i++) {
                if (!alive[i]) {
                    continue;
                }
                Vec3 head = previous[i].lerp(positions[i], partialTick);
                Draw.billboard(head, 1.8f, color, 1f);
            }
            Draw.end(1f, 2f, 2f, Draw.MODE_RADIAL);
        }
    }
}
