/*
 * Collects global switches and tuning values for threading, debugging, file paths, caching and
 * delays. Fields marked final are compile-time constants that get inlined into the classes using
 * them, so changing one means recompiling those classes. Fields left non-final can be reassigned
 * at runtime, and the new value is seen by any later read.
 */
package constants;

public class PerfDirectives {
	// DB runner perf
	public static final boolean DBThreadedWrites = false;
	
	// Location
	public static boolean LocationDebugMode = false;
	public static boolean UseGmapsDebugCertKey = true;

	public static final boolean BBAppRunInBgOnBckButtonPress = true;
	
	// Server perf tuning
	public static final int MaxServiceThreads = 200;
	public static final boolean EnableIpAddressSwitching = false;
	
	// Server
	public static final boolean ServerDebugMode = false;

	// Dead Man Switch
	public static String DeadManSwitchFile = "/Users/devuser/dev-tools/tomcat7/dms.txt";
	/**
	 * Both dead-man-switch paths are absolute and machine-specific, and they are not final, so
	 * they can be reassigned at runtime.
	 */
	public static String DeadManSwitchLogFile = "/Users/devuser/dev-tools/tomcat7/dms_restart.txt";
			
	// ML related
	public static boolean doFullLLSearchOn_weatherupdate = true;
	
	// Licensing options
	public static final boolean EnableLicenseChecks = false;
		
	// Framework
	public static final boolean EnableRAMCache = true;
	public static final boolean EnableLogging = false;
	
	public static final boolean MobileAppDebugMode = true;
	public static boolean enableSunriseSunsetOptimizationOnRefresh = false;
	public static final boolean ApiDebugMode = false;
	
	// Server
	public static final int EdgeCache_DB_WriteDelay_sec = 60;	

	/**
	 * Milliseconds here, unlike the seconds-based edge cache delay above; it is not final, so it
	 * can be changed at runtime.
	 */
	public static int DBRunner_DB_WriteDelay_ms = 1000;
	
	// Server
	public static boolean UseLiveRpcServer = true;

	public static final boolean ShowDebugToast = false;
	
	// UI related
	public static boolean AnimationEnabled = true;
}
