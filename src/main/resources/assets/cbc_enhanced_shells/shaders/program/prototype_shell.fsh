#version 150

uniform sampler2D DiffuseSampler;

uniform float CamPosX, CamPosY, CamPosZ;
uniform float CamFwdX, CamFwdY, CamFwdZ;
uniform float CamUpX, CamUpY, CamUpZ;
uniform float Fov, Aspect, NearPlane, FarPlane, Lensing;
uniform float iTime, EffectType, Tier, NormalizedTime;
uniform float DetPosX, DetPosY, DetPosZ, WanderRadius;

in vec2 texCoord;

out vec4 fragColor;

// Plain placeholder look: a glow over the detonation that fades out over its life.
void main() {
    vec3 fwd = normalize(vec3(CamFwdX, CamFwdY, CamFwdZ));
    vec3 up = normalize(vec3(CamUpX, CamUpY, CamUpZ));
    vec3 right = normalize(cross(fwd, up));
    vec2 ndc = texCoord * 2.0 - 1.0;
    float t = tan(Fov * 0.5);
    vec3 ray = normalize(fwd + right * ndc.x * t * Aspect + up * ndc.y * t);

    vec3 toDet = vec3(DetPosX - CamPosX, DetPosY - CamPosY, DetPosZ - CamPosZ);
    float dist = clamp(length(toDet), NearPlane, FarPlane);
    float size = (WanderRadius + Tier) / dist;
    float glow = smoothstep(1.0 - size * 0.1, 1.0, dot(ray, toDet / dist)) * (1.0 - NormalizedTime);
    glow *= 0.9 + 0.1 * sin(iTime * 6.0);

    vec2 uv = mix(texCoord, vec2(0.5), glow * Lensing * 0.02);
    vec3 tint = vec3(1.0, 0.5 + 0.1 * EffectType, 1.0 - 0.15 * EffectType);
    fragColor = vec4(texture(DiffuseSampler, uv).rgb + tint * glow * 0.5, 1.0);
}
