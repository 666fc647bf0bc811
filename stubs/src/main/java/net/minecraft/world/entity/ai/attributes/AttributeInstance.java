// Stand-in of Minecraft's AttributeInstance: a base value (no modifiers in the stand-in).
package net.minecraft.world.entity.ai.attributes;

import java.util.function.Consumer;
import net.minecraft.core.Holder;

public class AttributeInstance {
    private final Holder<Attribute> attribute;
    private final Consumer<AttributeInstance> onDirty;
    private double baseValue;

    public AttributeInstance(Holder<Attribute> attribute, double baseValue, Consumer<AttributeInstance> onDirty) {
        this.attribute = attribute;
        this.onDirty = onDirty;
        this.baseValue = baseValue;
    }

    public Holder<Attribute> getAttribute() { return attribute; }
    public double getBaseValue() { return baseValue; }
    public void setBaseValue(double value) {
        if (value != baseValue) {
            baseValue = value;
            onDirty.accept(this);
        }
    }
    /**
     * Gives only the sanitized base value, whereas Minecraft's AttributeInstance also applies its
     * modifiers.
     */
    public double getValue() { return attribute.value().sanitizeValue(baseValue); }
}
