// Stand-in of NeoForge's RegisterRenderPipelinesEvent (mod bus): registers a mod pipeline and checks its shader files exist.
package net.neoforged.neoforge.client.event;

import com.mojang.blaze3d.pipeline.RenderPipeline;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.resources.Identifier;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

public class RegisterRenderPipelinesEvent extends Event implements IModBusEvent {
    public void registerPipeline(RenderPipeline pipeline) {
        RenderPipelines.register(pipeline);
        StringBuilder missing = new StringBuilder();
        check(pipeline.getVertexShader(), ".vsh", missing);
        check(pipeline.getFragmentShader(), ".fsh", missing);
        standin.Log.event("pipeline registered %s (vertex %s, fragment %s)%s", pipeline.getLocation(),
                pipeline.getVertexShader(), pipeline.getFragmentShader(), missing);
    }

    /** The game's own shaders (namespace minecraft) are not files here; a mod's must be in its resources. */
    private static void check(Identifier shader, String ext, StringBuilder missing) {
        if (shader.getNamespace().equals("minecraft")) return;
        String path = "assets/" + shader.getNamespace() + "/shaders/" + shader.getPath() + ext;
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        if ((loader == null ? ClassLoader.getSystemClassLoader() : loader).getResource(path) == null) missing.append(" MISSING ").append(path);
    }
}
