/*
 * Stand-in for React Native's runtime: react-android loads libreactnative.so, libfbjni.so and
 * Hermes built for Android, which no JVM here can load. Only the members this app calls.
 */
package com.facebook.react.bridge;

/**
 * Only getName here; React Native's NativeModule also declares initialize and invalidate, which
 * its runtime calls.
 */
public interface NativeModule {

  String getName();
}
