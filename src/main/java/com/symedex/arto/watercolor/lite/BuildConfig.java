package com.symedex.arto.watercolor.lite;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.symedex.arto.watercolor.lite";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "GooglePlay";
  public static final int VERSION_CODE = 44;
  public static final String VERSION_NAME = "2.51";
}
