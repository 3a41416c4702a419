/*
 * Three global, mutable static switches, all starting enabled.
 */
package app.prefs;

/**
 * 功能开关记录
 * 
 */

public class FeatureFlags {

	public static boolean voiceEnabled = true;

	public static boolean shakeEnabled = true;

	public static boolean featureC = true;
}
