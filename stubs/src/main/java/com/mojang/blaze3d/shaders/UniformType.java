// Stand-in of blaze3d's UniformType: how a pipeline uniform is bound.
package com.mojang.blaze3d.shaders;

public enum UniformType {
    UNIFORM_BUFFER, TEXEL_BUFFER
}
