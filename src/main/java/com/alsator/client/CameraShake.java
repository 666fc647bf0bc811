/*
 * Keeps a list of active shake sources, each a float array of amplitude, duration and age, which
 * add and addAt append to. Each tick call ages every source and drops the expired ones. apply sums
 * each source's remaining strength, eased down over its life, and adds the total as sine-driven
 * offsets to the camera's yaw, pitch and roll. The list and clock are static, shared by every
 * caller.
 */
package com.alsator.client;

import com.alsator.EdpConfig;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.client.event.ViewportEvent;

/** Multi-source screen shake; sources decay over their duration and sum so big moments stack. */
public final class CameraShake {
    // amplitude, duration, age (degrees at full strength)
    private static final List<float[]> SHAKES = new ArrayList<>();
    /**
     * Counts tick calls and serves as the sine phase, so the offsets keep moving while the
     * strength fades.
     */
    private static int clock;

    private CameraShake() {}

    public static void add(float amplitude, int duration) {
        // Ignores negligible amplitudes and non-positive durations so they never enter the list.
        if (amplitude <= 0.001F || duration <= 0) return;
        SHAKES.add(new float[]{amplitude, duration, 0});
    }

    /** Shake that falls off with the player's distance to the source. */
    public static void addAt(Vec3 at, float amplitude, float falloffRadius, int duration) {
        if (Minecraft.getInstance().player == null) return;
        double dist = Minecraft.getInstance().player.position().distanceTo(at);
        // Falls off linearly: at distance 5 with radius 15, scale is about 0.67; at or beyond the
        // radius scale is not positive and nothing is added.
        float scale = 1F - (float) (dist / falloffRadius);
        if (scale > 0) add(amplitude * scale, duration);
    }

    public static void clear() {
        SHAKES.clear();
    }

    public static void tick() {
        clock++;
        // Age is incremented before the check, so a duration-20 source is removed on its 20th
        // tick.
        SHAKES.removeIf(s -> ++s[2] >= s[1]);
    }

    public static void apply(ViewportEvent.ComputeCameraAngles event) {
        if (SHAKES.isEmpty()) return;
        float pt = (float) event.getPartialTick();
        float total = 0;
        for (float[] s : SHAKES) {
            // Remaining life runs from 1 to 0 and is squared; amplitude 2, duration 20, age 10,
            // partial tick 0 gives life 0.5 and adds 0.5.
            float life = 1F - Mth.clamp((s[2] + pt) / s[1], 0, 1);
            total += s[0] * life * life;
        }
        // The summed strength is capped at 4 before the config multiplier scales it.
        total = Math.min(total, 4F) * EdpConfig.CAMERA_SHAKE.get().floatValue();
        if (total <= 0.001F) return;

        float t = clock + pt;
        float yaw = (Mth.sin(t * 2.1F) + 0.6F * Mth.sin(t * 3.7F + 1.3F)) * total;
        float pitch = (Mth.sin(t * 2.7F + 0.7F) + 0.5F * Mth.sin(t * 4.3F + 2.1F)) * total;
        float roll = Mth.sin(t * 1.9F + 3.1F) * total * 0.6F;
        event.setYaw(event.getYaw() + yaw);
        event.setPitch(event.getPitch() + pitch);
        event.setRoll(event.getRoll() + roll);
    }
}
