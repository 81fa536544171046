/*
 * Fetches an ad on a background thread and publishes it through static fields that the Ad canvas
 * reads. Each download call returns at once if GameMIDlet.bought is set. Otherwise it builds a new
 * instance, which stores itself and the screen size statically, sets adType and starts a thread on
 * run(). For NORMAL_AD, run tries the ad server and falls back to IADView banner data if nothing
 * loaded; for HOUSE_AD it only queries the house endpoint. Both refresh methods issue a GET
 * carrying app name, height, width and touch flag, then parse link, text and image out of the
 * response body.
 */
package com.taltavik.game;

import InneractiveSDK.IADView;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class AdManager extends Canvas implements Runnable {

	/**
	 * Set by the constructor; the refresh methods call hasPointerEvents on it, so an instance must
	 * exist before a refresh.
	 */
	static AdManager adManager;
	/**
	 * Chooses the branch in run(); assigned after construction and before the thread starts.
	 */
	static int adType = -1;
	final static int NORMAL_AD = 1;
	final static int HOUSE_AD = 2;

	public static Image adImage = null;
	public static String adURL = "noAd";
	public static String adText = "";
	public static boolean newAdLoaded = false;

	public static Image houseAdImage = null;
	public static String houseAdURL = "noAd";
	public static String houseAdText = "";
	public static boolean houseAdLoaded = false;

	/**
	 * Screen size captured at construction and sent in the request query.
	 */
	public static int width;
	public static int height;


	public void run() {
		switch(adType){
			case NORMAL_AD:
				{
					// Cleared first so that the IADView fallback runs whenever refreshAd did not
					// set it. In the banner vector, element 0 is the image and element 1 the URL,
					// and the text is emptied so that Ad shows the image alone.
					newAdLoaded = false;
					refreshAd();
					if(!newAdLoaded){
						Vector v = IADView.getBannerAdData(GameMIDlet.instance, "YOUR_INNERACTIVE_APP_ID");
						if(v!=null){
							adImage = (Image) v.elementAt(0);
							adURL = (String) v.elementAt(1);
							adText = "";
							newAdLoaded = true;
						}
					}
				}
				break;

			case HOUSE_AD:
				houseAdLoaded = false;
				refreshHouseAd();
				break;
		}
	}



	private AdManager() {
		this.setFullScreenMode(true);
		this.width = getWidth();
		this.height = getHeight();
		adManager = this;
	}

	public static void downloadAd(){
		if(GameMIDlet.bought) return;
		new AdManager();
		adType = NORMAL_AD;
		Thread thread = new Thread(adManager);
		thread.start();

	}

	public static void downloadHouseAd(){
		if(GameMIDlet.bought) return;
		new AdManager();
		adType = HOUSE_AD;
		Thread thread = new Thread(adManager);
		thread.start();
	}

	public static boolean refreshAd() {
		HttpConnection conn = null;
		// String concatenation turns a missing property into "null". Spaces become underscores,
		// e.g. "My Game" becomes "My_Game".
		String aid = ""+GameMIDlet.instance.getAppProperty("MIDlet-Name");
		aid = replace(aid," ","_");
		String h = ""+height;
		String w = ""+width;
		String url = "http://adserver.example/adManager/ad.php?platform=j2me&aid="+aid+"&h="+h+"&w="+w+"&touch="+adManager.hasPointerEvents();
		InputStream iStream = null;
		OutputStream oStream = null;
		PrintConsole.print("requesting..."+url);
		try {
			conn = (HttpConnection)Connector.open(url);
			conn.setRequestMethod(HttpConnection.GET);
			int respCode = conn.getResponseCode();
			if (respCode == HttpConnection.HTTP_OK) {
				StringBuffer sb = new StringBuffer();
				iStream = conn.openDataInputStream();
				int chr;
				// Each byte becomes one char; no charset decoding is applied.
				while ((chr = iStream.read()) != -1) {
					sb.append((char) chr);
				}
				PrintConsole.print(sb.toString());
				// If the response contains "No Ad", getURL throws before anything is stored,
				// newAdLoaded stays false and run() falls back. Non-empty text marks the ad loaded
				// before getImage runs. If getImage then throws, the catch clears adImage, leaving
				// a text-only ad rather than new text beside an old image.
				adURL = getURL(new String(sb));
				adText = getText(new String(sb));
				if(!adText.trim().equals(""))
				newAdLoaded = true;
				adImage = getImage(new String(sb));
				newAdLoaded = true;
			} else {
				PrintConsole.print("Error in opening HTTP Connection. Error#" + respCode);
			}
		} catch (Exception err) {
			if(newAdLoaded)
			adImage = null;
			PrintConsole.print("error in conn:"+err);
		}
		// Cleanup runs after both success and failure, and errors from close are ignored.
		try {
			if (iStream != null)
				iStream.close();
			if (oStream != null)
				oStream.close();
			if (conn != null)
				conn.close();
		} catch (Exception ioe) {}
		// Always returns false; callers read newAdLoaded instead.
		return false;
	}

	/**
	 * Mirrors refreshAd but uses the house endpoint and the houseAd fields, with no fallback.
	 */
	public static boolean refreshHouseAd() {
		HttpConnection conn = null;
		String aid = ""+GameMIDlet.instance.getAppProperty("MIDlet-Name");
		aid = replace(aid," ","_");
		String h = ""+height;
		String w = ""+width;
		String url = "http://adserver.example/houseAd/nokia/ad.php?aid="+aid+"&h="+h+"&w="+w+"&touch="+adManager.hasPointerEvents();
		InputStream iStream = null;
		OutputStream oStream = null;
		PrintConsole.print("requesting..."+url);
		try {
			conn = (HttpConnection)Connector.open(url);
			conn.setRequestMethod(HttpConnection.GET);
			int respCode = conn.getResponseCode();
			if (respCode == HttpConnection.HTTP_OK) {
				StringBuffer sb = new StringBuffer();
				iStream = conn.openDataInputStream();
				int chr;
				while ((chr = iStream.read()) != -1) {
					sb.append((char) chr);
				}
				PrintConsole.print(sb.toString());
				houseAdURL = getURL(new String(sb));
				houseAdText = getText(new String(sb));
				if(!houseAdText.trim().equals(""))
				houseAdLoaded = true;
				houseAdImage = getImage(new String(sb));
				houseAdLoaded = true;
			} else {
				PrintConsole.print("Error in opening HTTP Connection. Error#" + respCode);
			}
		} catch (Exception err) {
			if(houseAdLoaded)
			houseAdImage = null;
			PrintConsole.print("error in conn:"+err);
		}
		try {
			if (iStream != null)
				iStream.close();
			if (oStream != null)
				oStream.close();
			if (conn != null)
				conn.close();
		} catch (Exception ioe) {}
		return false;
	}


	/**
	 * Finds "href=" after the first "<a", skips the six characters up to and including the opening
	 * quote, and reads to the next quote. Entities "&amp;" become "&", so href="a?x=1&amp;y=2"
	 * yields a?x=1&y=2.
	 */
	public static String getURL(String response) throws Exception{
		if(response.indexOf("No Ad")!=-1)
		throw new Exception("no Ad");
		int start = response.indexOf("<a");
		start = response.indexOf("href=",start);
		int end = response.indexOf("\"",start+6);
		String url = response.substring(start+6, end);
		url = replace(url,"&amp;","&");
		return url;

	}


	/**
	 * The seven skipped characters are value=" itself, so value="" gives end == start+7 and
	 * returns the empty string.
	 */
	public static String getText(String response) throws Exception{
		if(response.indexOf("No Ad")!=-1)
		throw new Exception("no Ad");
		int start = response.indexOf("<text");
		start = response.indexOf("value=",start);
		int end = response.indexOf("\"",start+7);

		if(start+7 == end)
		return "";

		String text = response.substring(start+7, end);
		return text;

	}

	/**
	 * Replaces non-overlapping matches left to right and copies the tail after the last match.
	 */
	static String replace(String str, String pattern, String replace) {
		int s = 0;
		int e = 0;
		StringBuffer result = new StringBuffer();

			while ((e = str.indexOf(pattern, s)) >= 0) {
			result.append(str.substring(s, e));
			result.append(replace);
			s = e+pattern.length();
		}
		result.append(str.substring(s));
		return result.toString();
	}

	/**
	 * An empty src throws, so the caller handles it exactly like a "No Ad" response.
	 */
	public static Image getImage(String response) throws Exception{
		if(response.indexOf("No Ad")!=-1)
		throw new Exception("no Ad");
		int start = response.indexOf("<img");
		start = response.indexOf("src=",start);
		int end = response.indexOf("\"",start+5);

		if(start+5 == end)
		throw new Exception("no Ad");

		String imageURL = response.substring(start+5, end);
		return loadImageFromURL(imageURL) ;

	}


	/**
	 * Reads the body in 1024-byte chunks and decodes it with Image.createImage. The finally block
	 * closes the connection and stream even when decoding fails, and the IOException reaches the
	 * refresh method's catch.
	 */
	public static Image loadImageFromURL(String url) throws IOException
	{
		HttpConnection hpc = null;
		DataInputStream dis = null;
		try {
			hpc = (HttpConnection) Connector.open(url);
			dis = new DataInputStream(hpc.openInputStream());
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int n;
			while ((n = dis.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			byte[] data = out.toByteArray();
			return Image.createImage(data, 0, data.length);
		} finally {
			if (hpc != null)
				hpc.close();
			if (dis != null)
				dis.close();
		}
	}



	/**
	 * Draws nothing; the instance is used for its size and pointer support.
	 */
	protected void paint(Graphics g2) {}
}
