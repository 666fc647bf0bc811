#version 150

// Params: x mode (0 shield, 1 dark, 2 orb, 3 shell), y rim power, z noise scale, w strength.
uniform sampler2D Sampler0;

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
    int mode = int(Params.x + 0.5);
    float facing = abs(dot(normalize(viewNormal), normalize(-viewPos)));
    float rim = pow(1.0 - facing, max(Params.y, 0.01));
    vec4 n = texture(Sampler0, texCoord0 * Params.z + vec2(t * 0.02, t * 0.01));
    vec3 rgb = vertexColor.rgb;
    float a;
    if (mode == 0) {
        float cells = 1.0 - smoothstep(0.02, 0.15, n.b);
        a = rim + Params.w + cells * 0.3;
    } else if (mode == 1) {
        rgb *= rim;
        a = 1.0;
    } else if (mode == 2) {
        a = (0.4 + 0.6 * facing + rim) * (0.6 + 0.4 * n.r) * Params.w;
    } else {
        a = rim * (0.5 + n.r) * Params.w;
    }
    fragColor = vec4(rgb * Tint.rgb, clamp(vertexColor.a * Tint.a * a, 0.0, 1.0));
}
