package jp.valrevio.alarm;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "jp.valrevio.alarm";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "1.1.8.7";
  public static final int VERSION_CODE = 59;
}
