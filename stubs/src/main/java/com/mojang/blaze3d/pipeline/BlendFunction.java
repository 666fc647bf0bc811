// Stand-in of blaze3d's BlendFunction: colour/alpha source and destination factors (names as GL's).
package com.mojang.blaze3d.pipeline;

public record BlendFunction(String sourceColor, String destColor, String sourceAlpha, String destAlpha) {
    public static final BlendFunction LIGHTNING = new BlendFunction("SRC_ALPHA", "ONE", "SRC_ALPHA", "ONE");
    public static final BlendFunction ADDITIVE = new BlendFunction("ONE", "ONE", "ONE", "ONE");
    public static final BlendFunction TRANSLUCENT = new BlendFunction("SRC_ALPHA", "ONE_MINUS_SRC_ALPHA", "ONE", "ONE_MINUS_SRC_ALPHA");
}
