/*
 * Builds the tree mesh at its stored size, without rescaling, and one Appearance per texture path.
 * The constructor calls loadModel, which records dimensions straight from the vertex data. It then
 * builds vertBuf and idxBuf in makeGeometry and fills app with one makeAppearance result per
 * texture, in order. Textures come from images loaded through Image.createImage.
 */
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

public class TreeModel extends Model {

	/**
	 * A failure is printed and otherwise ignored, which can leave the buffers or app entries
	 * unset.
	 */
	public TreeModel(String[] textures) {
		this.textures = textures;
		try {
			loadModel();			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	void loadModel() throws Exception {
		// No scale factor applies here, so dimensions match the mesh as stored.
		dimensions = Tools.getDimensions(getVerts());
		
		makeGeometry();
		app = new Appearance[textures.length];

		for (int i = 0; i < textures.length; i++) {
			app[i] = makeAppearance(textures[i]);
		}
		
	}

	void makeGeometry() {
		short[] verts = getVerts();
		VertexArray va = new VertexArray(verts.length / 3, 3, 2);
		va.set(0, verts.length / 3, verts);

		byte[] norms = getNormals();
		VertexArray normArray = new VertexArray(norms.length / 3, 3, 1);
		normArray.set(0, norms.length / 3, norms);

		short[] tcs = getTexCoordsRev();
		VertexArray texArray = new VertexArray(tcs.length / 2, 2, 2);
		texArray.set(0, tcs.length / 2, tcs);

		vertBuf = new VertexBuffer();
		float[] pbias = { 1.0f / 255f, 1.0f / 255f, 1.0f / 255f };
		// A value c maps to c/127.5 + 1/255; for example, 127 gives 1.0.
		vertBuf.setPositions(va, 1.0f / 127.5f, pbias);
		vertBuf.setNormals(normArray);
		vertBuf.setTexCoords(0, texArray, 1.0f / 255f, null);

		// The strips walk the vertices consecutively from index 0, and their lengths must total at
		// most 312.
		idxBuf = new TriangleStripArray(0, getStripLengths());
	}

	short[] getTexCoordsRev() {
		short[] tcs = getTexCoords();
		// Each V becomes 255 - v (for example, 0 becomes 255), flipping the texture vertically.
		// The loaded array is reused in place.
		for (int i = 1; i < tcs.length; i += 2) {
			tcs[i] = (short) (255 - tcs[i]);
		}
		return tcs;
	}

	Appearance makeAppearance(String texturePath) throws Exception {
		Image im = Image.createImage(texturePath);
		// An RGB Image2D is built directly from the decoded Image, so the image's alpha is not
		// kept.
		Image2D image2D = new Image2D(Image2D.RGB, im);
		Texture2D tex = new Texture2D(image2D);

		// No mipmaps: nearest-texel lookup on the base level.
		tex.setFiltering(Texture2D.FILTER_BASE_LEVEL, Texture2D.FILTER_NEAREST);
		tex.setWrapping(Texture2D.WRAP_CLAMP, Texture2D.WRAP_CLAMP);
		// The texel colour replaces the lit colour.
		tex.setBlending(Texture2D.FUNC_REPLACE);

		Appearance app = new Appearance();
		app.setTexture(0, tex);
		app.setMaterial(setMatColours());

		PolygonMode polygonMode = new PolygonMode();
		polygonMode.setCulling(PolygonMode.CULL_BACK);// back-face culling
		app.setPolygonMode(polygonMode);

		return app;
	}

	short[] getVerts() {
		// 936 shorts are 312 positions. The normals have the same count, and the 624 texture
		// values are 312 uv pairs.
		return Tools.loadArrayFromFile("/models/objects/tree/vertices.dat",936);
	}

	byte[] getNormals() {
		return Tools.loadArrayFromFile_returnByte("/models/objects/tree/normals.dat",936);
	}
	
	short[] getTexCoords() {
		return Tools.loadArrayFromFile("/models/objects/tree/texture.dat",624);
	}

	int[] getStripLengths() {
		return Tools.loadArrayFromFile_returnInt("/models/objects/tree/strip.dat",104);
	}
	
	Material setMatColours() {
		Material mat = new Material();
		mat.setColor(Material.AMBIENT, 0xFFFFFFFF);
		mat.setColor(Material.EMISSIVE, 0x00000000);
		mat.setColor(Material.DIFFUSE, 0xFFA4A4A4);
		mat.setColor(Material.SPECULAR, 0x00808080);
		mat.setShininess(96.07843f);
		return mat;
	}
}
