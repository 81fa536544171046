package com.taltavik.game;

/**
 * The game's log line.
 */
public class PrintConsole {

	public static void print(String msg) {
		System.out.println(msg);
	}
}
