/*
 * Base for client-side visual effects driven by VfxManager. Each tick advances age, and the effect
 * is dropped once age reaches lifetime. Rendering happens every frame with a partial tick, and
 * time and fade interpolate between ticks. Subclasses may add per-tick logic, a distortion pass or
 * frustum culling, and can use the static helpers to find the dragon and interpolated positions.
 */
package com.alsator.client;

import com.alsator.EdpConfig;
import com.alsator.dragon.EdpMath;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.phys.Vec3;

public abstract class VfxInstance {
	protected int age;
	protected int lifetime;

	protected VfxInstance(int lifetime) {
		this.lifetime = lifetime;
	}

	/**
	 * Returns false once the effect has expired. For example, with lifetime 20, onTick runs 20
	 * times and the 20th call returns false.
	 */
	public boolean tick() {
		age++;
		onTick();
		return age < lifetime;
	}

	protected void onTick() {}

	public abstract void render(float partialTick);

	public boolean distorts() {
		return false;
	}

	public void renderDistortion(float partialTick) {}

	protected float time(float partialTick) {
		return age + partialTick;
	}

	/**
	 * Ramps in over `in` ticks and out over the last `out` ticks; zero disables either side. For
	 * example, with lifetime 40, in 5 and out 10, at t = 35 the result is min(1, 7, 0.5) = 0.5.
	 */
	protected float fade(float partialTick, float in, float out) {
		float t = time(partialTick);
		float a = 1F;
		if (in > 0F) {
			a = Math.min(a, t / in);
		}

		if (out > 0F) {
			a = Math.min(a, (lifetime - t) / out);
		}

		return Mth.clamp(a, 0F, 1F);
	}

	@Nullable
	protected static EnderDragon dragon(int id) {
		if (Minecraft.getInstance().level == null) {
			return null;
		}

		Entity entity = Minecraft.getInstance().level.getEntity(id);
		return entity instanceof EnderDragon dragon ? dragon : null;
	}

	protected static Vec3 lerpPos(Entity entity, float partialTick) {
		return new Vec3(
			Mth.lerp(partialTick, entity.xo, entity.getX()),
			Mth.lerp(partialTick, entity.yo, entity.getY()),
			Mth.lerp(partialTick, entity.zo, entity.getZ())
		);
	}

	protected static Vec3 mouth(EnderDragon dragon, float partialTick) {
		// Starts from the middle of the head part and uses the interpolated yaw; rotLerp takes the
		// short way across the ±180° wrap.
		Vec3 head = lerpPos(dragon.head, partialTick).add(0D, dragon.head.getBbHeight() * 0.5D, 0D);
		return EdpMath.mouth(head, Mth.rotLerp(partialTick, dragon.yRotO, dragon.getYRot()));
	}

	protected static Vec3 bodyCenter(EnderDragon dragon, float partialTick) {
		return lerpPos(dragon, partialTick).add(0D, 2D, 0D);
	}

	protected static double distanceToCamera(Vec3 pos) {
		return Draw.cameraPos().distanceTo(pos);
	}

	/**
	 * With no player, returns Double.MAX_VALUE so any distance limit check fails.
	 */
	protected static double distanceToPlayer(Vec3 pos) {
		if (Minecraft.getInstance().player == null) {
			return Double.MAX_VALUE;
		}

		return Minecraft.getInstance().player.position().distanceTo(pos);
	}

	protected static int heavyDetail(int value) {
		// When the option is on, detail drops to three quarters with a floor of 8. For example, 40
		// becomes 30, and 10 becomes 8.
		return EdpConfig.OPTIMIZE_HEAVY_EFFECTS.get() ? Math.max(8, value * 3 / 4) : value;
	}

	/**
	 * By default the effect is never culled; subclasses narrow this.
	 */
	public boolean visible(Frustum frustum) {
		return true;
	}
}
