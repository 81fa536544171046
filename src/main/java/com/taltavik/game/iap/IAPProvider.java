/*
 * Abstract store entry point. getProvider returns a new IAPHandler only when the content
 * RequestListener class loads. If that class is missing or IAPHandler's construction throws, it
 * throws ClassNotFoundException("No IAP").
 */
package com.taltavik.game.iap;

public abstract class IAPProvider
{
	public abstract void showStore();

	public abstract void buyGame();
	
	public static IAPProvider getProvider() throws ClassNotFoundException
	{
		IAPProvider provider = null;
		try
		{
			Class.forName("javax.microedition.content.RequestListener");
			Class clazz = Class.forName("com.taltavik.game.iap.IAPHandler");
			provider = (IAPProvider) clazz.newInstance();
		}
		catch(Exception e)
		{
			throw new ClassNotFoundException("No IAP");
		}
		return provider;
	}
}
