package com.example.eventmanager;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String LIBRARY_PACKAGE_NAME = "com.example.eventmanager";
  public static final String BUILD_TYPE = "releaseUnsigned";
}
