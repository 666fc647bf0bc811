package com.alsator.client;

import com.alsator.AlsaTor;

import net.minecraft.util.context.ContextKey;

/**
 * The fight state a dragon's render state carries: which stage the dragon is in
 * and how strong its aura glow and rage are.
 */
public record DragonVisualState(int stage, float glow, float rage) {
    /** The key the dragon renderer files this state under. */
    public static final ContextKey<DragonVisualState> KEY =
            new ContextKey<>(AlsaTor.id("dragon_visuals"));

    /**
     * Matches what of returns for a dragon with no synced stage or aura.
     */
    public static final DragonVisualState NONE = new DragonVisualState(0, 0F, 0F);

    /** Reads the current state for one dragon. */
    public static DragonVisualState of(final int id) {
        // Builds a fresh snapshot on every call.
        return new DragonVisualState(DragonStageClient.stage(id),
                DragonStageClient.glow(id), DragonStageClient.rage(id));
    }
}
