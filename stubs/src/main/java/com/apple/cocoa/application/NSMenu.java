package com.apple.cocoa.application;

/**
 * Stand-in for the Cocoa-Java bridge's NSMenu, which no longer exists anywhere.
 * It holds only the one call the clients make; there is no Mac menu bar to show or hide here.
 */
public class NSMenu {

	public static void setMenuBarVisible(boolean visible) {
	}
}
