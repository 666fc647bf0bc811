// Stand-in of blaze3d's FilterMode.
package com.mojang.blaze3d.textures;

public enum FilterMode {
    NEAREST, LINEAR
}
