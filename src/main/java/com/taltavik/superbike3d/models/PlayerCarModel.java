package com.taltavik.superbike3d.models;

import com.taltavik.game.Bitmap;
import com.taltavik.superbike3d.Tools;
import com.taltavik.superbike3d.Utility3D;

import javax.microedition.m3g.Appearance;
import javax.microedition.m3g.Image2D;
import javax.microedition.m3g.Material;
import javax.microedition.m3g.PolygonMode;
import javax.microedition.m3g.Texture2D;
import javax.microedition.m3g.TriangleStripArray;
import javax.microedition.m3g.VertexArray;
import javax.microedition.m3g.VertexBuffer;

/**
 * Player car mesh; positions scaled 0.8, 0.8, 0.75 per axis; textures come through Bitmap.
 */
public class PlayerCarModel extends Model {

	public PlayerCarModel(String[] textures) {
		this.textures = textures;

		// Failures are only printed; app may then be null or hold null entries.
		try {
			loadModel();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/*
	 * Load all the data for the car model
	 */
	void loadModel() throws Exception {

		dimensions = Tools.getDimensions(getVerts());
		// Dimensions get a uniform 0.75 from the unscaled vertices.
		dimensions = Utility3D.scalarMul(0.75f, dimensions);

		// Create the buffers from the model data
		makeGeometry();

		app = new Appearance[textures.length];

		// Create appearance and textures
		for (int t = 0; t < textures.length; ++t) {
			app[t] = makeAppearance(textures[t]);
		}
	}

	/*
	 * Load the IndexBuffer and VertexBuffer with the relevant data for the mesh
	 */
	void makeGeometry() {
		// Define the positions of the vertices.
		short[] pos = getVerts();
		// Per-axis scale on raw shorts, before the 1/127.5 scale and bias in setPositions.
		pos = Utility3D.scaleArrayElements(pos, 0.8f, 0.8f, 0.75f);
		VertexArray va = new VertexArray(pos.length / 3, 3, 2); // (using 2
																// bytes per
																// component)
		va.set(0, pos.length / 3, pos);

		// Define the normal components
		byte[] norm = getNormals();
		// Normal count must equal position count or the VertexBuffer rejects the array.
		VertexArray na = new VertexArray(norm.length / 3, 3, 1);
		na.set(0, norm.length / 3, norm);

		// Define texture coordinates for car
		short[] tex = getTexCoordsRev();
		VertexArray ta = new VertexArray(tex.length / 2, 2, 2); // (using 2
																// bytes per
																// component)
		ta.set(0, tex.length / 2, tex);

		vertBuf = new VertexBuffer();
		float[] pbias = { 1 / 255f, 1 / 255f, 1 / 255f };
		// Stored v becomes v/127.5 + 1/255; 255 gives about 2.004.
		vertBuf.setPositions(va, 1 / 127.5f, pbias);
		vertBuf.setNormals(na);
		vertBuf.setTexCoords(0, ta, 1 / 255f, null);

		idxBuf = new TriangleStripArray(0, getStripLengths());
	}

	short[] getTexCoordsRev() {
		short arr[] = getTexCoords();

		for (int i = 1; i < arr.length; i += 2) {
			// Flips V within 0..255 in place: 0 becomes 255, 64 becomes 191.
			arr[i] = (short) (255 - arr[i]);
		}

		return arr;
	}

	/*
	 * Load the file data and return appearance object
	 */
	Appearance makeAppearance(String file) throws Exception {

		// Load the texture
		Bitmap im = new Bitmap(file);
		Image2D ima = new Image2D(Image2D.RGB, im.getWidth(), im.getHeight());
		// RGB format needs width × height × 3 bytes; 128×64 needs 24576.
		ima.set(0, 0, im.getWidth(), im.getHeight(), Bitmap.getRGB_byte(im));
		Texture2D tex = new Texture2D(ima);
		tex.setFiltering(Texture2D.FILTER_BASE_LEVEL, Texture2D.FILTER_NEAREST);
		tex.setWrapping(Texture2D.WRAP_CLAMP, Texture2D.WRAP_CLAMP);
		// REPLACE on an RGB image shows the texel colour; lighting only supplies alpha.
		tex.setBlending(Texture2D.FUNC_REPLACE);

		// Define the appearance settings
		Appearance ap = new Appearance();
		ap.setTexture(0, tex);
		ap.setMaterial(setMatColours());
		PolygonMode pm = new PolygonMode();
		pm.setCulling(PolygonMode.CULL_BACK);
		ap.setPolygonMode(pm);

		return ap;
	}

	short[] getVerts() {
		return Tools.loadArrayFromFile("/models/player/car/vertices.dat");
	}

	byte[] getNormals() {
		return Tools.loadArrayFromFile_returnByte("/models/player/car/normals.dat");
	}

	short[] getTexCoords() {
		return Tools.loadArrayFromFile("/models/player/car/texture.dat");
	}

	int[] getStripLengths() {
		return Tools.loadArrayFromFile_returnInt("/models/player/car/strip.dat");
	}

	/*
	 * Return the material colour information
	 */
	Material setMatColours() {

		// Set colour values with material object
		Material mat = new Material();
		mat.setColor(Material.AMBIENT, 0xffffffff);
		mat.setColor(Material.EMISSIVE, 0x00000000);
		mat.setColor(Material.DIFFUSE, 0xffa4a4a4);
		mat.setColor(Material.SPECULAR, 0x00000000);
		mat.setShininess(1.0f);

		return mat;
	}
}
