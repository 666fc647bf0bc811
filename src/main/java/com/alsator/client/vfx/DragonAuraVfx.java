/*
 * Keeps one aura alive per dragon, sampling the dragon each tick and drawing from those samples
 * each frame. onTick resolves the dragon, eases strength and rage toward targets set by its client
 * stage and death timer, and pushes the tail-tip and wing centers onto three bounded histories.
 * render reads strength and those histories, so nothing is drawn until ticks have raised strength
 * above 0.01, and a trail needs at least two samples. After enough consecutive missing ticks,
 * lifetime is cut to age so finished() turns true.
 */
package com.alsator.client.vfx;

import com.alsator.client.DragonStageClient;
import com.alsator.client.Draw;
import com.alsator.client.VfxInstance;

import java.util.ArrayDeque;
import java.util.Iterator;

import net.minecraft.util.Mth;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.entity.boss.enderdragon.EnderDragonPart;
import net.minecraft.world.phys.Vec3;

/**
 * The permanent stage aura: a single long-lived instance per dragon. A glowing
 * ribbon along neck, body and tail, motion trails behind the tail tip and wings,
 * a head glow and, from stage 3, a pulsing glow around the body. Retires itself
 * once the dragon has been missing for more than 100 ticks.
 */
public final class DragonAuraVfx extends VfxInstance {

    /**
     * Caps each trail deque; with 10 samples a trail has 11 points, counting the live head.
     */
    private static final int HISTORY = 10; // snapshots kept for wing/tail trails
    /**
     * Indices into the getSubEntities array; render also reads indices 0 to 4 as head, neck, body
     * and two tail segments.
     */
    private static final int TAIL = 5;
    private static final int WING_ONE = 6;
    private static final int WING_TWO = 7;

    private final int dragonId;
    private final ArrayDeque<Vec3> tailTrail = new ArrayDeque<>();
    private final ArrayDeque<Vec3> wingOneTrail = new ArrayDeque<>();
    private final ArrayDeque<Vec3> wingTwoTrail = new ArrayDeque<>();
    /**
     * Consecutive ticks the dragon was absent or removed; reset to zero whenever it is found.
     */
    private int missing;
    private float strength;
    private float rage;

    public DragonAuraVfx(int dragonId) {
        // A lifetime of Integer.MAX_VALUE keeps the aura alive until onTick shortens it.
        super(Integer.MAX_VALUE);
        this.dragonId = dragonId;
    }

    public boolean finished() {
        return age >= lifetime;
    }

    /** Current aura strength (0..1). */
    public float strength() {
        return strength;
    }

    public float rage() {
        return rage;
    }

    private static Vec3 center(EnderDragonPart part, float partialTick) {
        return lerpPos(part, partialTick).add(0, part.getBbHeight() * 0.5, 0);
    }

    /**
     * The newest sample goes first, so iteration runs newest to oldest and the loop drops from the
     * oldest end.
     */
    private static void push(ArrayDeque<Vec3> trail, Vec3 pos) {
        trail.addFirst(pos);
        while (trail.size() > HISTORY) {
            trail.removeLast();
        }
    }

    @Override
    protected void onTick() {
        EnderDragon dragon = dragon(dragonId);
        if (dragon == null || dragon.isRemoved()) {
            // dragon not seen for a while: retire the aura and drop its stage
            if (++missing > 100) {
                // Setting lifetime to age makes finished() true at once, in the same step that
                // drops the stage entry.
                this.lifetime = this.age;
                DragonStageClient.remove(dragonId);
            }
            return;
        }
        missing = 0;
        // Strength targets 1 from stage 2 until the death timer starts; rage targets 1 from stage
        // 3 while not dying.
        float targetStrength = DragonStageClient.stage(dragonId) < 2 || dragon.dragonDeathTime > 0 ? 0f : 1f;
        // A step of 0.05 per tick takes 20 ticks from 0 to 1; rage at 0.04 takes 25.
        strength = Mth.approach(strength, targetStrength, 0.05f); // activation/death ramp
        float targetRage = DragonStageClient.stage(dragonId) >= 3 && dragon.dragonDeathTime <= 0 ? 1f : 0f;
        rage = Mth.approach(rage, targetRage, 0.04f);
        EnderDragonPart[] parts = dragon.getSubEntities();
        // Samples use partialTick 1, so each history point is the position at the end of that
        // tick.
        push(tailTrail, center(parts[TAIL], 1f));
        push(wingOneTrail, center(parts[WING_ONE], 1f));
        push(wingTwoTrail, center(parts[WING_TWO], 1f));
    }

    private static void trail(Vec3 head, ArrayDeque<Vec3> history, float width,
                              float alpha, int rgb) {
        // n counts the live head plus history; with fewer than 2 stored samples nothing is drawn.
        int n = history.size() + 1;
        if (n < 3) {
            return;
        }
        Vec3[] points = new Vec3[n];
        float[] widths = new float[n];
        float[] alphas = new float[n];
        points[0] = head;
        Iterator<Vec3> it = history.iterator();
        for (int i = 1; i < n; i++) {
            points[i] = it.next();
        }
        // taper width and alpha towards the oldest point
        for (int i = 0; i < n; i++) {
            // k falls linearly from 1 at the head to 0 at the oldest point, e.g. n = 11 gives 1,
            // 0.9, down to 0.
            float k = 1f - i / (float) (n - 1);
            widths[i] = width * k;
            alphas[i] = alpha * k;
        }
        Draw.ribbon(points, widths, alphas, rgb, 0f, n * 0.3f);
    }

    @Override
    public void render(float partialTick) {
        // Strength only changes in onTick, so this also hides the aura once the post-death ramp
        // has run down.
        if (strength <= 0.01f) {
            return; // aura not active
        }
        EnderDragon dragon = dragon(dragonId);
        if (dragon == null) {
            return;
        }
        int stage = DragonStageClient.stage(dragonId);
        int rgb = DragonStageClient.color(stage);
        int hot = Draw.mix(rgb, 0xFFFFFF, 0.4f);
        float s = strength;
        // stage 3 and above: heartbeat pulse
        float pulse = stage >= 3 ? 0.8f + 0.2f * Mth.sin((age + partialTick) * 0.3f) : 1f;

        EnderDragonPart[] parts = dragon.getSubEntities();
        Vec3 head = center(parts[0], partialTick);
        Vec3 neck = center(parts[1], partialTick);
        Vec3 body = center(parts[2], partialTick);
        Vec3 tailA = center(parts[3], partialTick);
        Vec3 tailB = center(parts[4], partialTick);
        Vec3 tip = center(parts[TAIL], partialTick);

        if (Draw.begin(Draw.Material.ENERGY)) {
            // core ribbon: neck -> body -> tail tip, width following silhouette
            Draw.ribbon(new Vec3[] {neck, body, tailA, tailB, tip},
                    new float[] {1.6f, 2.4f, 1.8f, 1.2f, 0.6f},
                    new float[] {0.35f * s, 0.45f * s * pulse, 0.55f * s, 0.6f * s * pulse, 0.7f * s},
                    rgb, 0f, 2.5f);
            // motion trails
            trail(tip, tailTrail, 1.4f, 0.7f * s * pulse, hot);
            // Wing heads are interpolated to partialTick while their histories hold whole-tick
            // samples, so each ribbon starts at the rendered wing position.
            trail(center(parts[WING_ONE], partialTick), wingOneTrail, 3.5f, 0.3f * s, rgb);
            trail(center(parts[WING_TWO], partialTick), wingTwoTrail, 3.5f, 0.3f * s, rgb);
            Draw.end(1.4f, 1f, 1.2f, Draw.MODE_STRIP);
        }

        if (Draw.begin(Draw.Material.ENERGY)) {
            Draw.billboard(head, 3.5f * pulse, rgb, 0.6f * s);
            if (stage >= 3) {
                // From stage 3, a large body glow whose alpha follows the heartbeat pulse.
                Draw.billboard(body, 16f, rgb, 0.22f * s * pulse);
            }
            Draw.end(0.6f, 2f, 1.6f, Draw.MODE_RADIAL);
        }
    }
}
