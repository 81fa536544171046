/*
 * Thin wrapper delegating to a Hashtable; null keys or values throw NullPointerException.
 */
package com.taltavik.game;

import java.util.Enumeration;
import java.util.Hashtable;

public class DictionaryKeyValue{

	Hashtable hashtable = new Hashtable();

	public Object get(Object key){

		return hashtable.get(key);

	}

	public void put(Object key,Object value){

		hashtable.put(key,value);

	}

	public Object remove(Object key){

		return hashtable.remove(key);

	}

	public boolean containsKey(Object key){

		return hashtable.containsKey(key);
	}

	/**
	 * Snapshot array in the table's enumeration order, which is unspecified.
	 */
	public Object[] getAllValues(){

		Enumeration en = hashtable.elements();

		Object[] objects = new Object[hashtable.size()];

		int i=0;

		while(en.hasMoreElements()){

			objects[i++] = en.nextElement();

		}

		return objects;
	}

	public void clear(){

		hashtable.clear();
	}
}
