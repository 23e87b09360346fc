package me.garrera.garrera;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "me.garrera.garrera";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "2.3.2";
}
