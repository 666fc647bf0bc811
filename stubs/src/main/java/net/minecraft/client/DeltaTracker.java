// Stand-in of Minecraft's DeltaTracker: how far the current frame is between two game ticks.
package net.minecraft.client;

public interface DeltaTracker {
    float getGameTimeDeltaPartialTick(boolean runsNormally);

    /** The stand-in renders exactly one frame right after each tick, so a frame sits at the start of its tick (partial 0). */
    final class Timer implements DeltaTracker {
        private float partialTick;
        private float pausedPartialTick;
        private boolean paused;

        public void advance(float partialTick, boolean paused) {
            if (paused && !this.paused) pausedPartialTick = this.partialTick;
            this.paused = paused;
            this.partialTick = partialTick;
        }

        @Override public float getGameTimeDeltaPartialTick(boolean runsNormally) { return runsNormally || !paused ? partialTick : pausedPartialTick; }
    }
}
