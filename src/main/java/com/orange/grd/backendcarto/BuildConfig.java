package com.orange.grd.backendcarto;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.orange.grd.backendcarto";
  public static final String BUILD_TYPE = "releaseUnsigned";
}
