// Stand-in of NeoForge's RenderStateExtensions: the render-state modifiers registered per renderer class, applied each frame.
package net.neoforged.neoforge.client.renderstate;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.world.entity.Entity;

public final class RenderStateExtensions {
    static final Map<Class<?>, List<BiConsumer<?, ?>>> ENTITY = new LinkedHashMap<>();

    private RenderStateExtensions() {
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public static void onUpdateEntityRenderState(EntityRenderer<?, ?> renderer, Entity entity, EntityRenderState state) {
        for (Map.Entry<Class<?>, List<BiConsumer<?, ?>>> e : ENTITY.entrySet()) {
            if (e.getKey().isInstance(renderer)) {
                for (BiConsumer modifier : e.getValue()) modifier.accept(entity, state);
            }
        }
    }

    static void add(Class<?> rendererClass, BiConsumer<?, ?> modifier) {
        ENTITY.computeIfAbsent(rendererClass, k -> new ArrayList<>()).add(modifier);
    }
}
