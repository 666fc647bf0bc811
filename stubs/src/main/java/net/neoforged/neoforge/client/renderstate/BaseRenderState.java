// Stand-in of NeoForge's BaseRenderState: extra render data filed under context keys.
package net.neoforged.neoforge.client.renderstate;

import java.util.LinkedHashMap;
import java.util.Map;
import javax.annotation.Nullable;
import net.minecraft.util.context.ContextKey;

public abstract class BaseRenderState {
    protected final Map<ContextKey<?>, Object> extensions = new LinkedHashMap<>();

    public <T> void setRenderData(ContextKey<T> key, @Nullable T data) {
        if (data == null) extensions.remove(key); else extensions.put(key, data);
    }

    public Map<ContextKey<?>, Object> renderData() { return extensions; }
}
