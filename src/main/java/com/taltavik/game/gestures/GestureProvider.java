/*
 * Decides at runtime whether gesture input exists: enableGestures asks getImplementation for an
 * instance and stores the result in the static provider. The result is GestureProviderImpl when
 * both classes load, and otherwise provider is null and enableGestures returns false.
 */
package com.taltavik.game.gestures;

import com.taltavik.game.PrintConsole;

public abstract class GestureProvider{
	
	public static GestureProvider provider;
	
	public static boolean enableGestures()
	{
		provider = getImplementation();
		if(provider == null)
			return false;
		return true;
	}
	
	public abstract void disableGestures();
	
	private static GestureProvider getImplementation()
	{
		GestureProvider implementation = null;
		try
		{
			// The gesture API class is loaded before the implementation, which imports it. If
			// either class is absent, or construction throws, implementation stays null.
			Class.forName("com.nokia.mid.ui.gestures.GestureInteractiveZone");
			Class clazz = Class.forName("com.taltavik.game.gestures.GestureProviderImpl");
			implementation = (GestureProvider) clazz.newInstance();
		}
		catch(Exception e)
		{
			PrintConsole.print("No Gesture API");
		}
		return implementation;
	}
}
