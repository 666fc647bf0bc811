// Stand-in of Minecraft's ValueOutput: where an object writes its saved state.
package net.minecraft.world.level.storage;

/**
 * Only some of the game's writers; no codec stores or child outputs.
 */
public interface ValueOutput {
    void putBoolean(String key, boolean value);
    void putShort(String key, short value);
    void putInt(String key, int value);
    void putLong(String key, long value);
    void putFloat(String key, float value);
    void putDouble(String key, double value);
    void putString(String key, String value);
    void putIntArray(String key, int[] value);
    ValueOutputList childrenList(String key);

    interface ValueOutputList {
        ValueOutput addChild();
    }
}
