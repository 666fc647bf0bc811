// Stand-in of blaze3d's VertexFormat: named elements at byte offsets, the vertex size, draw modes and index types.
package com.mojang.blaze3d.vertex;

import java.util.LinkedHashMap;
import java.util.Map;

public final class VertexFormat {
    private final String name;
    private final Map<String, Integer> offsets = new LinkedHashMap<>();
    private final int vertexSize;

    /** Elements as name/size pairs, e.g. ("Position", 12, "UV0", 8); "Padding" only takes space. */
    VertexFormat(String name, Object... elements) {
        this.name = name;
        int offset = 0;
        for (int i = 0; i < elements.length; i += 2) {
            if (!"Padding".equals(elements[i])) offsets.put((String) elements[i], offset);
            offset += (Integer) elements[i + 1];
        }
        this.vertexSize = offset;
    }

    public int getVertexSize() { return vertexSize; }
    public int getOffset(String element) { return offsets.getOrDefault(element, -1); }
    @Override public String toString() { return name; }

    public enum Mode {
        TRIANGLES, QUADS;

        public int indexCount(int vertices) {
            return this == QUADS ? vertices / 4 * 6 : vertices;
        }
    }

    public enum IndexType {
        SHORT(2), INT(4);

        public final int bytes;

        IndexType(int bytes) { this.bytes = bytes; }

        public static IndexType least(int indexCount) {
            return (indexCount & 0xFFFF0000) != 0 ? INT : SHORT;
        }
    }
}
