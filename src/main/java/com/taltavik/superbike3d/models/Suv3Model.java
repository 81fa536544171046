/*
 * Builds a textured, lit M3G mesh for an SUV from resource arrays and prepares one Appearance for
 * each texture path. The constructor runs loadModel, which first records a bounding size from the
 * raw vertices. It then has makeGeometry fill vertBuf and idxBuf, and finally calls makeAppearance
 * for each entry of textures, in order, into app. Vertex positions and dimensions get the same
 * 0.65 factor, so the mesh and its recorded size stay in step.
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

public class Suv3Model extends Model {

	/**
	 * Any exception thrown while loading is only printed, so a failed load can leave vertBuf,
	 * idxBuf or later app slots unset.
	 */
	public Suv3Model(String[] textures) {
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
		// Each stored coordinate c becomes c/127.5 + 1/255, so 127 maps to 0.996 + 0.004 = 1.0 and
		// -128 maps to -1.004 + 0.004 = -1.0.
		vertBuf.setPositions(va, 1.0f / 127.5f, pbias);
		vertBuf.setNormals(normArray);
		// A scale of 1/255 maps stored values 0..255 onto texture space 0..1.
		vertBuf.setTexCoords(0, texArray, 1.0f / 255f, null);

		// With first index 0, the strips use consecutive implicit vertex indices, so the strip
		// lengths must add up to no more than the loaded vertex count.
		idxBuf = new TriangleStripArray(0, getStripLengths());
	}

	short[] getTexCoordsRev() {
		short[] tcs = getTexCoords();
		// Odd positions hold the V coordinate. Using 255 - v turns the image upside down: 0
		// becomes 255, which is 1.0 after scaling. The array is changed in place.
		for (int i = 1; i < tcs.length; i += 2) {
			tcs[i] = (short) (255 - tcs[i]);
		}
		return tcs;
	}

	Appearance makeAppearance(String texturePath) throws Exception {
		Bitmap im = new Bitmap(texturePath);

		Image2D image2D = new Image2D(Image2D.RGB, im.getWidth(), im.getHeight());
		// The RGB format takes three bytes per pixel, so the array must hold width * height * 3
		// bytes.
		image2D.set(0, 0, im.getWidth(), im.getHeight(), Bitmap.getRGB_byte(im));

		Texture2D tex = new Texture2D(image2D);
		// Only the base level is sampled, with no mipmaps, using the nearest texel.
		tex.setFiltering(Texture2D.FILTER_BASE_LEVEL, Texture2D.FILTER_NEAREST);
		tex.setWrapping(Texture2D.WRAP_CLAMP, Texture2D.WRAP_CLAMP);
		// The texel colour replaces the lit fragment colour.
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
		// 1584 shorts make 528 xyz positions. The normals use the same count, and the 1056 texture
		// values are 528 uv pairs, so all three counts must change together.
		return Tools.loadArrayFromFile("/models/suv3/vertices.dat",1584);
	}

	byte[] getNormals() {
		return Tools.loadArrayFromFile_returnByte("/models/suv3/normals.dat",1584);
	}
	
	short[] getTexCoords() {
		return Tools.loadArrayFromFile("/models/suv3/texture.dat",1056);
	}

	int[] getStripLengths() {
		return Tools.loadArrayFromFile_returnInt("/models/suv3/strip.dat",176);
	}
	
	Material setMatColours() {
		Material mat = new Material();
		mat.setColor(Material.AMBIENT, 0xFFFFFFFF);
		mat.setColor(Material.EMISSIVE, 0x00000000);
		mat.setColor(Material.DIFFUSE, 0xFFA4A4A4);
		// Because the specular colour is black, the shininess value adds no highlight.
		mat.setColor(Material.SPECULAR, 0x00000000);
		mat.setShininess(1.0f);
		return mat;
	}
}
