/*
 * Keeps shader programs and off-screen frame buffers by name and runs full-screen passes between
 * them. begin and beginFB set the current program and buffer, and end and endFB clear them, so the
 * uniform setters and renderFB need begin first and endFB needs beginFB. renderFB builds one quad
 * mesh on first use and reuses it for every pass. dispose releases the programs, buffers and quad
 * together, after which add and createFB start afresh.
 */
package obtaria.shader;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Mesh;
import com.badlogic.gdx.graphics.Pixmap.Format;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.VertexAttribute;
import com.badlogic.gdx.graphics.VertexAttributes.Usage;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.badlogic.gdx.utils.ObjectMap;

/**
 * Named shader programs, read from files under one internal folder, and named frame buffers. A pass: beginFB(target), begin(program), set uniforms,
 * renderFB(source) draws the source buffer over the whole target through the program, end(),
 * endFB(). The source texture is u_texture (unit 0); a texture uniform takes unit 1.
 */
public class ShaderManager {

	private final String folder;
	private final ObjectMap<String, ShaderProgram> programs = new ObjectMap<String, ShaderProgram>();
	private final ObjectMap<String, FrameBuffer> frameBuffers = new ObjectMap<String, FrameBuffer>();
	private ShaderProgram current;
	private FrameBuffer currentFB;
	private Mesh quad;
	private final Matrix4 identity = new Matrix4();

	/**
	 * The programs are compiled from the files directly, so the asset manager holds none of them.
	 */
	public ShaderManager(String folder, AssetManager assetManager) {
		this.folder = folder;
	}

	/**
	 * Compiles the program once; adding a name again keeps the first.
	 */
	public void add(String name, String vertexFile, String fragmentFile) {
		// A second add under the same name neither reads nor compiles the files.
		if (programs.containsKey(name))
			return;
		ShaderProgram program = new ShaderProgram(
				Gdx.files.internal(folder + "/" + vertexFile), Gdx.files.internal(folder + "/" + fragmentFile));
		// Throws with the compiler log and stores nothing under the name.
		if (!program.isCompiled())
			throw new GdxRuntimeException("Shader " + name + ": " + program.getLog());
		programs.put(name, program);
	}

	public void begin(String name) {
		current = programs.get(name);
		current.begin();
	}

	public void end() {
		current.end();
		current = null;
	}

	public void setUniformf(String name, float value) {
		current.setUniformf(name, value);
	}

	public void setUniformTexture(String name, Texture texture) {
		// Unit 1 because renderFB binds the source buffer to unit 0; the active unit is set back
		// to 0 so later binds land there.
		texture.bind(1);
		current.setUniformi(name, 1);
		Gdx.gl.glActiveTexture(GL20.GL_TEXTURE0);
	}

	/**
	 * Keeps an existing buffer of the same size; another size replaces it.
	 */
	public void createFB(String name, int width, int height) {
		FrameBuffer fb = frameBuffers.get(name);
		if (fb != null) {
			// The same size keeps the buffer and its contents; another size disposes the old
			// buffer, so textures taken from it earlier stop being valid.
			if (fb.getWidth() == width && fb.getHeight() == height)
				return;
			fb.dispose();
		}
		// RGBA8888 colour with no depth buffer.
		frameBuffers.put(name, new FrameBuffer(Format.RGBA8888, width, height, false));
	}

	public void beginFB(String name) {
		currentFB = frameBuffers.get(name);
		currentFB.begin();
	}

	public void endFB() {
		currentFB.end();
		currentFB = null;
	}

	public Texture getFBTexture(String name) {
		return frameBuffers.get(name).getColorBufferTexture();
	}

	/**
	 * Draws buffer name's texture over the whole bound target with the current program, replacing
	 * what is there (no blending).
	 */
	public void renderFB(String name) {
		if (quad == null) {
			// Each vertex has a 2-float position and a 2-float texture coordinate, named with
			// ShaderProgram's standard attribute names.
			quad = new Mesh(true, 4, 6, new VertexAttribute(Usage.Position, 2, ShaderProgram.POSITION_ATTRIBUTE),
					new VertexAttribute(Usage.TextureCoordinates, 2, ShaderProgram.TEXCOORD_ATTRIBUTE + "0"));
			// Corners run -1 to 1 in clip space, so with the identity matrix the quad fills the
			// bound target; texture coordinate 0,0 sits at the bottom-left corner.
			quad.setVertices(new float[] { -1, -1, 0, 0, 1, -1, 1, 0, 1, 1, 1, 1, -1, 1, 0, 1 });
			// Two triangles, 0-1-2 and 2-3-0, cover the quad.
			quad.setIndices(new short[] { 0, 1, 2, 2, 3, 0 });
		}
		getFBTexture(name).bind(0);
		// Identity because the positions are already in clip space.
		current.setUniformMatrix("u_projTrans", identity);
		current.setUniformi("u_texture", 0);
		// Blending is off so the pass replaces the target instead of mixing into it.
		Gdx.gl.glDisable(GL20.GL_BLEND);
		quad.render(current, GL20.GL_TRIANGLES);
	}

	public void dispose() {
		for (ShaderProgram program : programs.values())
			program.dispose();
		programs.clear();
		for (FrameBuffer fb : frameBuffers.values())
			fb.dispose();
		frameBuffers.clear();
		if (quad != null)
			quad.dispose();
		quad = null;
	}
}
