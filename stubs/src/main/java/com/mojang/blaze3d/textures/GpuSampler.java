// Stand-in of blaze3d's GpuSampler: addressing (repeat or clamp to edge) and filtering.
package com.mojang.blaze3d.textures;

public record GpuSampler(boolean repeat, FilterMode filter) {
}
