/*
 * Builds an M3G street light model from the /models/objects/street_light data files. Positions are
 * scaled by 0.6 and then shifted up by 0.1. The model has no texture of its own: each appearance
 * borrows the texture of Sprite3DManager.globeLightModel. That model must therefore be built first
 * and hold at least one appearance. If it is not, the failure surfaces as an exception that the
 * constructor prints and swallows.
 */
package com.taltavik.superbike3d.models;

import com.taltavik.superbike3d.Sprite3DManager;
import com.taltavik.superbike3d.Tools;
import com.taltavik.superbike3d.Utility3D;

import javax.microedition.m3g.Appearance;
import javax.microedition.m3g.Material;
import javax.microedition.m3g.PolygonMode;
import javax.microedition.m3g.TriangleStripArray;
import javax.microedition.m3g.VertexArray;
import javax.microedition.m3g.VertexBuffer;

public class StreetLightModel extends Model{

    public StreetLightModel( String[] textures )
	{
		// loadModel needs textures only for its length; it decides how many appearances are made.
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
		// Dimensions take the 0.6 factor that makeGeometry applies to the positions, but not the
		// 0.1 shift that follows.
		dimensions =Tools.getDimensions(getVerts()) ;
		dimensions =Utility3D.scalarMul(0.6f, dimensions);
		
		makeGeometry();
		app = new Appearance[ textures.length ];
		
		for ( int i=0; i < textures.length; i++ )
			app[i] = makeAppearance( textures[i] );
	}
	
	//build the vertex and index buffers
	void makeGeometry()
	{
		short[] verts = getVerts() ;
		// Scaling happens before the shift, so the 0.1 offset is not itself scaled by 0.6.
		verts =Utility3D.scaleArrayElements(verts, 0.6f);
        verts =Utility3D.translateArrayElements(verts , 0, 0.1f, 0);
		
		// Three 16-bit components per vertex; any remainder from the division is dropped.
		VertexArray va = new VertexArray(verts.length/3, 3, 2);
		va.set(0, verts.length/3, verts);
		
		byte[] norms = getNormals();
		VertexArray normArray = new VertexArray(norms.length/3, 3, 1);
		normArray.set(0, norms.length/3, norms);
		
		short[] tcs = getTexCoordsRev();
		VertexArray texArray = new VertexArray(tcs.length/2, 2, 2);
		texArray.set(0, tcs.length/2, tcs);
		
		
		vertBuf = new VertexBuffer();
		
		// Positions decode as p * 2/255 + 1/255, so stored 127 maps to 1.0.
		float[] pbias = { 0.003921569f, 0.003921569f, 0.003921569f };
		vertBuf.setPositions(va, 0.007843138f, pbias ); 
		vertBuf.setNormals( normArray );
		// A texture scale of 1/255 maps stored 0..255 onto 0.0..1.0.
		vertBuf.setTexCoords( 0, texArray, 0.003921569f, null);
		
		// The strips walk through the vertices in order, starting at vertex 0.
		idxBuf =  new TriangleStripArray( 0, getStripLengths() );
	}
	
	//texture coordinates for a model need to be reversed!
	short[] getTexCoordsRev()
	{
		short[] tcs = getTexCoords();
		// Only the odd indices are flipped, in place: a stored 100 becomes 155.
		for ( int i=1; i < tcs.length; i += 2 )
			tcs[i] = (short)(255 - tcs[i]);
		return tcs;
	}
	
	//create the Appearance for this model, reusing the globe light texture
	Appearance makeAppearance( String texturePath ) throws Exception
   {
       
      
       Appearance app = new Appearance();
       // The texture object is shared rather than loaded: every appearance here points at texture
       // 0 of globeLightModel's first appearance, so changes to that texture show on both models.
       app.setTexture(0, Sprite3DManager.globeLightModel.app[0].getTexture(0));

     
       app.setMaterial( setMatColours() );
       
       PolygonMode polygonMode = new PolygonMode();
       // Back faces are culled, matching the other models.
       polygonMode.setCulling(PolygonMode.CULL_BACK);
       app.setPolygonMode(polygonMode);
       
       return app;
   }
	
	
	//access functions for data
	short[] getVerts() { return Tools.loadArrayFromFile( "/models/objects/street_light/vertices.dat" ); }
	byte[] getNormals() { return Tools.loadArrayFromFile_returnByte( "/models/objects/street_light/normals.dat" ); } //not converted to short. still byte array
	short[] getTexCoords() { return Tools.loadArrayFromFile( "/models/objects/street_light/texture.dat" ); }
	int[] getStripLengths() { return Tools.loadArrayFromFile_returnInt( "/models/objects/street_light/strip.dat" ); }
	
	//set material properties
	Material setMatColours()
	{
		Material mat = new Material();
        mat.setColor( Material.AMBIENT, 0xffffffff );
        mat.setColor( Material.EMISSIVE, 0x000000 );		
        mat.setColor( Material.DIFFUSE, 0xffa4a4a4 );		
        mat.setColor( Material.SPECULAR, 0x808080 );	
        // A grey specular colour with shininess 96.078431 on M3G's 0..128 scale.
        mat.setShininess( 96.078431f ); 

        return mat;
	}
}
