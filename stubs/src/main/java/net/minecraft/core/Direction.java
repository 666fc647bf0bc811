// Stand-in of Minecraft's Direction: the six block faces.
package net.minecraft.core;

import java.util.List;

public enum Direction {
    DOWN(0, -1, 0, Axis.Y), UP(0, 1, 0, Axis.Y), NORTH(0, 0, -1, Axis.Z), SOUTH(0, 0, 1, Axis.Z), WEST(-1, 0, 0, Axis.X), EAST(1, 0, 0, Axis.X);

    private final int dx, dy, dz;
    private final Axis axis;

    Direction(int dx, int dy, int dz, Axis axis) { this.dx = dx; this.dy = dy; this.dz = dz; this.axis = axis; }

    public int getStepX() { return dx; }
    public int getStepY() { return dy; }
    public int getStepZ() { return dz; }

    public enum Axis { X, Y, Z }

    public enum Plane {
        HORIZONTAL(List.of(NORTH, EAST, SOUTH, WEST)), VERTICAL(List.of(UP, DOWN));
        private final List<Direction> faces;
        Plane(List<Direction> faces) { this.faces = faces; }
        public List<Direction> directions() { return faces; }
        public java.util.Iterator<Direction> iterator() { return faces.iterator(); }
    }
}
