/*
 * Owns the active effect list. tick advances the effects once per client tick, and render draws
 * those in view after the level. add only queues an effect into PENDING, so effects can spawn
 * others while the list is being ticked. A change of level, including to none, wipes all effect,
 * camera shake and screen state.
 */
package com.alsator.client;

import com.alsator.EdpConfig;
import com.alsator.client.vfx.BarrageVfx;
import com.alsator.client.vfx.BreathBeamVfx;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;

public final class VfxManager {
	private static final List<VfxInstance> INSTANCES = new ArrayList<>();
	private static final List<VfxInstance> PENDING = new ArrayList<>();
	/**
	 * Reused each frame to avoid allocating a new list per render.
	 */
	private static final List<VfxInstance> VISIBLE = new ArrayList<>();
	private static ClientLevel lastLevel;

	private VfxManager() {}

	public static void add(VfxInstance instance) {
		PENDING.add(instance);
	}

	public static void clear() {
		VISIBLE.clear();
		INSTANCES.clear();
		PENDING.clear();
		BarrageVfx.clearAll();
		BreathBeamVfx.clearAll();
		DragonStageClient.clear();
	}

	public static void tick() {
		Minecraft mc = Minecraft.getInstance();
		// Fires on any level change, including a disconnect to null, so effects never carry over
		// between worlds.
		if (mc.level != lastLevel) {
			lastLevel = mc.level;
			clear();
			CameraShake.clear();
			ScreenFx.clear();
		}

		if (mc.level == null || mc.isPaused()) {
			return;
		}

		// Queued effects join first so they receive their first tick this same tick.
		INSTANCES.addAll(PENDING);
		PENDING.clear();
		INSTANCES.removeIf(instance -> !instance.tick());
		// Effects spawned during the ticks above join now but are not ticked until the next tick.
		INSTANCES.addAll(PENDING);
		PENDING.clear();
		CameraShake.tick();
		ScreenFx.tick();
	}

	public static void render(RenderLevelStageEvent.AfterLevel event) {
		if (INSTANCES.isEmpty()) {
			return;
		}

		float partialTick = Minecraft.getInstance().getDeltaTracker().getGameTimeDeltaPartialTick(false);
		Draw.setup(event.getLevelRenderState().cameraRenderState);
		// EdpGpu.draw builds every transform uniform from this matrix, so it must be set before
		// any effect renders.
		EdpGpu.MODEL_VIEW.set(event.getModelViewMatrix());
		VISIBLE.clear();

		for (VfxInstance instance : INSTANCES) {
			// Culling is applied only when the heavy-effects option is on; otherwise every
			// instance is drawn.
			if (!EdpConfig.OPTIMIZE_HEAVY_EFFECTS.get() || instance.visible(event.getLevelRenderState().cameraRenderState.cullFrustum)) {
				VISIBLE.add(instance);
			}
		}

		// Drops any copy from an earlier frame so the capture below reflects this frame.
		SceneCopy.invalidate();
		if (EdpConfig.ENABLE_DISTORTION.get()) {
			boolean any = false;
			for (VfxInstance instance : VISIBLE) {
				if (instance.distorts()) {
					any = true;
					break;
				}
			}

			if (any) {
				// One capture serves every distortion pass, so all of them sample the scene as it
				// was before any effect drew.
				SceneCopy.capture();
				for (VfxInstance instance : VISIBLE) {
					if (instance.distorts()) {
						instance.renderDistortion(partialTick);
					}
				}
			}
		}

		// Regular effects draw after the distortions, on top of the distorted image.
		for (VfxInstance instance : VISIBLE) {
			instance.render(partialTick);
		}
		// Invalidate afterwards so the screen pass recaptures the scene with the effects on it.
		SceneCopy.invalidate();
	}
}
