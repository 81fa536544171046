/*
 * Turns text resources on the classpath into short, byte or int arrays. Each value is decimal text
 * followed by a comma, the last value included, and the characters between commas are parsed
 * exactly as they are, so spaces or line breaks inside a field make the parse fail. Some loaders
 * read exactly the requested count and leave any later text unread. The others read until an entry
 * that is exactly "}" and trim a growing buffer to the number of values found, using expandArray
 * to add 1000 slots at a time.
 */
package com.taltavik.game;

import java.io.EOFException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Reads number arrays stored as comma-separated text resources. Any failure, including a missing
 * file, a bad number or text that ends before its last comma, prints the exception and returns
 * null.
 */
public class LoadResources
{
	public static short[] loadArrayFromFile(String filePath, int arrayLength)
	{
		// A leading slash makes getResourceAsStream resolve the name from the resource root rather
		// than relative to this class's package.
		if(!filePath.startsWith("/"))
			filePath = "/"+filePath;
		short[] vals = new short[arrayLength];
		String str = "";
		try{
		InputStream is = LoadResources.class.getResourceAsStream(filePath);
		InputStreamReader fr =  new InputStreamReader(is);
		char ch = ' ';
		if(fr==null)
			return null;
		
		for(int x=0;x<vals.length;x++)
		{
			// read returns -1 at the end of the stream, which cast to char equals (char)-1, so
			// text ending before a value's comma throws EOFException. For example, "1,2" with
			// arrayLength 2 fails on the second value.
			while((ch = (char)fr.read())!=',')
			{						
				if(ch == (char)-1)
					throw new EOFException();
				str+=ch;
			}
			// A value outside the short range, such as 40000, or an empty field from ",," throws
			// NumberFormatException, and the method then returns null.
			vals[x] = Short.parseShort(str);
			
			str = "";
		}
		
		fr.close();
		return vals;
		}
		catch (Exception e) {
			PrintConsole.print("Exception LoadResources:" + e);
			e.printStackTrace();
			
		}
		return null;
	}
	
	public static byte[]  loadArrayFromFile_returnByte(String filePath, int arrayLength)
	{
		if(!filePath.startsWith("/"))
			filePath = "/"+filePath;
		byte[] vals = new byte[arrayLength];
		String str = "";
		try{
		InputStream is = LoadResources.class.getResourceAsStream(filePath);
		
		InputStreamReader fr =  new InputStreamReader(is);
		char ch = ' ';
		if(fr==null)
			return null;
		
		
		for(int x=0;x<vals.length;x++)
		{
			while((ch = (char)fr.read())!=',')
			{						
				if(ch == (char)-1)
					throw new EOFException();
				str+=ch;
			}
			// The byte range is -128 to 127, so one value of 200 fails the whole load.
			vals[x] = Byte.parseByte(str);
			
			str = "";
		}
		
		fr.close();
		return vals;
		}
		catch (Exception e) {
			PrintConsole.print("Exception LoadResources:" + e);
			e.printStackTrace();
			
		}
		return null;
	}
	
	public static int[]  loadArrayFromFile_returnInt(String filePath, int arrayLength)
	{
		if(!filePath.startsWith("/"))
			filePath = "/"+filePath;
		int[] vals = new int[arrayLength];
		String str = "";
		try{
		InputStream is = LoadResources.class.getResourceAsStream(filePath);
		InputStreamReader fr =  new InputStreamReader(is);
		char ch = ' ';
		if(fr==null)
			return null;
		
		for(int x=0;x<vals.length;x++)
		{
			while((ch = (char)fr.read())!=',')
			{						
				if(ch == (char)-1)
					throw new EOFException();
				str+=ch;
			}
			vals[x] = Integer.parseInt(str);
			
			str = "";
		}
		
		fr.close();
		return vals;
		}
		catch (Exception e) {
			PrintConsole.print("Exception LoadResources:" + e);
			e.printStackTrace();
			
		}
		return null;
	}
	
	public static byte[][] load2DArrayFromFile(String filePath, int lengthX, int lengthY)
	{		
		if(!filePath.startsWith("/"))
			filePath = "/"+filePath;
		// Rows are filled first: value k in the file goes to vals[k / lengthX][k % lengthX], so
		// with lengthX 3 the fifth value lands in vals[1][1].
		byte[][] vals = new byte[lengthY][lengthX];
		try{
		
		String str = "";
		InputStream is =  LoadResources.class.getResourceAsStream(filePath);
		InputStreamReader fr =  new InputStreamReader(is);
		if(fr==null)
			return null;
		char ch = ' ';
		for(int y=0;y<lengthY;y++)
			for(int x=0;x<lengthX;x++)
			{
				while((ch = (char)fr.read())!=',')
				{
					if(ch == (char)-1)
						throw new EOFException();
					str+=ch;
				}
				vals[y][x] = Byte.parseByte(str);
				str = "";
			}
			fr.close();
			return vals;
		
		}
		catch (Exception e) {
			PrintConsole.print("Exception LoadResources:" + e);
			e.printStackTrace();
			
		}
		return null;
		}
	
	
	
	public static final short[] expandArray(short[] oldArray, int expandBy)
	{
		// The old values stay at the front and the expandBy new slots stay zero; a negative
		// expandBy that shortens the length below the old one makes the call throw.
		short[] newArray = new short[oldArray.length + expandBy];
		System.arraycopy(oldArray, 0, newArray, 0, oldArray.length);
		
		return newArray;
	}
	
	public static final byte[] expandArray(byte[] oldArray, int expandBy)
	{
		byte[] newArray = new byte[oldArray.length + expandBy];
		System.arraycopy(oldArray, 0, newArray, 0, oldArray.length);
		
		return newArray;
	}
	
	public static final int[] expandArray(int[] oldArray, int expandBy)
	{
		int[] newArray = new int[oldArray.length + expandBy];
		System.arraycopy(oldArray, 0, newArray, 0, oldArray.length);
		
		return newArray;
	}

	public static short[] loadArrayFromFile(String filePath)
	{
		if(!filePath.startsWith("/"))
			filePath = "/"+filePath;
        // Starts with 1000 slots and grows by 1000 whenever the next index would overflow, so 2500
        // values grow it twice, to 3000, before the trim below returns exactly 2500.
        short[] vals = new short[1000];
		String str = "";
		int x = 0;
		try{
		InputStream is = LoadResources.class.getResourceAsStream(filePath);		
		
		InputStreamReader fr =  new InputStreamReader(is);
		char ch = ' ';
		if(fr==null)
			return null;
		// Values are comma separated; a "}" entry marks the end
		while(true)
		{
				while((ch = (char)fr.read()) != ',')							
				{
					if(ch == (char)-1)
						throw new EOFException();
					str += ch;
				}
				
				// The terminator needs its own comma too, as in "1,2,},"; a file containing only
				// "}," gives an empty array.
				if(str.equals("}"))
					break;
				
				if(x >= vals.length)				
					vals = LoadResources.expandArray(vals, 1000);
				
				vals[x] = Short.parseShort(str);
				str = "";
			
			x++;
		}
		fr.close();
		}
		catch (Exception e) {
			PrintConsole.print("Exception LoadResources:" + e);
			e.printStackTrace();
			// Unlike the fixed-count loaders, the error path returns here, so the trim below is
			// skipped.
			return null;
			
		}
       // x counts parsed values only, because the loop breaks on the terminator before
       // incrementing.
       short[] vals2 = new short[x];
       System.arraycopy(vals, 0, vals2, 0, x);
		return vals2;       
		}
	
public static byte[]  loadArrayFromFile_returnByte(String filePath)
	{
		if(!filePath.startsWith("/"))
			filePath = "/"+filePath;
		byte[] vals = new byte[1000];
		String str = "";
		int x = 0;
		try{
		InputStream is = LoadResources.class.getResourceAsStream(filePath);
		InputStreamReader fr =  new InputStreamReader(is);
		char ch = ' ';
		if(fr==null)
			return null;
				
		while(true)
		{
				while((ch = (char)fr.read()) != ',')							
				{
					if(ch == (char)-1)
						throw new EOFException();
					str += ch;
				}
				
				if(str.equals("}"))
					break;
				
				if(x >= vals.length){					
					vals = LoadResources.expandArray(vals, 1000);
				}
				vals[x] = Byte.parseByte(str);
				str = "";					
			x++;
		}
		fr.close();
		}
		catch (Exception e) {
			// This variant also includes the resource path in its message.
			PrintConsole.print("Exception LoadResources:"+filePath+":" + e);
			e.printStackTrace();
			return null;
			
		}
		byte[] vals2 = new byte[x];
       System.arraycopy(vals, 0, vals2, 0, x);
		return vals2;	
		
		}

 public static int[]  loadArrayFromFile_returnInt(String filePath)
	{
		if(!filePath.startsWith("/"))
			filePath = "/"+filePath;
	   // Scans the same way as the short version, parsing each value in int range.
	   int[] vals = new int[1000];
		String str = "";
		int x = 0;
		try{
		InputStream is = LoadResources.class.getResourceAsStream(filePath);
		InputStreamReader fr =  new InputStreamReader(is);
		char ch = ' ';
		if(fr==null)
			return null;
		
		while(true)
		{
				while((ch = (char)fr.read()) != ',')							
				{
					if(ch == (char)-1)
						throw new EOFException();
					str += ch;
				}
				
				if(str.equals("}"))
					break;
				
				if(x >= vals.length)
					vals = LoadResources.expandArray(vals, 1000);
				
				vals[x] = Integer.parseInt(str);
				str = "";					
			x++;
		}
		fr.close();
		}
		catch (Exception e) {
			PrintConsole.print("Exception LoadResources:" + e);
			e.printStackTrace();
			return null;
			
		}
		int[] vals2 = new int[x];
      System.arraycopy(vals, 0, vals2, 0, x);
		return  vals2;	
		
		}

}
