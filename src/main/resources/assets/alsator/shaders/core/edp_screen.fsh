#version 150

// Sampler0 is the scene copy. Params: x chromatic, y flash, z vignette; Tint: vignette colour, a its strength.
uniform sampler2D Sampler0;

layout(std140) uniform EdpUniforms {
    vec4 Params;
    vec4 Tint;
    vec2 ScreenSize;
    float Time;
};

in vec2 texCoord0;

out vec4 fragColor;

void main() {
    vec2 uv = texCoord0;
    vec2 dir = uv - 0.5;
    float shift = Params.x * 0.012;
    vec3 rgb = vec3(texture(Sampler0, uv + dir * shift).r,
                    texture(Sampler0, uv).g,
                    texture(Sampler0, uv - dir * shift).b);
    float edge = smoothstep(0.25, 0.75, length(dir) * 1.4142);
    rgb = mix(rgb, Tint.rgb, clamp(Params.z * edge * Tint.a, 0.0, 1.0));
    rgb = mix(rgb, vec3(1.0), clamp(Params.y, 0.0, 1.0));
    fragColor = vec4(rgb, 1.0);
}
