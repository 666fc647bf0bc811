#version 150

layout(std140) uniform DynamicTransforms {
    mat4 ModelViewMat;
    vec4 ColorModulator;
    vec3 ModelOffset;
    mat4 TextureMat;
};

layout(std140) uniform Projection {
    mat4 ProjMat;
};

in vec3 Position;
in vec2 UV0;
in vec4 Color;
in vec3 Normal;

out vec2 texCoord0;
out vec4 vertexColor;
out vec3 viewNormal;
out vec3 viewPos;

void main() {
    vec4 pos = ModelViewMat * vec4(Position + ModelOffset, 1.0);
    gl_Position = ProjMat * pos;
    texCoord0 = UV0;
    vertexColor = Color * ColorModulator;
    viewNormal = mat3(ModelViewMat) * Normal;
    viewPos = pos.xyz;
}
