/*
 * Fixed build constants: the application id, a release build type, and debugging turned off.
 */
package tv.newtv.channel;

public final class AppConfig {

  public static final String APPLICATION_ID = "tv.newtv.channel";
  public static final String BUILD_TYPE = "release";
  public static final boolean DEBUG = false;
}
