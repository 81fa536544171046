/*
 * Wraps one MIDP media Player per sound clip. The constructor loads and prefetches the clip from a
 * class resource and keeps its volume, path and loop count, so reload can rebuild the player after
 * a failure. Paths ending in one of six effect names load as WAV; any other path uses the first
 * format the device supports among WMA, M4A and AAC. play and stop each run on a new thread so the
 * caller does not wait on the player, and play retries once through reload. maxPrefetchedPlayers
 * separately measures how many prefetched players the device can hold at once.
 */
package com.taltavik.game;

import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

public class Sound {
	
	Player player;
	int volume;
	String path;
	int loopCount;
	boolean isReloaded;
	
	/**
	 * Tries to realize and prefetch up to 20 players of the coin clip, counting successes. An
	 * exception whose text mentions "maximum" ends the probe; other failures just skip that slot.
	 */
	public static int maxPrefetchedPlayers(){
		int count=0;
		Player[] players=new Player[20];
		for(int i=0;i<players.length;i++){
			try{
				InputStream in=Sound.class.getResourceAsStream("/audio/coin.wav");
				players[i]=Manager.createPlayer(in,"audio/x-wav");
				players[i].realize();
				players[i].prefetch();
				count++;
			}catch(Exception e){
				// A player that was made but could not be prefetched is released at once.
				if(players[i]!=null){
					players[i].close();
					players[i]=null;
				}
				if(e.toString().toLowerCase().indexOf("maximum")!=-1) break;
			}
		}
		// Every player held is released before returning, so the count measures capacity without
		// keeping any of it in use.
		for(int i=0;i<players.length;i++){
			if(players[i]==null) continue;
			players[i].deallocate();
			players[i].close();
			players[i]=null;
		}
		players=null;
		return count;
	}
	
	public Sound(int volume,String path,int loopCount){ 
		this.volume=volume;
		this.path=path;
		this.loopCount=loopCount;
		isReloaded=false;
		load(volume, path, loopCount);
	}
	
	/**
	 * The path has no extension: "/audio/coin" loads "/audio/coin.wav". Returns false if no listed
	 * compressed format is supported or loading throws.
	 */
	public boolean load(int soundVolume,String filePath,int loopCount){
		try{
			InputStream in = null;
			VolumeControl vc=null;
			String extension, contentType;
			if (filePath.endsWith("click") || filePath.endsWith("skid") || filePath.endsWith("hit") || filePath.endsWith("coin") || filePath.endsWith("cop_siren") || filePath.endsWith("chatter") ) {
				extension=".wav"; contentType = "audio/x-wav";
			} else{
				if(this.isAudioFormatSupported("audio/x-ms-wma")){
					extension=".wma";contentType="audio/x-ms-wma";
				}else if(this.isAudioFormatSupported("audio/m4a")){
					extension=".aac";contentType="audio/m4a";
				}else if(this.isAudioFormatSupported("audio/aac")){
					extension=".aac";contentType="audio/aac";
				}else return false;
			}
			in = Sound.class.getResourceAsStream(filePath + extension);
			player = Manager.createPlayer(in, contentType);

			// Volume is set after realize because a player's controls can only be fetched once it
			// is realized.
			player.setLoopCount(loopCount);
			player.realize();// realize the player
			vc = (VolumeControl) player.getControl("VolumeControl");
			// A device without VolumeControl plays at its default level.
			if (vc != null)
				vc.setLevel(soundVolume);
			player.prefetch();// prefetch
			vc=null;
			return true;
		}catch(Exception e){
			PrintConsole.print("errorSoundLoad->Sound:" + e);
			return false;
		}
	}
	
	public void reload(){
		unload();
		load(volume, path, loopCount);
	}
	
	/**
	 * Returns true also when no player is loaded.
	 */
	public  boolean unload(){
		try{
			if (player != null) {
				if (player.getState() == Player.STARTED)
				    player.stop();
				player.deallocate();// deallocate resources currently held by player
				player.close();// close player resources
				player = null;
				System.gc();
			}
			return true;
		}catch(Exception e){
			PrintConsole.print("errorSoundUnload->Sound:" + e);
			return false;
		}
	}

	public void play() {
		Thread t= new Thread(new Runnable(){
			public void run() {
				try{
					player.start();// start playing the sound
					isReloaded=false;
				}catch(Exception e){
					PrintConsole.print("errorSoundPlay->Sound:" + e);
					
					//Try Reloading the sound once if play fails
					if(!isReloaded){
						reload();
						isReloaded=true;
						play();
					}else{
						isReloaded=false;
					}
				}
			}
		});
		t.start();
	}

	/**
	 * The state check means a player that is not playing is left alone.
	 */
	public void stop() {
		Thread t=new Thread(new Runnable(){
			public void run() {
				try{
					if (player.getState() == Player.STARTED)
					      player.stop();
				}catch(Exception e){
					PrintConsole.print("errorSoundStop->Sound:" + e);
				}
			}
		});
		t.start();
	}

	/**
	 * Case-insensitive exact match against every content type the platform reports for any
	 * protocol, since null is passed.
	 */
	public boolean isAudioFormatSupported(String contentType) {
		String[] contentTypeTokens = Manager.getSupportedContentTypes(null);
		for (int i = 0; i < contentTypeTokens.length; i++)
			if (contentType.trim().equalsIgnoreCase(contentTypeTokens[i].trim()))
				return true;
		return false;
	}

}
