// Stand-in of Minecraft's (Ranged)Attribute: an id with a default value and a range.
package net.minecraft.world.entity.ai.attributes;

import net.minecraft.util.Mth;

public class Attribute {
    private final String descriptionId;
    private final double defaultValue;
    private final double min;
    private final double max;

    public Attribute(String descriptionId, double defaultValue, double min, double max) {
        this.descriptionId = descriptionId;
        this.defaultValue = defaultValue;
        this.min = min;
        this.max = max;
    }

    public double getDefaultValue() { return defaultValue; }
    /**
     * Clamps like Minecraft's RangedAttribute, whereas the plain Attribute there returns the value
     * unchanged.
     */
    public double sanitizeValue(double v) { return Double.isNaN(v) ? min : Mth.clamp(v, min, max); }
    public String getDescriptionId() { return descriptionId; }
    @Override public String toString() { return descriptionId; }
}
