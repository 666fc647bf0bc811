#version 150

// Sampler0 is the scene copy, Sampler1 the noise.
// Params: x strength, y mode (0 lens, 1 rift, 2 band), z noise scale, w noise speed.
uniform sampler2D Sampler0;
uniform sampler2D Sampler1;

layout(std140) uniform EdpUniforms {
    vec4 Params;
    vec4 Tint;
    vec2 ScreenSize;
    float Time;
};

in vec2 texCoord0;
in vec4 vertexColor;
in vec3 viewNormal;
in vec3 viewPos;

out vec4 fragColor;

void main() {
    float t = Time * 1200.0;
    int mode = int(Params.y + 0.5);
    vec2 screenUv = gl_FragCoord.xy / ScreenSize;
    vec2 n = texture(Sampler1, texCoord0 * max(Params.z, 0.01) + vec2(t, -t) * Params.w * 0.05).rg - 0.5;
    vec2 offset;
    float mask;
    if (mode == 0) {
        vec3 normal = normalize(viewNormal);
        float facing = abs(dot(normal, normalize(-viewPos)));
        offset = normal.xy * facing * Params.x + n * Params.x * 0.5;
        mask = smoothstep(0.0, 0.4, facing);
    } else if (mode == 1) {
        float v = texCoord0.y * 2.0 - 1.0;
        mask = (1.0 - abs(texCoord0.x * 2.0 - 1.0)) * (1.0 - v * v);
        offset = n * Params.x * 2.0;
    } else {
        mask = 1.0;
        offset = n * Params.x * 2.0;
    }
    vec3 scene = texture(Sampler0, screenUv + offset).rgb;
    fragColor = vec4(scene * Tint.rgb, clamp(vertexColor.a * Tint.a * mask, 0.0, 1.0));
}
