#version 150

// Params: x mode (0 scorch, 1 scorch glow, 2 crack, 3 warning, 4 safe, 5 danger), y progress 0..1,
// z seed or extra intensity.
uniform sampler2D Sampler0;

layout(std140) uniform EdpUniforms {
    vec4 Params;
    vec4 Tint;
    vec2 ScreenSize;
    float Time;
};

in vec2 texCoord0;
in vec4 vertexColor;

out vec4 fragColor;

void main() {
    float t = Time * 1200.0;
    int mode = int(Params.x + 0.5);
    float progress = clamp(Params.y, 0.0, 1.0);
    vec2 p = texCoord0 * 2.0 - 1.0;
    float d = length(p);
    float noise = texture(Sampler0, texCoord0 * 1.5 + Params.z).r;
    vec3 rgb = vertexColor.rgb;
    float a;
    if (mode == 0) {
        a = 1.0 - smoothstep(0.55, 1.0, d + (noise - 0.5) * 0.4);
        rgb *= 0.4;
    } else if (mode == 1) {
        a = (1.0 - smoothstep(0.3, 1.0, d + (noise - 0.5) * 0.4)) * (0.5 + 0.5 * noise);
    } else if (mode == 2) {
        float cells = texture(Sampler0, texCoord0 * 2.0 + Params.z).b;
        float crack = 1.0 - smoothstep(0.02, 0.12, cells);
        a = crack * (1.0 - smoothstep(0.8, 1.0, d)) * step(d, progress * 1.5 + 0.2);
    } else if (mode == 3 || mode == 5) {
        float edge = smoothstep(0.82, 0.95, d) * (1.0 - smoothstep(0.97, 1.0, d));
        float fill = step(d, progress) * (0.25 + 0.15 * sin(t * 8.0));
        a = edge + fill;
        if (mode == 5) {
            float stripes = step(0.5, fract((p.x + p.y) * 4.0 - t * 0.5));
            a += stripes * Params.z * 0.3 * (1.0 - step(1.0, d)) + noise * Params.z * 0.2;
        }
        a *= 1.0 - step(1.0, d);
    } else {
        float edge = smoothstep(0.85, 0.95, d) * (1.0 - smoothstep(0.97, 1.0, d));
        a = edge + 0.2 * (1.0 - step(1.0, d));
    }
    fragColor = vec4(rgb * Tint.rgb, clamp(vertexColor.a * Tint.a * a, 0.0, 1.0));
}
