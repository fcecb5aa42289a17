package lorsavik.app;

public final class BuildConfig {
    public static final String APPLICATION_ID = "lorsavik.app";
    public static final String BUILD_TYPE = "release";
    public static final boolean DEBUG = false;
    public static final int VERSION_CODE = 31;
    public static final String VERSION_NAME = "23.2.1";
}
