package com.welrolor.dorvetra.dangbei;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.welrolor.dorvetra.dangbei";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "dangbei_tv_store";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0";
}
