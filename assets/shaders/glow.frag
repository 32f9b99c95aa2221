#ifdef GL_ES
precision mediump float;
#endif
varying vec2 v_texCoords;
uniform sampler2D u_texture;
uniform sampler2D glowTexture;
uniform float brightness;
uniform float blurScale;

// the picture with a halo: glowTexture blurred over blurScale (texture units), times brightness
void main() {
	vec4 sum = vec4(0.0);
	for (int x = -2; x <= 2; x++) {
		for (int y = -2; y <= 2; y++) {
			sum += texture2D(glowTexture, v_texCoords + vec2(float(x), float(y)) * (blurScale / 2.0));
		}
	}
	vec4 halo = clamp(sum / 25.0 * brightness, 0.0, 1.0);
	vec4 base = texture2D(u_texture, v_texCoords);
	gl_FragColor = max(base, halo);
}
