package com.alsator.dragon;

import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

/** Pure geometry and easing helpers shared by the custom dragon phases. */
public final class EdpMath {

	private EdpMath() {
	}

	// ---- Directions and rotations ------------------------------------------

	/** Unit vector for a yaw/pitch pair in radians (yaw 0 = north/-Z, pitch + = up). */
	public static Vec3 direction(float yaw, float pitch) {
		float cp = Mth.cos(pitch);
		// Example: yaw 0 gives (0, 0, -1); yaw π/2 gives (1, 0, 0).
		return new Vec3(Mth.sin(yaw) * cp, Mth.sin(pitch), -Mth.cos(yaw) * cp);
	}

	public static float yawOf(Vec3 dir) {
		// Inverse of direction's yaw, in radians within (-π, π].
		return (float) Math.atan2(dir.x, -dir.z);
	}

	public static float pitchOf(Vec3 dir) {
		// Measured from the horizontal length, so straight up gives π/2.
		return (float) Math.atan2(dir.y, Math.sqrt(dir.x * dir.x + dir.z * dir.z));
	}

	/** The jaw position: ~1.2 blocks ahead of the head centre and ~0.2 below it. */
	public static Vec3 mouth(Vec3 headCenter, float yawDegrees) {
		float yaw = yawDegrees * Mth.DEG_TO_RAD;
		// Example: yaw 0 puts the mouth 1.2 blocks toward -Z.
		return headCenter.add(Mth.sin(yaw) * 1.2, -0.2, -Mth.cos(yaw) * 1.2);
	}

	// ---- Geometry ----------------------------------------------------------

	/** Shortest distance from a point to a segment. */
	public static double distanceToSegment(Vec3 point, Vec3 a, Vec3 b) {
		Vec3 ab = b.subtract(a);
		double len = ab.lengthSqr();
		// A zero-length segment is treated as the point a.
		if (len < 1.0E-6) {
			return point.distanceTo(a);
		}
		// k is the projection clamped to the segment, so points beyond an end measure to that end.
		double k = Mth.clamp(point.subtract(a).dot(ab) / len, 0.0, 1.0);
		return point.distanceTo(a.add(ab.scale(k)));
	}

	// ---- Easing ------------------------------------------------------------

	/** Fast start, soft landing. */
	public static float easeOut(float k) {
		float c = Mth.clamp(k, 0.0f, 1.0f);
		// Input clamps to [0, 1]; 0.5 gives 0.75, where easeIn gives 0.25.
		return 1.0f - (1.0f - c) * (1.0f - c);
	}

	/** Slow start, fast end. */
	public static float easeIn(float k) {
		float c = Mth.clamp(k, 0.0f, 1.0f);
		return c * c;
	}

	// ---- Net packing -------------------------------------------------------

	/** Packs unit vectors to fixed point (dir * 10000) to keep payloads small. */
	public static int[] packDirections(Vec3[] dirs) {
		int[] out = new int[dirs.length * 3];
		for (int i = 0; i < dirs.length; i++) {
			// Precision is 0.0001 per axis, e.g. 0.70711 packs to 7071.
			out[i * 3] = Math.round((float) dirs[i].x * 10000.0f);
			out[i * 3 + 1] = Math.round((float) dirs[i].y * 10000.0f);
			out[i * 3 + 2] = Math.round((float) dirs[i].z * 10000.0f);
		}
		return out;
	}

	/** Inverse of {@link #packDirections}. */
	public static Vec3[] unpackDirections(int[] packed) {
		// Trailing values that do not fill a whole triple are dropped.
		Vec3[] out = new Vec3[packed.length / 3];
		for (int i = 0; i < out.length; i++) {
			out[i] = new Vec3(packed[i * 3] / 10000.0, packed[i * 3 + 1] / 10000.0, packed[i * 3 + 2] / 10000.0);
		}
		return out;
	}
}
