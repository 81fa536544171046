/*
 * Builds an M3G player truck model from the /models/player/truck data files, with no scaling. The
 * constructor loads everything at once. First come the dimensions from the raw positions, then a
 * VertexBuffer holding positions, normals and flipped texture coordinates, along with a strip
 * index buffer. Last comes one textured, back-culled Appearance for each texture path. Any
 * exception during loading is printed and swallowed, so a failed load leaves the inherited fields
 * only partly assigned.
 */
package com.taltavik.superbike3d.models;

import com.taltavik.game.Bitmap;
import com.taltavik.superbike3d.Tools;

import javax.microedition.m3g.Appearance;
import javax.microedition.m3g.Image2D;
import javax.microedition.m3g.Material;
import javax.microedition.m3g.PolygonMode;
import javax.microedition.m3g.Texture2D;
import javax.microedition.m3g.TriangleStripArray;
import javax.microedition.m3g.VertexArray;
import javax.microedition.m3g.VertexBuffer;

public class PlayerTruckModel extends Model{

    public PlayerTruckModel( String[] textures )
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
		// Dimensions use the same unscaled positions that makeGeometry uploads, so the two agree
		// without any extra factor.
		dimensions =Tools.getDimensions(getVerts()) ;
		
		makeGeometry();
		app = new Appearance[ textures.length ];
		
		// The appearance at index i is built from textures[i].
		for ( int i=0; i < textures.length; i++ )
			app[i] = makeAppearance( textures[i] );
	}
	
	//build the vertex and index buffers
	void makeGeometry()
	{
		// The vertex file is read again here; the read in loadModel was used only for the
		// dimensions.
		short[] verts = getVerts() ;
		
		// The 2 means 16-bit components, matching the short array; a length that is not a multiple
		// of 3 loses its remainder in the division.
		VertexArray va = new VertexArray(verts.length/3, 3, 2);
		va.set(0, verts.length/3, verts);
		
		byte[] norms = getNormals();
		// The component size is 1 because the normals arrive as signed bytes.
		VertexArray normArray = new VertexArray(norms.length/3, 3, 1);
		normArray.set(0, norms.length/3, norms);
		
		short[] tcs = getTexCoordsRev();
		VertexArray texArray = new VertexArray(tcs.length/2, 2, 2);
		texArray.set(0, tcs.length/2, tcs);
		
		
		vertBuf = new VertexBuffer();
		
		// Positions come out as p * 2/255 + 1/255: stored 127 gives 1.0, stored 0 gives about
		// 0.0039.
		float[] pbias = { 0.003921569f, 0.003921569f, 0.003921569f };
		vertBuf.setPositions(va, 0.007843138f, pbias ); 
		vertBuf.setNormals( normArray );
		// Texture unit 0 with scale 1/255, so a stored 255 reaches 1.0.
		vertBuf.setTexCoords( 0, texArray, 0.003921569f, null);
		
		// The strips are implicit: each one continues from the vertex where the previous one
		// ended, starting at vertex 0.
		idxBuf =  new TriangleStripArray( 0, getStripLengths() );
	}
	
	//texture coordinates for a model need to be reversed!
	short[] getTexCoordsRev()
	{
		short[] tcs = getTexCoords();
		// The second coordinate of each pair is replaced by 255 minus itself, so 10 becomes 245;
		// the loaded array is changed in place.
		for ( int i=1; i < tcs.length; i += 2 )
			tcs[i] = (short)(255 - tcs[i]);
		return tcs;
	}
	
	//create the Appearance for this model
	Appearance makeAppearance( String texturePath ) throws Exception
   {
       
       Bitmap im = new Bitmap( texturePath );
       
       Image2D image2D = new Image2D( Image2D.RGB, im.getWidth(), im.getHeight() );
       // Image2D needs three bytes per pixel for RGB, so getRGB_byte must return width * height *
       // 3 bytes.
       image2D.set(0,0,im.getWidth(), im.getHeight(), Bitmap.getRGB_byte(im));
   
       Texture2D tex = new Texture2D( image2D );
       tex.setFiltering( Texture2D.FILTER_BASE_LEVEL, Texture2D.FILTER_NEAREST );
       // Clamping in both directions keeps coordinates outside 0..1 on the edge texels.
       tex.setWrapping(Texture2D.WRAP_CLAMP,Texture2D.WRAP_CLAMP);
       
       tex.setBlending(Texture2D.FUNC_REPLACE);
       
       Appearance app = new Appearance();
       app.setTexture(0, tex);
       app.setMaterial( setMatColours() );
       
       PolygonMode polygonMode = new PolygonMode();
       // Culling back faces halves the work on a closed mesh but hides any face whose winding is
       // reversed.
       polygonMode.setCulling(PolygonMode.CULL_BACK);
       app.setPolygonMode(polygonMode);
       
       return app;
   }
	
	
	//access functions for data
	short[] getVerts() { return Tools.loadArrayFromFile( "/models/player/truck/vertices.dat" ); }
	byte[] getNormals() { return Tools.loadArrayFromFile_returnByte( "/models/player/truck/normals.dat" ); } //not converted to short. still byte array
	short[] getTexCoords() { return Tools.loadArrayFromFile( "/models/player/truck/texture.dat" ); }
	int[] getStripLengths() { return Tools.loadArrayFromFile_returnInt( "/models/player/truck/strip.dat" ); }
	
	//set material properties
	Material setMatColours()
	{
		Material mat = new Material();
        // Ambient is full white and diffuse a mid grey, with emission and specular both off.
        mat.setColor( Material.AMBIENT, 0xffffffff );
        mat.setColor( Material.EMISSIVE, 0x000000 );		
        mat.setColor( Material.DIFFUSE, 0xffa4a4a4 );		
        mat.setColor( Material.SPECULAR, 0x000000 );	
        mat.setShininess( 1.0f ); 

        return mat;
	}
}
