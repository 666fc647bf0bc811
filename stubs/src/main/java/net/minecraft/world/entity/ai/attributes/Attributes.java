// Stand-in of Minecraft's Attributes: the attributes the stand-in entities carry.
package net.minecraft.world.entity.ai.attributes;

import net.minecraft.core.Holder;

public final class Attributes {
    public static final Holder<Attribute> MAX_HEALTH = of("max_health", 20.0, 1.0, 1024.0);
    public static final Holder<Attribute> ATTACK_DAMAGE = of("attack_damage", 2.0, 0.0, 2048.0);
    public static final Holder<Attribute> KNOCKBACK_RESISTANCE = of("knockback_resistance", 0.0, 0.0, 1.0);
    public static final Holder<Attribute> MOVEMENT_SPEED = of("movement_speed", 0.7, 0.0, 1024.0);
    public static final Holder<Attribute> ARMOR = of("armor", 0.0, 0.0, 30.0);

    private Attributes() {
    }

    private static Holder<Attribute> of(String name, double def, double min, double max) {
        // These are unregistered direct holders, unlike Minecraft's registry-backed attribute
        // holders.
        return Holder.direct(new Attribute("attribute.name." + name, def, min, max));
    }
}
