/*
 * Gives static logging calls, one per Android log priority, with optional format arguments and,
 * for info, warn and error, an optional Throwable. Every overload passes its priority, message,
 * throwable (null when absent) and arguments to the single private writeLog method.
 */
package com.evtato.bgn.sdk.vod.util;

import android.util.Log;

import java.text.DecimalFormat;

public class BLog 
{
  private static final String LOG_TAG = "BgnPlayer";
  static DecimalFormat df = new DecimalFormat("[heap:0,000kB]");
  
  public static void v(String message, Object... args)
  {
    writeLog(Log.VERBOSE, message, null, args);
  }

  public static void d(String message, Object... args)
  {
    writeLog(Log.DEBUG, message, null, args);
  }

  public static void i(String message, Object... args)
  {
    writeLog(Log.INFO, message, null, args);
  }
	
  public static void i(String message, Throwable t, Object... args)
  {
    writeLog(Log.INFO, message, t, args);
  }

  public static void w(String message, Object... args)
  {
    writeLog(Log.WARN, message, null, args);
  }
  
  public static void w(String message, Throwable t, Object... args)
  {
    writeLog(Log.WARN, message, t, args);
  }
  
  public static void e(String message, Object... args)
  {
    writeLog(Log.ERROR, message, null, args);
  }
  
  public static void e(String message, Throwable t, Object... args)
  {
    writeLog(Log.ERROR, message, t, args);
  }
  
  /**
   * All overloads end here, so any change to how messages are written belongs in this one method.
   */
  private static void writeLog(int priority, String message, Throwable t, Object... args) {
  }
}
