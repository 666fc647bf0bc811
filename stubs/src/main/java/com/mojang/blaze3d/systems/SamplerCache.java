// Stand-in of blaze3d's SamplerCache: shared samplers by addressing and filter.
package com.mojang.blaze3d.systems;

import com.mojang.blaze3d.textures.FilterMode;
import com.mojang.blaze3d.textures.GpuSampler;

public final class SamplerCache {
    private final GpuSampler[] samplers = new GpuSampler[4];

    public GpuSampler getRepeat(FilterMode filter) { return get(true, filter); }
    public GpuSampler getClampToEdge(FilterMode filter) { return get(false, filter); }

    private GpuSampler get(boolean repeat, FilterMode filter) {
        int i = (repeat ? 2 : 0) + filter.ordinal();
        if (samplers[i] == null) samplers[i] = new GpuSampler(repeat, filter);
        return samplers[i];
    }
}
