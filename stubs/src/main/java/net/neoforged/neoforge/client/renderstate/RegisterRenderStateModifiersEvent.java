// Stand-in of NeoForge's RegisterRenderStateModifiersEvent (mod bus): adds modifiers run after a renderer extracts its state.
package net.neoforged.neoforge.client.renderstate;

import java.util.function.BiConsumer;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.world.entity.Entity;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

public class RegisterRenderStateModifiersEvent extends Event implements IModBusEvent {
    public <E extends Entity, S extends EntityRenderState> void registerEntityModifier(
            Class<? extends EntityRenderer<? extends E, ? extends S>> baseRenderer, BiConsumer<E, S> modifier) {
        RenderStateExtensions.add(baseRenderer, modifier);
        // The log line is this stub's own; NeoForge's method only records the modifier.
        standin.Log.event("render state modifier registered for %s", baseRenderer.getSimpleName());
    }
}
