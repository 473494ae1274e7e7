/*
 * Stand-in for React Native's runtime: react-android loads libreactnative.so, libfbjni.so and
 * Hermes built for Android, which no JVM here can load. Only the members this app calls.
 */
package com.facebook.react.bridge;

import android.content.Context;
import android.content.ContextWrapper;
import android.os.Handler;
import android.os.Looper;

public class ReactApplicationContext extends ContextWrapper {

  public ReactApplicationContext(Context context) {
    super(context);
  }

  /** Runs the runnable on the main thread. */
  public void runOnUiQueueThread(Runnable runnable) {
    // Posts to the main looper with no setup; React Native's fails until its UI message queue
    // thread exists.
    new Handler(Looper.getMainLooper()).post(runnable);
  }
}
