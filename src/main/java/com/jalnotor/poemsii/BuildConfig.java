package com.jalnotor.poemsii;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.jalnotor.poemsii";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "production";
  public static final int VERSION_CODE = 229;
  public static final String VERSION_NAME = "3.48.3";
  public static final String BuildCount = ".1";
  public static final String HOST = "https://host.example";
  public static final String URL_CONTACT_US = "/P2ServiceAndroid/Content/ContactUs/ContactUs.txt";
  public static final String URL_PREFIX = "/P2ServiceAndroid/Engine/Profile/AndroidProfile.ashx";
  public static final boolean IS_PLAY = false;
}
