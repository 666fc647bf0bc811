// Stand-in of Minecraft's Mth: plain float/double math helpers.
package net.minecraft.util;

public final class Mth {
    public static final float PI = (float) Math.PI;
    public static final float HALF_PI = PI / 2.0F;
    public static final float TWO_PI = PI * 2.0F;
    public static final float DEG_TO_RAD = PI / 180.0F;
    public static final float RAD_TO_DEG = 180.0F / PI;
    public static final float EPSILON = 1.0E-5F;

    private Mth() {
    }

    public static float sin(double v) { return (float) Math.sin(v); }
    public static float cos(double v) { return (float) Math.cos(v); }
    public static float sqrt(float v) { return (float) Math.sqrt(v); }
    public static int floor(double v) { return (int) Math.floor(v); }
    public static int floor(float v) { return (int) Math.floor(v); }
    public static int ceil(double v) { return (int) Math.ceil(v); }
    public static float abs(float v) { return Math.abs(v); }
    public static int abs(int v) { return Math.abs(v); }
    public static int clamp(int v, int lo, int hi) { return Math.min(Math.max(v, lo), hi); }
    public static long clamp(long v, long lo, long hi) { return Math.min(Math.max(v, lo), hi); }
    public static float clamp(float v, float lo, float hi) { return v < lo ? lo : Math.min(v, hi); }
    public static double clamp(double v, double lo, double hi) { return v < lo ? lo : Math.min(v, hi); }
    public static float lerp(float t, float a, float b) { return a + t * (b - a); }
    public static double lerp(double t, double a, double b) { return a + t * (b - a); }
    public static float rotLerp(float t, float a, float b) { return a + t * wrapDegrees(b - a); }
    public static double rotLerp(double t, double a, double b) { return a + t * wrapDegrees(b - a); }
    public static float wrapDegrees(float v) {
        float f = v % 360.0F;
        if (f >= 180.0F) f -= 360.0F;
        if (f < -180.0F) f += 360.0F;
        return f;
    }
    public static double wrapDegrees(double v) {
        double f = v % 360.0;
        if (f >= 180.0) f -= 360.0;
        if (f < -180.0) f += 360.0;
        return f;
    }
    public static int wrapDegrees(int v) {
        int f = v % 360;
        if (f >= 180) f -= 360;
        if (f < -180) f += 360;
        return f;
    }
    public static float approach(float v, float target, float step) { return v < target ? Math.min(v + step, target) : Math.max(v - step, target); }
    public static double atan2(double y, double x) { return Math.atan2(y, x); }
    public static float square(float v) { return v * v; }
    public static double square(double v) { return v * v; }
    public static int square(int v) { return v * v; }
    public static double length(double x, double y) { return Math.sqrt(x * x + y * y); }
    public static double length(double x, double y, double z) { return Math.sqrt(x * x + y * y + z * z); }
    public static float inverseLerp(float v, float a, float b) { return (v - a) / (b - a); }
    public static double inverseLerp(double v, double a, double b) { return (v - a) / (b - a); }
    public static float map(float v, float a0, float a1, float b0, float b1) { return lerp(inverseLerp(v, a0, a1), b0, b1); }
    public static double map(double v, double a0, double a1, double b0, double b1) { return lerp(inverseLerp(v, a0, a1), b0, b1); }
    public static int nextInt(RandomSource r, int lo, int hi) { return lo >= hi ? lo : r.nextInt(hi - lo + 1) + lo; }
    public static float nextFloat(RandomSource r, float lo, float hi) { return lo >= hi ? lo : r.nextFloat() * (hi - lo) + lo; }
    public static double nextDouble(RandomSource r, double lo, double hi) { return lo >= hi ? lo : r.nextDouble() * (hi - lo) + lo; }
    public static boolean equal(float a, float b) { return Math.abs(b - a) < EPSILON; }
    public static boolean equal(double a, double b) { return Math.abs(b - a) < EPSILON; }
    public static int color(float r, float g, float b) { return color(floor(r * 255.0F), floor(g * 255.0F), floor(b * 255.0F)); }
    public static int color(int r, int g, int b) { return (r << 16) | (g << 8) | b; }
}
