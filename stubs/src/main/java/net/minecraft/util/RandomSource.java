// Stand-in of Minecraft's RandomSource: a java.util.Random behind the vanilla interface.
package net.minecraft.util;

import java.util.Random;

/**
 * Offers only a few of Minecraft's RandomSource methods.
 */
public interface RandomSource {
    static RandomSource create() { return create(System.nanoTime()); }
    static RandomSource create(long seed) { return new Impl(seed); }

    int nextInt();
    int nextInt(int bound);
    long nextLong();
    float nextFloat();
    double nextDouble();
    void setSeed(long seed);

    final class Impl implements RandomSource {
        private final Random random;
        Impl(long seed) { random = new Random(seed); }
        public int nextInt() { return random.nextInt(); }
        public int nextInt(int bound) { return random.nextInt(bound); }
        public long nextLong() { return random.nextLong(); }
        public float nextFloat() { return random.nextFloat(); }
        public double nextDouble() { return random.nextDouble(); }
        public void setSeed(long seed) { random.setSeed(seed); }
    }
}
