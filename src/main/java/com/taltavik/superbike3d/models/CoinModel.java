/*
 * Loads the coin mesh, scales it by 0.65 and builds an M3G vertex buffer, strip index buffer and
 * one Appearance per texture path. The constructor stores the paths and calls loadModel, which
 * sets dimensions, geometry and appearances in that order; any exception is printed and the
 * constructor returns anyway. Unlike the car models, textures come from an LCDUI Image passed
 * straight to Image2D.
 */
package com.taltavik.superbike3d.models;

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

public class CoinModel extends Model{
	
	public CoinModel(String[] textures)  {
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
		// The same 0.65 factor used on the positions keeps dimensions in step with the drawn mesh.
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
		verts= Utility3D.scaleArrayElements(verts, 0.65f);
		
		VertexArray va = new VertexArray(verts.length/3,3,2);
		// Positions are stored as 2-byte components, three per vertex.
		va.set(0,verts.length/3,verts);
		
		byte[] norms = getNormals();
		VertexArray normArray = new VertexArray(norms.length/3,3,1);
		normArray.set(0,norms.length/3,norms);
		
		short[] tcs = getTexCoordsRev();
		VertexArray texArray = new VertexArray(tcs.length/2,2,2);
		texArray.set(0,tcs.length/2,tcs);
		
		vertBuf = new VertexBuffer();
		
		float[] pbias = {1/255.0f, 1/255.0f, 1/255.0f};
		// Position value v is drawn at v / 127.5 + 1/255; 255 gives 2.0 plus about 0.004.
		vertBuf.setPositions(va,1/127.5f,pbias);
		vertBuf.setNormals(normArray);
		// Texture coordinates 0 to 255 become 0 to 1 through the 1/255 scale.
		vertBuf.setTexCoords(0,texArray,1/255.0f,null);
		
		// Implicit indices from 0, one strip per length read from file.
		idxBuf = new TriangleStripArray(0, getStripLengths());
	}
	
	short[] getTexCoordsRev()
	{
			short[] tcs = getTexCoords();
			for(int i=1;i<tcs.length;i+=2)
			{
				// Only odd indices (t) change: t becomes 255 - t.
				tcs[i] = (short)(255 - tcs[i]);
			}
			return tcs;
	}
	 
	Appearance makeAppearance(String texturePath)throws Exception
	{
		javax.microedition.lcdui.Image im = javax.microedition.lcdui.Image.createImage(texturePath);
		// Image2D copies the LCDUI image as RGB, taking its width and height from the image.
		Image2D image2D = new Image2D(Image2D.RGB, im);
		
		Texture2D tex = new Texture2D(image2D);
		tex.setFiltering(Texture2D.FILTER_BASE_LEVEL, Texture2D.FILTER_NEAREST); // this is to make texture pixelated
		tex.setWrapping(Texture2D.WRAP_CLAMP, Texture2D.WRAP_CLAMP);
		// FUNC_REPLACE lets the texture colour replace the lit fragment colour.
		tex.setBlending(Texture2D.FUNC_REPLACE);
		
		Appearance app = new Appearance();
		
		app.setTexture(0,tex);
		app.setMaterial(setMatColours());
		
		PolygonMode polygonMode = new PolygonMode();
		polygonMode.setCulling(PolygonMode.CULL_BACK);
		app.setPolygonMode(polygonMode);
		
		return app;
	}
	
	short[] getVerts() {
		return Tools.loadArrayFromFile("/models/objects/coin/vertices.dat");
	}
	
	byte[] getNormals() {
		return Tools.loadArrayFromFile_returnByte("/models/objects/coin/normals.dat");
	}
	
	short[] getTexCoords() {
		return Tools.loadArrayFromFile("/models/objects/coin/texture.dat");
	}
	
	int[] getStripLengths() {
		return Tools.loadArrayFromFile_returnInt("/models/objects/coin/strip.dat");
	}
	
	Material setMatColours(){
	    Material mat = new Material();
	    mat.setColor(Material.AMBIENT, 0xFFFFFFFF);
	    mat.setColor(Material.EMISSIVE, 0x00000000);
	    mat.setColor(Material.DIFFUSE, 0xFFA4A4A4   );
	    mat.setColor(Material.SPECULAR, 0x00808080);
	    mat.setShininess(96.07843f);
	    
	    return mat;
	}	
}
