package com.taltavik.superbike3d.models;

import javax.microedition.m3g.Appearance;
import javax.microedition.m3g.IndexBuffer;
import javax.microedition.m3g.Material;
import javax.microedition.m3g.VertexBuffer;

// Abstract Class as parent to all models
public abstract class Model {
	public String[] textures;
	public VertexBuffer vertBuf;
	public IndexBuffer idxBuf;
	public Appearance[] app;
	/**
	 * Bounding sizes from Tools.getDimensions, scaled in some subclasses to follow their geometry.
	 */
	public float[] dimensions;

	abstract void loadModel() throws Exception;

	abstract void makeGeometry();

	abstract short[] getTexCoordsRev();

	abstract Appearance makeAppearance(String file) throws Exception;

	abstract short[] getVerts();

	abstract byte[] getNormals();

	abstract short[] getTexCoords();

	abstract int[] getStripLengths();

	abstract Material setMatColours();

	/**
	 * Null here; RoadModel overrides it with its flipped texture coordinates.
	 */
	public short[] getTexCor() {
		return null;
	}

}
