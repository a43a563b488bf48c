package com.gardaro.guard;

public final class BuildConfig {
    public static final String APPLICATION_ID = "com.example.app";
    public static final boolean DEBUG = false;
    public static final String BUILD_TYPE = "release";
    public static final boolean MOCK_AVAILABLE = false;
    public static final int VERSION_CODE = 9;
    public static final String VERSION_NAME = "0.2.0";
}
