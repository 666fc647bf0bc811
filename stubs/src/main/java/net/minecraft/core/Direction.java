// Stand-in of Minecraft's Direction: the six block faces.
package net.minecraft.core;

import java.util.List;

public enum Direction {
    DOWN(0, -1, 0), UP(0, 1, 0), NORTH(0, 0, -1), SOUTH(0, 0, 1), WEST(-1, 0, 0), EAST(1, 0, 0);

    private final int dx, dy, dz;

    Direction(int dx, int dy, int dz) { this.dx = dx; this.dy = dy; this.dz = dz; }

    public int getStepX() { return dx; }
    public int getStepY() { return dy; }
    public int getStepZ() { return dz; }

    public enum Plane {
        HORIZONTAL(List.of(NORTH, EAST, SOUTH, WEST));
        private final List<Direction> faces;
        Plane(List<Direction> faces) { this.faces = faces; }
        public List<Direction> directions() { return faces; }
    }
}
