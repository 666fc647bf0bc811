package com.alsator.client;

import com.alsator.client.vfx.DragonAuraVfx;

import it.unimi.dsi.fastutil.ints.Int2IntOpenHashMap;
import it.unimi.dsi.fastutil.ints.Int2ObjectOpenHashMap;

/**
 * Client-side dragon power-stage state, synced from the server and visualized by a
 * per-dragon client aura effect.
 */
public final class DragonStageClient {
    // Stage colors.
    public static final int COLOR_STAGE_ONE = 0xB04CFF;
    public static final int COLOR_STAGE_TWO = 0xE04CF0;
    public static final int COLOR_STAGE_THREE = 0xFF2E5A;

    /**
     * Both maps are keyed by entity id.
     */
    private static final Int2IntOpenHashMap STAGES = new Int2IntOpenHashMap();
    private static final Int2ObjectOpenHashMap<DragonAuraVfx> AURAS = new Int2ObjectOpenHashMap<>();

    private DragonStageClient() {}

    /** Records a dragon's stage and starts a new aura if it has none running. */
    public static void set(final int id, final int stage) {
        STAGES.put(id, stage);
        DragonAuraVfx aura = AURAS.get(id);
        // A finished aura is replaced, so a stage update after the old aura ran out starts a fresh
        // one. A running aura is kept rather than duplicated.
        if (aura == null || aura.finished()) {
            aura = new DragonAuraVfx(id);
            AURAS.put(id, aura);
            VfxManager.add(aura);
        }
    }

    public static int stage(final int id) {
        // Dragons never synced report stage 0.
        return STAGES.getOrDefault(id, 0);
    }

    /** Aura strength for an entity's render state; 0 if that dragon has no aura. */
    public static float glow(final int id) {
        final DragonAuraVfx aura = AURAS.get(id);
        return aura == null ? 0F : aura.strength();
    }

    /** Rage intensity for an entity's render state; 0 if that dragon has no aura. */
    public static float rage(final int id) {
        final DragonAuraVfx aura = AURAS.get(id);
        return aura == null ? 0F : aura.rage();
    }

    public static int color(final int stage) {
        // Stage 3 and above share the third color. Stages 0 and 1, and negative values, use the
        // first.
        if (stage >= 3) return COLOR_STAGE_THREE;
        if (stage == 2) return COLOR_STAGE_TWO;
        return COLOR_STAGE_ONE;
    }

    public static void remove(final int id) {
        STAGES.remove(id);
        // Afterwards stage, glow and rage all read 0 for this id.
        AURAS.remove(id);
    }

    public static void clear() {
        STAGES.clear();
        AURAS.clear();
    }
}
