/*
 * Stand-in for React Native's runtime: react-android loads libreactnative.so, libfbjni.so and
 * Hermes built for Android, which no JVM here can load. Only the members this app calls.
 */
package com.facebook.react;

import android.app.Application;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class ReactNativeHost {

  private final Application mApplication;

  protected ReactNativeHost(Application application) {
    mApplication = application;
  }

  protected abstract List<ReactPackage> getPackages();

  /** Plays the bridge: every package's native modules by name, as JavaScript's NativeModules sees them. */
  public Map<String, NativeModule> getNativeModules() {
    // Each call makes a new context and new modules; React Native's ReactNativeHost has no
    // getNativeModules and builds one ReactInstanceManager lazily.
    ReactApplicationContext reactContext = new ReactApplicationContext(mApplication);
    Map<String, NativeModule> modules = new HashMap<>();
    for (ReactPackage reactPackage : getPackages()) {
      for (NativeModule module : reactPackage.createNativeModules(reactContext)) {
        modules.put(module.getName(), module);
      }
    }
    return modules;
  }
}
