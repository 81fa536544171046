/*
 * Loads the first car mesh, scales it by 0.65 and builds its M3G vertex buffer, triangle strips
 * and one textured Appearance per texture path. The constructor stores the paths and runs
 * loadModel. loadModel sets dimensions, then builds geometry, then builds appearances into
 * inherited fields. A failure at any step is printed and swallowed, so the object is returned with
 * later fields unset. The material has no specular colour and a shininess of 1.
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

public class CarModel extends Model{
	
	public CarModel(String[] textures)  {
		this.textures = textures;
		
		try
        {
            loadModel();
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
	}
	
	void loadModel() throws Exception
	{
		dimensions = Tools.getDimensions(getVerts());
		// Scaled by the same 0.65 as the vertex positions in makeGeometry, so the size matches the
		// drawn mesh.
		dimensions =  Utility3D.scalarMul(0.65f, dimensions);
		
		makeGeometry();
		
		app = new Appearance[textures.length];
		for(int i=0;i<textures.length;i++)
		{
			app[i] = makeAppearance(textures[i]);
		}
		
	}
	
	void makeGeometry()
	{
		short[] verts = getVerts();
		// Each short is multiplied by 0.65 and truncated, e.g. 3 becomes 1.
		verts= Utility3D.scaleArrayElements(verts, 0.65f);
		
		VertexArray va = new VertexArray(verts.length/3,3,2);
		va.set(0,verts.length/3,verts);
		
		byte[] norms = getNormals();
		VertexArray normArray = new VertexArray(norms.length/3,3,1);
		normArray.set(0,norms.length/3,norms);
		
		short[] tcs = getTexCoordsRev();
		VertexArray texArray = new VertexArray(tcs.length/2,2,2);
		texArray.set(0,tcs.length/2,tcs);
		
		vertBuf = new VertexBuffer();
		float[] pbias = {1/255.0f, 1/255.0f, 1/255.0f};
		// Each position becomes value / 127.5 + 1/255, so a stored 127 maps to about 1.0.
		vertBuf.setPositions(va,1/127.5f,pbias);
		vertBuf.setNormals(normArray);
		// Scale 1/255 turns the 0 to 255 range into 0 to 1; the coordinate set goes in unit 0.
		vertBuf.setTexCoords(0,texArray,1/255.0f,null);
		
		// Strips run over consecutive vertices starting at index 0.
		idxBuf = new TriangleStripArray(0, getStripLengths());
	}
	
	short[] getTexCoordsRev()
	{
			short[] tcs = getTexCoords();
			for(int i=1;i<tcs.length;i+=2)
			{
				// Flips t as 255 - t on odd indices only, in the freshly loaded array.
				tcs[i] = (short)(255 - tcs[i]);
			}
			return tcs;
	}
	 
	Appearance makeAppearance(String texturePath)throws Exception
	{
		Bitmap im = new Bitmap(texturePath);
		Image2D image2D = new Image2D(Image2D.RGB, im.getWidth(), im.getHeight());
		image2D.set(0, 0, im.getWidth(), im.getHeight(),Bitmap.getRGB_byte(im));
		
		Texture2D tex = new Texture2D(image2D);
		tex.setFiltering(Texture2D.FILTER_BASE_LEVEL, Texture2D.FILTER_NEAREST); // this is to make texture pixelated
		// Clamping pins coordinates outside 0 to 1 to the texture edge.
		tex.setWrapping(Texture2D.WRAP_CLAMP, Texture2D.WRAP_CLAMP);
		tex.setBlending(Texture2D.FUNC_REPLACE);
		
		Appearance app = new Appearance();
		
		app.setTexture(0,tex);
		app.setMaterial(setMatColours());
		
		PolygonMode polygonMode = new PolygonMode();
		// Back-face culling means only triangles whose winding faces the camera are drawn.
		polygonMode.setCulling(PolygonMode.CULL_BACK);
		app.setPolygonMode(polygonMode);
		
		return app;
	}
	
	short[] getVerts() {
		return Tools.loadArrayFromFile("/models/car/vertices.dat", 1197);
	}
	
	byte[] getNormals() {
		return Tools.loadArrayFromFile_returnByte("/models/car/normals.dat", 1197);
	}
	
	short[] getTexCoords() {
		return Tools.loadArrayFromFile("/models/car/texture.dat", 798);
	}
	
	int[] getStripLengths() {
		return Tools.loadArrayFromFile_returnInt("/models/car/strip.dat", 133);
	}
	
	Material setMatColours(){
	    Material mat = new Material();
	    mat.setColor(Material.AMBIENT, 0xFFFFFFFF);
	    mat.setColor(Material.EMISSIVE, 0x00000000);
	    mat.setColor(Material.DIFFUSE, 0xFFA4A4A4);
	    mat.setColor(Material.SPECULAR, 0x00000000);
	    mat.setShininess(1.0f);
	    
	    return mat;
	}	
}
