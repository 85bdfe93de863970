/*
 * Holds the string keys used to pass a live session's id, meet flag, orientation, push URL and
 * smart flag between screens; each getter returns its constant unchanged, and the smart-flag key
 * has no getter.
 */
package com.galnetra.magic.liveModule;

public final class LiveCreateActivityKt
{
	public static final String KEY_ID = "id";
	public static final String KEY_MEET_FLAG = "meet_flag";
	public static final String KEY_ORIENTATION = "orientation";
	public static final String KEY_PUSH_URL = "push_url";
	public static final String KEY_SMART_FLAG = "smart_flag";
	
	public static final String getKEY_ID() {
		return KEY_ID;
	}
	
	public static final String getKEY_MEET_FLAG() {
		return KEY_MEET_FLAG;
	}
	
	public static final String getKEY_ORIENTATION() {
		return KEY_ORIENTATION;
	}
	
	public static final String getKEY_PUSH_URL() {
		return KEY_PUSH_URL;
	}
}
