/*
 * Keeps the app version as text and as one long whose byte-shifted parts compare with a plain
 * less-than.
 */
package com.jalberix.unblockmefree;

public class AppVersion {
	public static final String APP_NAME = "Unblock Me Free";	
	public static final int MAJORVERSION = 1;
	public static final int MINORVERSION = 0;
	public static final int POINTVERSION = 3;
	public static final String APP_VERSION = MAJORVERSION + "." + MINORVERSION + "." + POINTVERSION;
	/**
	 * 1.0.3 packs to 16777216 + 768 = 16777984.
	 */
	public static final long APP_VERSION_INT = ((long)MAJORVERSION << 24) + 
    		((long)MINORVERSION << 16) + ((long)POINTVERSION << 8);
}
