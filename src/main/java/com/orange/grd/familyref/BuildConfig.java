package com.orange.grd.familyref;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.orange.grd.familyref";
  public static final String BUILD_TYPE = "releaseUnsigned";
}
