package com.xj.hb;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.zhima.pdl";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "zmsd";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0";
  public static final String buglyAppId = "YOUR_BUGLY_APP_ID";
  public static final boolean isHomeIconAutoLoad = false;
}
