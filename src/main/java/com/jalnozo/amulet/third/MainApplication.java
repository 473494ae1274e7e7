/*
 * Gives the app a React Native host whose only package is AmuletEventPackage, which is how the
 * tests reach the AmuletEvent module through getReactNativeHost.
 */
package com.jalnozo.amulet.third;

import android.app.Application;

import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;

import java.util.Arrays;
import java.util.List;

/**
 * Hands AmuletEventPackage to React Native, so that JavaScript finds the "AmuletEvent" module.
 */
public class MainApplication extends Application implements ReactApplication {

  /**
   * Built once per Application object, so every getReactNativeHost call returns this same host.
   */
  private final ReactNativeHost mReactNativeHost = new ReactNativeHost(this) {
    @Override
    protected List<ReactPackage> getPackages() {
      return Arrays.<ReactPackage>asList(new AmuletEventPackage());
    }
  };

  @Override
  public ReactNativeHost getReactNativeHost() {
    return mReactNativeHost;
  }
}
