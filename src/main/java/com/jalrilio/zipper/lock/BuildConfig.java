package com.jalrilio.zipper.lock;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.jalrilio.leather.zipper.lockscreen";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "LeatherZipper";
  public static final int VERSION_CODE = 12;
  public static final String VERSION_NAME = "4.0";
  public static final String APPNEXT_PLACEMENT = "YOUR_APPNEXT_PLACEMENT_ID";
  public static final String STARTAPPID = "YOUR_STARTAPP_ID";
}
