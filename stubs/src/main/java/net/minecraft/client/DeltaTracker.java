// Stand-in of Minecraft's DeltaTracker: how far the current frame is between two game ticks.
package net.minecraft.client;

public interface DeltaTracker {
    float getGameTimeDeltaTicks();
    float getGameTimeDeltaPartialTick(boolean runsNormally);
    float getRealtimeDeltaTicks();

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

        @Override public float getGameTimeDeltaTicks() { return 1F; }
        @Override public float getGameTimeDeltaPartialTick(boolean runsNormally) { return runsNormally || !paused ? partialTick : pausedPartialTick; }
        @Override public float getRealtimeDeltaTicks() { return 1F; }
    }
}
