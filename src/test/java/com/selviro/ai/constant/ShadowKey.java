/*
 * Robolectric matches each @Implementation method to the Key method with the same name and
 * parameter types. These three must therefore keep Key's signatures, or the native getter is
 * called instead.
 */
package com.selviro.ai.constant;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the native library key_jni, which the JVM does not have: Key's native getters give
 * empty values, so the code runs on with no key. Registered for every test in robolectric.properties;
 * Robolectric skips System.loadLibrary in the classes it instruments.
 */
@Implements(className = "com.selviro.ai.constant.Key")
public class ShadowKey {

    @Implementation
    protected static String getKeyAppId() {
        return "";
    }

    @Implementation
    protected static String getKeyAppSecret() {
        return "";
    }

    @Implementation
    protected static String getServiceKey() {
        return "";
    }
}
