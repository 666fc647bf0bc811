#version 150

// Params: x scroll speed, y noise scale, z edge sharpness, w mode (0 strip, 1 radial, 2 ring, 3 rift).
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
    int mode = int(Params.w + 0.5);
    vec2 uv = texCoord0;
    float noise = texture(Sampler0, vec2(uv.x * Params.y * 0.25 - t * Params.x * 0.1, uv.y * 0.5)).r;
    float shape;
    if (mode == 1) {
        shape = 1.0 - length(uv * 2.0 - 1.0);
    } else if (mode == 3) {
        // A jagged slit down the middle of the plane, tapered at both ends.
        float jag = texture(Sampler0, vec2(uv.y * Params.y * 0.25, t * Params.x * 0.05)).g - 0.5;
        float v = uv.y * 2.0 - 1.0;
        shape = (1.0 - abs(uv.x * 2.0 - 1.0 + jag * 0.5)) * (1.0 - v * v);
    } else {
        shape = 1.0 - abs(uv.y * 2.0 - 1.0);
    }
    float glow = pow(clamp(shape, 0.0, 1.0), max(Params.z, 0.01)) * (0.6 + 0.8 * noise);
    fragColor = vec4(vertexColor.rgb * Tint.rgb, clamp(vertexColor.a * Tint.a * glow, 0.0, 1.0));
}
