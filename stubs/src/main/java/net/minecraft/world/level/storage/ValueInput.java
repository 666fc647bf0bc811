// Stand-in of Minecraft's ValueInput: where an object reads its saved state.
package net.minecraft.world.level.storage;

import java.util.Optional;

/**
 * Only some of the game's readers; no codec or child reads.
 */
public interface ValueInput {
    Optional<Integer> getInt(String key);
    Optional<int[]> getIntArray(String key);
    boolean getBooleanOr(String key, boolean def);
    int getIntOr(String key, int def);
    long getLongOr(String key, long def);
    float getFloatOr(String key, float def);
    double getDoubleOr(String key, double def);
    String getStringOr(String key, String def);
    ValueInputList childrenListOrEmpty(String key);

    interface ValueInputList extends Iterable<ValueInput> {
    }
}
