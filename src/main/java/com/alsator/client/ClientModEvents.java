/*
 * Registers client-only render hooks on the mod event bus: the mod's shader pipelines plus the
 * eyes pipeline, and a render-state modifier that attaches a DragonVisualState to every ender
 * dragon so the dragon renderer can read stage, glow and rage.
 */
package com.alsator.client;

import net.minecraft.client.renderer.entity.EnderDragonRenderer;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RegisterRenderPipelinesEvent;
import net.neoforged.neoforge.client.renderstate.RegisterRenderStateModifiersEvent;

@EventBusSubscriber(modid = "alsator", value = Dist.CLIENT)
public final class ClientModEvents {
    private ClientModEvents() {}

    @SubscribeEvent
    public static void onRegisterShaders(RegisterRenderPipelinesEvent event) {
        EdpShaders.register(event);
        event.registerPipeline(EdpDragonRenderTypes.EYES);
    }

    /**
     * The state is rebuilt from DragonStageClient each time the modifier runs; a dragon with no
     * synced data gets stage 0 and zero glow and rage.
     */
    @SubscribeEvent
    public static void onRegisterRenderStateModifiers(RegisterRenderStateModifiersEvent event) {
        // Feed per-dragon visual state into every dragon's render state.
        event.registerEntityModifier(EnderDragonRenderer.class,
                (entity, state) -> state.setRenderData(
                        DragonVisualState.KEY, DragonVisualState.of(entity.getId())));
    }
}
