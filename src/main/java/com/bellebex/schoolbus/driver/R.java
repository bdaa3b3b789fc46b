package com.bellebex.schoolbus.driver;

/**
 * Resource constants.
 */
public final class R {
  private R() {}

  public static final class style {
    private style() {}
    public static int Theme_Next120 = 0x7f0c0008;
  }

  public static final class mipmap {
    private mipmap() {}
    public static int ic_launcher = 0x7f0a0000;
    public static int ic_launcher_round = 0x7f0a0001;
  }

  public static final class color {
    private color() {}
    public static int ic_launcher_background = 0x7f04000f;
    public static int ic_launcher_foreground = 0x7f040010;
  }

  public static final class string {
    private string() {}
    public static int app_name = 0x7f0b0001;
  }
}
