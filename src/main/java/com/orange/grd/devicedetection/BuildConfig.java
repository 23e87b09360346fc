package com.orange.grd.devicedetection;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public final static boolean DEBUG = false;
  public final static String LIBRARY_PACKAGE_NAME = "com.orange.grd.devicedetection";
  public final static String BUILD_TYPE = "releaseUnsigned";
}
