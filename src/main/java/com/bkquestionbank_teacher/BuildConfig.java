package com.bkquestionbank_teacher;

// Build constants (the Android Gradle plugin would generate this class).
public final class BuildConfig {
    public static final boolean DEBUG = true;
    public static final String APPLICATION_ID = "com.bkquestionbank_teacher";
    public static final String VERSION_NAME = "1.0";
}
