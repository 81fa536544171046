/*
 * Builds an M3G model for the first SUV type from the /models/suv1 data files. Each file read
 * passes an explicit count. The positions are scaled by 0.65, and the dimensions are scaled by the
 * same factor. The constructor produces the vertex buffer, the strip index buffer and one
 * textured, back-culled Appearance per texture path. A failed load is printed and then ignored, so
 * the inherited fields may be left unset.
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

public class Suv1Model extends Model{

    public Suv1Model( String[] textures )
	{
		this.textures = textures;
		try {
			loadModel();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	//load model data from file
	void loadModel() throws Exception
	{
		// Dimensions are computed from the unscaled file data, then passed through the same 0.65
		// factor as the positions in makeGeometry.
		dimensions =Tools.getDimensions(getVerts()) ;
		dimensions =Utility3D.scalarMul(0.65f, dimensions);
		
		makeGeometry();
		app = new Appearance[ textures.length ];
		
		// One appearance per texture path; a zero-length array gives no appearances.
		for ( int i=0; i < textures.length; i++ )
			app[i] = makeAppearance( textures[i] );
	}
	
	//build the vertex and index buffers
	void makeGeometry()
	{
		short[] verts = getVerts() ;
		// The vertex file is read a second time here, and this copy is the one that gets scaled.
		verts =Utility3D.scaleArrayElements(verts, 0.65f);
		
		VertexArray va = new VertexArray(verts.length/3, 3, 2);
		// The vertex count is verts.length/3, with 16-bit components.
		va.set(0, verts.length/3, verts);
		
		byte[] norms = getNormals();
		VertexArray normArray = new VertexArray(norms.length/3, 3, 1);
		normArray.set(0, norms.length/3, norms);
		
		short[] tcs = getTexCoordsRev();
		VertexArray texArray = new VertexArray(tcs.length/2, 2, 2);
		texArray.set(0, tcs.length/2, tcs);
		
		
		vertBuf = new VertexBuffer();
		
		float[] pbias = { 0.003921569f, 0.003921569f, 0.003921569f };
		// Positions decode as p * 2/255 + 1/255, so stored -128..127 covers -1.0..1.0.
		vertBuf.setPositions(va, 0.007843138f, pbias ); 
		vertBuf.setNormals( normArray );
		vertBuf.setTexCoords( 0, texArray, 0.003921569f, null);
		
		// With first index 0, each strip begins where the previous one ended.
		idxBuf =  new TriangleStripArray( 0, getStripLengths() );
	}
	
	//texture coordinates for a model need to be reversed!
	short[] getTexCoordsRev()
	{
		short[] tcs = getTexCoords();
		// The second coordinate of each pair is flipped in place: 0 becomes 255 and 255 becomes 0.
		for ( int i=1; i < tcs.length; i += 2 )
			tcs[i] = (short)(255 - tcs[i]);
		return tcs;
	}
	
	//create the Appearance for this model
	Appearance makeAppearance( String texturePath ) throws Exception
   {
       
       Bitmap im = new Bitmap( texturePath );
       
       Image2D image2D = new Image2D( Image2D.RGB, im.getWidth(), im.getHeight() );
       // The RGB Image2D needs three bytes per pixel for the full width and height.
       image2D.set(0,0,im.getWidth(), im.getHeight(), Bitmap.getRGB_byte(im));
   
       Texture2D tex = new Texture2D( image2D );
       // Base level only, with nearest-texel sampling.
       tex.setFiltering( Texture2D.FILTER_BASE_LEVEL, Texture2D.FILTER_NEAREST );
       tex.setWrapping(Texture2D.WRAP_CLAMP,Texture2D.WRAP_CLAMP);
       
       // The texel colour replaces the lit colour.
       tex.setBlending(Texture2D.FUNC_REPLACE);
       
       Appearance app = new Appearance();
       app.setTexture(0, tex);
       app.setMaterial( setMatColours() );
       
       PolygonMode polygonMode = new PolygonMode();
       polygonMode.setCulling(PolygonMode.CULL_BACK);
       app.setPolygonMode(polygonMode);
       
       return app;
   }
	
	
	//access functions for data
	short[] getVerts() { return Tools.loadArrayFromFile( "/models/suv1/vertices.dat", 1638  ); }
	/**
	 * The counts fit makeGeometry's divisions: 1638 position values / 3 and 1638 normal values / 3
	 * both give 546 vertices, and 1092 / 2 gives 546 texture pairs.
	 */
	byte[] getNormals() { return Tools.loadArrayFromFile_returnByte( "/models/suv1/normals.dat", 1638 ); } //not converted to short. still byte array
	short[] getTexCoords() { return Tools.loadArrayFromFile( "/models/suv1/texture.dat", 1092 ); }
	int[] getStripLengths() { return Tools.loadArrayFromFile_returnInt( "/models/suv1/strip.dat", 182 ); }
	
	//set material properties
	Material setMatColours()
	{
		Material mat = new Material();
        // White ambient and grey diffuse, with no emission or specular.
        mat.setColor( Material.AMBIENT, 0xffffffff );
        mat.setColor( Material.EMISSIVE, 0x000000 );		
        mat.setColor( Material.DIFFUSE, 0xffa4a4a4 );		
        mat.setColor( Material.SPECULAR, 0x000000 );	
        mat.setShininess( 1.0f ); 

        return mat;
	}
}
