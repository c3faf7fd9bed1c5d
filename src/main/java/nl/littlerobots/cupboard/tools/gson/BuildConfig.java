package nl.littlerobots.cupboard.tools.gson;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = true;
  public static final String LIBRARY_PACKAGE_NAME = "nl.littlerobots.cupboard.tools.gson";
  public static final String BUILD_TYPE = "debug";
}
