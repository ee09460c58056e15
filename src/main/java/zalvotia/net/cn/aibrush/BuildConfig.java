package zalvotia.net.cn.aibrush;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "zalvotia.net.cn.aibrush";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "aibrush";
  public static final int VERSION_CODE = 62;
  public static final String VERSION_NAME = "1.21.8";
}
