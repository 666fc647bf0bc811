// Stand-in of Minecraft's Util: the few helpers the mod calls.
package net.minecraft.util;

import java.util.List;

public final class Util {
    private Util() {
    }

    public static <T> void shuffle(List<T> list, RandomSource random) {
        for (int i = list.size(); i > 1; i--) {
            int j = random.nextInt(i);
            list.set(i - 1, list.set(j, list.get(i - 1)));
        }
    }

}
