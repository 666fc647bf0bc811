/*
 * Entry point of the mod. The constructor registers the items, the two config specs, the
 * client-bound effect payload and a default attack-damage attribute for the ender dragon, and it
 * hooks two game-bus events. When an ender dragon enters a server level and its DragonBrain is
 * active, the dragon gets the configured attack damage and maximum health. When a server player
 * starts tracking such a dragon, that player is sent the brain's current stage payload. The brain
 * is reached by casting the dragon to DragonBrainHolder.
 */
package com.alsator;

import com.alsator.client.ClientVfxHandler;
import com.alsator.dragon.DragonBrain;
import com.alsator.dragon.DragonBrainHolder;
import com.alsator.dragon.DragonPhases;
import com.alsator.item.EdpItems;
import com.alsator.network.VfxPayload;
import com.mojang.logging.LogUtils;

import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityAttributeModificationEvent;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;

import org.slf4j.Logger;

@Mod(AlsaTor.MODID)
public final class AlsaTor {
    public static final String MODID = "alsator";
    public static final Logger LOGGER = LogUtils.getLogger();

    public AlsaTor(IEventBus modBus, ModContainer container) {
        DragonPhases.init();
        // Item registration and creative-tab filling both go through the mod bus, so the deferred
        // items exist before the tab event adds them.
        EdpItems.ITEMS.register(modBus);
        modBus.addListener(EdpItems::addToTabs);
        // The common and client specs are registered separately, so each gets its own file;
        // EdpConfig values are only read later, inside event handlers.
        container.registerConfig(ModConfig.Type.COMMON, EdpConfig.COMMON_SPEC);
        container.registerConfig(ModConfig.Type.CLIENT, EdpConfig.CLIENT_SPEC);
        // Payload registration and attribute modification are mod-bus events, while entity join
        // and tracking fire on NeoForge.EVENT_BUS.
        modBus.addListener(this::registerPayloads);
        modBus.addListener(this::modifyAttributes);
        NeoForge.EVENT_BUS.addListener(this::onEntityJoin);
        // Send the current stage of an active dragon to players who start tracking it
        NeoForge.EVENT_BUS.addListener(this::onStartTracking);
    }

    /**
     * For example, id("x") gives the identifier alsator:x.
     */
    public static Identifier id(String path) {
        return Identifier.fromNamespaceAndPath(MODID, path);
    }

    private void registerPayloads(RegisterPayloadHandlersEvent event) {
        // Registrar version "1" is the network protocol version. playToClient lets the server send
        // VfxPayload to clients, where the handler passes it straight to ClientVfxHandler.
        event.registrar("1").playToClient(VfxPayload.TYPE, VfxPayload.STREAM_CODEC,
                (payload, context) -> ClientVfxHandler.handle(payload));
    }

    private void modifyAttributes(EntityAttributeModificationEvent event) {
        // Adding the attribute only when it is absent avoids registering it twice. The 10.0 base
        // is a default that onEntityJoin replaces for active dragons.
        if (!event.has(EntityType.ENDER_DRAGON, Attributes.ATTACK_DAMAGE)) {
            event.add(EntityType.ENDER_DRAGON, Attributes.ATTACK_DAMAGE, 10.0);
        }
    }

    private void onStartTracking(PlayerEvent.StartTracking event) {
        // Both tests are needed: only dragons carry a brain, and only a ServerPlayer can be the
        // target of PacketDistributor.sendToPlayer.
        if (!(event.getTarget() instanceof EnderDragon dragon) || !(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }
        DragonBrain brain = ((DragonBrainHolder) dragon).edp$getBrain();
        // Inactive brains send nothing, so tracking a dragon whose brain is not active has no
        // network cost.
        if (brain.active()) {
            PacketDistributor.sendToPlayer(player, brain.stagePayload());
        }
    }

    /**
     * 强化版末影龙加入世界时应用配置的生命值与攻击力；
     * 血量只有真正变化时才调整当前生命，避免每次跨维度/区块加载都把血量回满
     */
    private void onEntityJoin(EntityJoinLevelEvent event) {
        // Attributes are changed only on the server side; the client receives them through normal
        // entity syncing.
        if (event.getLevel().isClientSide() || !(event.getEntity() instanceof EnderDragon dragon)) {
            return;
        }
        DragonBrain brain = ((DragonBrainHolder) dragon).edp$getBrain();
        // Dragons with an inactive brain keep whatever attributes they already had.
        if (!brain.active()) {
            return;
        }

        AttributeInstance attackDamage = dragon.getAttribute(Attributes.ATTACK_DAMAGE);
        if (attackDamage != null) {
            // Attack damage is overwritten on every join, because setting the same base value
            // again changes nothing.
            attackDamage.setBaseValue(EdpConfig.ATTACK_DAMAGE.get());
        }

        AttributeInstance maxHealth = dragon.getAttribute(Attributes.MAX_HEALTH);
        double configuredHealth = EdpConfig.MAX_HEALTH.get();
        if (maxHealth != null && maxHealth.getBaseValue() != configuredHealth) {
            // The ratio must be taken before setBaseValue, because afterwards getMaxHealth already
            // returns the new maximum. For example, 150 of 200 health gives 0.75; with a config
            // value of 400 a loaded dragon then gets 300.
            float ratio = dragon.getHealth() / dragon.getMaxHealth();
            maxHealth.setBaseValue(configuredHealth);
            if (event.loadedFromDisk()) {
                dragon.setHealth(ratio * dragon.getMaxHealth());
            } else {
                // A dragon that is not loaded from disk starts at full configured health.
                dragon.setHealth(dragon.getMaxHealth());
            }
        }
    }
}
