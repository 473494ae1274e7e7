/*
 * Stand-in for React Native's runtime: react-android loads libreactnative.so, libfbjni.so and
 * Hermes built for Android, which no JVM here can load. Only the members this app calls.
 */
package com.facebook.react;

import android.app.Activity;

/**
 * A plain Activity that loads no React view; React Native's ReactActivity extends
 * AppCompatActivity and loads one through ReactActivityDelegate.
 */
public abstract class ReactActivity extends Activity {

  /** The JavaScript component that this activity shows. */
  protected abstract String getMainComponentName();
}
