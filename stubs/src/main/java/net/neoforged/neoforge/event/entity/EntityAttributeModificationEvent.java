// Stand-in of NeoForge's EntityAttributeModificationEvent (mod bus): adds attributes to entity types' defaults.
package net.neoforged.neoforge.event.entity;

import java.util.Map;
import net.minecraft.core.Holder;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

public class EntityAttributeModificationEvent extends Event implements IModBusEvent {
    public EntityAttributeModificationEvent() {
    }

    public void add(EntityType<? extends LivingEntity> type, Holder<Attribute> attribute, double value) {
        Map<Holder<Attribute>, Double> m = type.defaultAttributes();
        // Types without default attributes are skipped here; NeoForge starts a fresh attribute
        // builder for them instead.
        if (m != null) m.put(attribute, value);
    }

    public boolean has(EntityType<? extends LivingEntity> type, Holder<Attribute> attribute) {
        Map<Holder<Attribute>, Double> m = type.defaultAttributes();
        return m != null && m.containsKey(attribute);
    }

}

