/*
 * Stand-in for React Native's runtime: react-android loads libreactnative.so, libfbjni.so and
 * Hermes built for Android, which no JVM here can load. Only the members this app calls.
 */
package com.facebook.react.bridge;

public abstract class ReactContextBaseJavaModule implements NativeModule {

  private final ReactApplicationContext mReactApplicationContext;

  public ReactContextBaseJavaModule(ReactApplicationContext reactContext) {
    mReactApplicationContext = reactContext;
  }

  protected final ReactApplicationContext getReactApplicationContext() {
    // Returns null when built with null; React Native's asserts that the context is non-null here.
    return mReactApplicationContext;
  }
}
