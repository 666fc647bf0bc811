// Stand-in of Minecraft's SoundEvent: a named sound.
package net.minecraft.sounds;

import net.minecraft.resources.Identifier;

public class SoundEvent {
    private final Identifier location;

    public SoundEvent(Identifier location) { this.location = location; }

    /**
     * Stores no range, unlike Minecraft's variable-range event.
     */
    public static SoundEvent createVariableRangeEvent(Identifier location) { return new SoundEvent(location); }

    @Override public String toString() { return location.toString(); }
}
