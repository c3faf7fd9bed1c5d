package org.melraren.votifantacalciofantamanager;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "org.melraren.votifantacalciofantamanager";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 92;
  public static final String VERSION_NAME = "2.6.1";
  // Fields from build type: release
  public static final String API_ENDPOINT = "https://leagues.api.sample.example/";
  public static final boolean ENABLE_ANALYTICS = true;
  public static final boolean ENABLE_STETHO = false;
  public static final boolean REPORT_CRASHES = true;
}
