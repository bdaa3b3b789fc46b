package com.bellebex.schoolbus.driver;

/**
 * Build-time constants.
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
  public static final String APPLICATION_ID = "com.bellebex.schoolbus.driver.debug";
  public static final String BUILD_TYPE = "debug";
  public static final int VERSION_CODE = 3;
  public static final String VERSION_NAME = "0.1.1.1";

  public static final String BASE_URL = "http://203.0.113.10/api/";
}
