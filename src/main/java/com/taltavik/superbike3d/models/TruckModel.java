/*
 * Builds the truck mesh, scaled by 0.65, and prepares one Appearance per texture path.
 * Construction calls loadModel: dimensions come from the raw vertices times 0.65, makeGeometry
 * then fills vertBuf and idxBuf, and app receives one makeAppearance result per entry of textures,
 * in order. Texture pixels come from Bitmap objects and are copied into RGB Image2D objects.
 */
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

public class TruckModel extends Model {

	/**
	 * Errors are printed and swallowed, so the truck may be left without geometry or with missing
	 * app entries.
	 */
	public TruckModel(String[] textures) {
		this.textures = textures;
		try {
			loadModel();			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	void loadModel() throws Exception {
		dimensions = Tools.getDimensions(getVerts());
		dimensions = Utility3D.scalarMul(0.65f, dimensions);
		
		makeGeometry();
		app = new Appearance[textures.length];

		for (int i = 0; i < textures.length; i++) {
			app[i] = makeAppearance(textures[i]);
		}
		
	}

	void makeGeometry() {
		short[] verts = getVerts();
		verts = Utility3D.scaleArrayElements(verts, 0.65f);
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
		// Stored c becomes c/127.5 + 1/255; for example, 127 gives 0.996 + 0.004 = 1.0.
		vertBuf.setPositions(va, 1.0f / 127.5f, pbias);
		vertBuf.setNormals(normArray);
		vertBuf.setTexCoords(0, texArray, 1.0f / 255f, null);

		// With implicit indices from 0, the strip lengths must sum to at most the 924 vertices.
		idxBuf = new TriangleStripArray(0, getStripLengths());
	}

	short[] getTexCoordsRev() {
		short[] tcs = getTexCoords();
		// The V of each pair becomes 255 - v, so the texture is flipped vertically in place.
		for (int i = 1; i < tcs.length; i += 2) {
			tcs[i] = (short) (255 - tcs[i]);
		}
		return tcs;
	}

	Appearance makeAppearance(String texturePath) throws Exception {
		Bitmap im = new Bitmap(texturePath);
		Image2D image2D = new Image2D(Image2D.RGB, im.getWidth(), im.getHeight());
		// RGB expects three bytes per pixel: width * height * 3.
		image2D.set(0, 0, im.getWidth(), im.getHeight(), Bitmap.getRGB_byte(im));
		
		Texture2D tex = new Texture2D(image2D);
		tex.setFiltering(Texture2D.FILTER_BASE_LEVEL, Texture2D.FILTER_NEAREST);
		tex.setWrapping(Texture2D.WRAP_CLAMP, Texture2D.WRAP_CLAMP);
		// The texture colour replaces the lit colour of each fragment.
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
		// 2772 shorts are 924 positions. The normals use the same count, and the 1848 texture
		// values are 924 uv pairs.
		return Tools.loadArrayFromFile("/models/truck/vertices.dat",2772);
	}

	byte[] getNormals() {
		return Tools.loadArrayFromFile_returnByte("/models/truck/normals.dat",2772);
	}
	
	short[] getTexCoords() {
		return Tools.loadArrayFromFile("/models/truck/texture.dat",1848);
	}

	int[] getStripLengths() {
		return Tools.loadArrayFromFile_returnInt("/models/truck/strip.dat",308);
	}
	
	Material setMatColours() {
		Material mat = new Material();
		mat.setColor(Material.AMBIENT, 0xFFFFFFFF);
		mat.setColor(Material.EMISSIVE, 0x00000000);
		mat.setColor(Material.DIFFUSE, 0xFF7B7B7B);
		mat.setColor(Material.SPECULAR, 0x00E6E6E6);
		// A bright specular colour with shininess 1 spreads the highlight very widely.
		mat.setShininess(1.0f);
		return mat;
	}
}
