/*
 * Builds the traffic-signal mesh, scaled by 0.6 and then raised along y, and gives it one
 * Appearance per texture path. The constructor runs loadModel: dimensions come from the unshifted
 * vertices times 0.6, then makeGeometry sets vertBuf and idxBuf, then app is filled with one
 * makeAppearance result per texture. When Sprite3DManager.globeLightModel already exists, every
 * appearance reuses that model's first texture instead of loading its own. This makes the order in
 * which the two models are built matter.
 */
package com.taltavik.superbike3d.models;

import com.taltavik.superbike3d.Sprite3DManager;
import com.taltavik.superbike3d.Tools;
import com.taltavik.superbike3d.Utility3D;

import javax.microedition.lcdui.Image;
import javax.microedition.m3g.Appearance;
import javax.microedition.m3g.Image2D;
import javax.microedition.m3g.Material;
import javax.microedition.m3g.PolygonMode;
import javax.microedition.m3g.Texture2D;
import javax.microedition.m3g.TriangleStripArray;
import javax.microedition.m3g.VertexArray;
import javax.microedition.m3g.VertexBuffer;

public class TrafficSignalModel extends Model {

	/**
	 * Exceptions are printed only, so a failed load may leave geometry or some appearances unset.
	 */
	public TrafficSignalModel(String[] textures) {
		this.textures = textures;
		try {
			loadModel();			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	void loadModel() throws Exception {
		dimensions = Tools.getDimensions(getVerts());
		// This size uses the scale but not the y offset later added to the vertices.
		dimensions = Utility3D.scalarMul(0.6f, dimensions);
		
		makeGeometry();
		app = new Appearance[textures.length];

		for (int i = 0; i < textures.length; i++) {
			app[i] = makeAppearance(textures[i]);
		}
		
	}

	void makeGeometry() {
		short[] verts = getVerts();
		verts = Utility3D.scaleArrayElements(verts, 0.6f);
		// The offset of 0.1 along y is applied after scaling, to the stored values, before the
		// 1/127.5 position scale.
		verts = Utility3D.translateArrayElements(verts, 0, 0.1f, 0);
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
		// Stored value c becomes c/127.5 + 1/255; for example, -128 gives -1.004 + 0.004 = -1.0.
		vertBuf.setPositions(va, 1.0f / 127.5f, pbias);
		vertBuf.setNormals(normArray);
		vertBuf.setTexCoords(0, texArray, 1.0f / 255f, null);

		// The strip lengths read from file take implicit indices from 0 onward and must fit within
		// the vertex count.
		idxBuf = new TriangleStripArray(0, getStripLengths());
	}

	short[] getTexCoordsRev() {
		short[] tcs = getTexCoords();
		// Turns each V value over as 255 - v, in place.
		for (int i = 1; i < tcs.length; i += 2) {
			tcs[i] = (short) (255 - tcs[i]);
		}
		return tcs;
	}

	Appearance makeAppearance(String texturePath) throws Exception {

		Texture2D tex = null;

		// reuse the globe light texture when that model is already loaded
		if(Sprite3DManager.globeLightModel == null){
			// This path is used only when globeLightModel is null, and it loads the image named by
			// texturePath.
			Image im = Image.createImage(texturePath);
			Image2D image2D = new Image2D(Image2D.RGB, im);
			Texture2D texture2d = new Texture2D(image2D);

			texture2d.setFiltering(Texture2D.FILTER_BASE_LEVEL, Texture2D.FILTER_NEAREST);
			texture2d.setWrapping(Texture2D.WRAP_CLAMP, Texture2D.WRAP_CLAMP);
			texture2d.setBlending(Texture2D.FUNC_REPLACE);
			tex = texture2d;
		}else{
			// Here texturePath is ignored. globeLightModel must already have a built app[0] with a
			// texture in unit 0, and that texture object is shared, not copied.
			tex = Sprite3DManager.globeLightModel.app[0].getTexture(0);
		}
		Appearance app = new Appearance();
		app.setTexture(0, tex);
		app.setMaterial(setMatColours());

		PolygonMode polygonMode = new PolygonMode();
		polygonMode.setCulling(PolygonMode.CULL_BACK);// back-face culling
		app.setPolygonMode(polygonMode);

		return app;
	}

	short[] getVerts() {
		// Unlike the other models, no element count is passed when loading these arrays.
		return Tools.loadArrayFromFile("/models/objects/signal/vertices.dat");
	}

	byte[] getNormals() {
		return Tools.loadArrayFromFile_returnByte("/models/objects/signal/normals.dat");
	}
	
	short[] getTexCoords() {
		return Tools.loadArrayFromFile("/models/objects/signal/texture.dat");
	}

	int[] getStripLengths() {
		return Tools.loadArrayFromFile_returnInt("/models/objects/signal/strip.dat");
	}
	
	Material setMatColours() {
		Material mat = new Material();
		mat.setColor(Material.AMBIENT, 0xFFFFFFFF);
		mat.setColor(Material.EMISSIVE, 0x00000000);
		mat.setColor(Material.DIFFUSE, 0xFFA4A4A4);
		mat.setColor(Material.SPECULAR, 0x00808080);
		// Specular grey with a high shininess gives small, tight highlights.
		mat.setShininess(96.07843f);
		return mat;
	}
}
