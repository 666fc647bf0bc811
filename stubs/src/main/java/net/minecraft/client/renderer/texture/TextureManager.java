// Stand-in of Minecraft's TextureManager: textures by identifier, with the checkered missing texture as fallback.
package net.minecraft.client.renderer.texture;

import com.mojang.blaze3d.platform.NativeImage;
import java.util.HashMap;
import java.util.Map;
import net.minecraft.resources.Identifier;

public class TextureManager {
    public static final Identifier MISSING = Identifier.fromNamespaceAndPath("minecraft", "missingno");
    private final Map<Identifier, AbstractTexture> textures = new HashMap<>();

    public TextureManager() {
        NativeImage image = new NativeImage(16, 16, false);
        for (int y = 0; y < 16; y++) {
            for (int x = 0; x < 16; x++) image.setPixelABGR(x, y, (x < 8) != (y < 8) ? 0xFFF800F8 : 0xFF000000);
        }
        textures.put(MISSING, new DynamicTexture(() -> "missingno", image));
    }

    public void register(Identifier id, AbstractTexture texture) {
        AbstractTexture old = textures.put(id, texture);
        if (old != null && old != texture) old.close();
        standin.Log.event("texture registered %s (%dx%d)", id, texture.getTexture().getWidth(0), texture.getTexture().getHeight(0));
    }

    public AbstractTexture getTexture(Identifier id) {
        return textures.getOrDefault(id, textures.get(MISSING));
    }
}
