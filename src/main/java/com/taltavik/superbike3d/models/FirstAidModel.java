package com.taltavik.superbike3d.models;

import com.taltavik.superbike3d.Tools;

import javax.microedition.lcdui.Image;
import javax.microedition.m3g.Appearance;
import javax.microedition.m3g.Image2D;
import javax.microedition.m3g.Material;
import javax.microedition.m3g.PolygonMode;
import javax.microedition.m3g.Texture2D;
import javax.microedition.m3g.TriangleStripArray;
import javax.microedition.m3g.VertexArray;
import javax.microedition.m3g.VertexBuffer;

/**
 * Pickup mesh from the first_aid .dat files; one Appearance per texture path, all sharing one
 * geometry.
 */
public class FirstAidModel extends Model {

	public FirstAidModel(String[] textures) {
		this.textures = textures;

		// Failures are only printed; app may then be null or hold null entries.
		try {
			loadModel();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/*
	 * Load all the data for the model
	 */
	void loadModel() throws Exception {

		dimensions = Tools.getDimensions(getVerts());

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
		// Normal and texture arrays must yield the same vertex count, or the VertexBuffer rejects
		// them.
		VertexArray va = new VertexArray(pos.length / 3, 3, 2); // (using 2
																// bytes per
																// component)
		va.set(0, pos.length / 3, pos);

		// Define the normal components
		byte[] norm = getNormals();
		VertexArray na = new VertexArray(norm.length / 3, 3, 1);
		na.set(0, norm.length / 3, norm);

		// Define texture coordinates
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

		// Strips use consecutive vertices from index 0, so strip.dat must follow vertex order.
		idxBuf = new TriangleStripArray(0, getStripLengths());
	}

	short[] getTexCoordsRev() {
		short arr[] = getTexCoords();

		// Flips V within 0..255 in place: 64 becomes 191.
		for (int i = 1; i < arr.length; i += 2) {
			arr[i] = (short) (255 - arr[i]);
		}

		return arr;
	}

	/*
	 * Load the file data and return appearance object
	 */
	Appearance makeAppearance(String file) throws Exception {

		// Load the texture
		Image im = Image.createImage(file);
		Image2D ima = new Image2D(Image2D.RGB, im);
		// Texture2D throws unless width and height are powers of two.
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
		return Tools.loadArrayFromFile("/models/objects/first_aid/vertices.dat");
	}

	byte[] getNormals() {
		return Tools.loadArrayFromFile_returnByte("/models/objects/first_aid/normals.dat");
	}

	short[] getTexCoords() {
		return Tools.loadArrayFromFile("/models/objects/first_aid/texture.dat");
	}

	int[] getStripLengths() {
		return Tools.loadArrayFromFile_returnInt("/models/objects/first_aid/strip.dat");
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
		mat.setColor(Material.SPECULAR, 0x00808080);
		mat.setShininess(96.078431f);

		return mat;
	}
}
