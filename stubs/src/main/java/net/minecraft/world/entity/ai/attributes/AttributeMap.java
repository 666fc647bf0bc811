// Stand-in of Minecraft's AttributeMap: the attribute instances of one living entity.
package net.minecraft.world.entity.ai.attributes;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Consumer;
import javax.annotation.Nullable;
import net.minecraft.core.Holder;

public class AttributeMap {
    private final Map<Holder<Attribute>, AttributeInstance> instances = new LinkedHashMap<>();

    public AttributeMap(Map<Holder<Attribute>, Double> defaults, Consumer<AttributeInstance> onDirty) {
        defaults.forEach((a, v) -> instances.put(a, new AttributeInstance(a, v, onDirty)));
    }

    @Nullable public AttributeInstance getInstance(Holder<Attribute> a) { return instances.get(a); }
    public double getValue(Holder<Attribute> a) { AttributeInstance i = instances.get(a); return i != null ? i.getValue() : a.value().getDefaultValue(); }
    /**
     * Returns every instance, whereas Minecraft's map returns only those marked dirty for syncing.
     */
    public Collection<AttributeInstance> getAttributesToSync() { return instances.values(); }
}
