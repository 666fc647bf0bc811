// Stand-in of Minecraft's DamageSources: factories for the damage kinds the stand-in uses.
package net.minecraft.world.damagesource;

import javax.annotation.Nullable;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

public class DamageSources {
    private final DamageSource generic = new DamageSource("generic", null, null, null);
    private final DamageSource fellOutOfWorld = new DamageSource("outOfWorld", null, null, null);
    private final DamageSource fall = new DamageSource("fall", null, null, null);

    public DamageSource generic() { return generic; }
    public DamageSource fellOutOfWorld() { return fellOutOfWorld; }
    public DamageSource fall() { return fall; }
    public DamageSource mobAttack(LivingEntity mob) { return new DamageSource("mob", mob, mob, null); }
    public DamageSource playerAttack(Player player) { return new DamageSource("player", player, player, null); }
    public DamageSource explosion(@Nullable Entity direct, @Nullable Entity causing) {
        // Picks the player kind only when the cause is a player; Minecraft picks it whenever both
        // entities are given.
        return new DamageSource(causing instanceof Player ? "explosion.player" : "explosion", direct, causing, null);
    }
}
