// Stand-in of Minecraft's SoundEvents: the sounds the mod and the stand-in world name.
package net.minecraft.sounds;

import net.minecraft.core.Holder;
import net.minecraft.resources.Identifier;

/**
 * Names only a few of Minecraft's sounds.
 */
public final class SoundEvents {
    public static final Holder.Reference<SoundEvent> GENERIC_EXPLODE = new Holder.Reference<>(of("entity.generic.explode"));
    public static final SoundEvent BEACON_ACTIVATE = of("block.beacon.activate");
    public static final SoundEvent BEACON_DEACTIVATE = of("block.beacon.deactivate");
    public static final SoundEvent BEACON_POWER_SELECT = of("block.beacon.power_select");
    public static final SoundEvent DRAGON_FIREBALL_EXPLODE = of("entity.dragon_fireball.explode");
    public static final SoundEvent ENDERMAN_TELEPORT = of("entity.enderman.teleport");
    public static final SoundEvent ENDER_DRAGON_FLAP = of("entity.ender_dragon.flap");
    public static final SoundEvent ENDER_DRAGON_GROWL = of("entity.ender_dragon.growl");
    public static final SoundEvent ENDER_DRAGON_SHOOT = of("entity.ender_dragon.shoot");
    public static final SoundEvent ENDER_DRAGON_DEATH = of("entity.ender_dragon.death");
    public static final SoundEvent EVOKER_CAST_SPELL = of("entity.evoker.cast_spell");
    public static final SoundEvent ILLUSIONER_CAST_SPELL = of("entity.illusioner.cast_spell");
    public static final SoundEvent LIGHTNING_BOLT_IMPACT = of("entity.lightning_bolt.impact");
    public static final SoundEvent LIGHTNING_BOLT_THUNDER = of("entity.lightning_bolt.thunder");
    public static final SoundEvent PLAYER_ATTACK_SWEEP = of("entity.player.attack.sweep");
    public static final SoundEvent PORTAL_TRIGGER = of("block.portal.trigger");
    public static final SoundEvent RESPAWN_ANCHOR_CHARGE = of("block.respawn_anchor.charge");
    public static final SoundEvent SHULKER_SHOOT = of("entity.shulker.shoot");
    public static final SoundEvent WARDEN_SONIC_BOOM = of("entity.warden.sonic_boom");
    public static final SoundEvent WARDEN_SONIC_CHARGE = of("entity.warden.sonic_charge");
    public static final SoundEvent WITHER_SPAWN = of("entity.wither.spawn");

    private SoundEvents() {
    }

    /**
     * Only builds the event; Minecraft also registers each one in the sound event registry.
     */
    private static SoundEvent of(String path) { return SoundEvent.createVariableRangeEvent(Identifier.withDefaultNamespace(path)); }
}
