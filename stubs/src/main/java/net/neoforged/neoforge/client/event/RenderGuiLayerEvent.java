// Stand-in of NeoForge's RenderGuiLayerEvent: around drawing one HUD layer; cancelling Pre hides the layer.
package net.neoforged.neoforge.client.event;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.Identifier;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;

public abstract class RenderGuiLayerEvent extends Event {
    private final Identifier name;
    private final GuiGraphics guiGraphics;
    private final DeltaTracker partialTick;

    protected RenderGuiLayerEvent(Identifier name, GuiGraphics guiGraphics, DeltaTracker partialTick) {
        this.name = name;
        this.guiGraphics = guiGraphics;
        this.partialTick = partialTick;
    }

    public Identifier getName() { return name; }
    public GuiGraphics getGuiGraphics() { return guiGraphics; }
    public DeltaTracker getPartialTick() { return partialTick; }

    public static class Pre extends RenderGuiLayerEvent implements ICancellableEvent {
        public Pre(Identifier name, GuiGraphics guiGraphics, DeltaTracker partialTick) { super(name, guiGraphics, partialTick); }
    }
}
