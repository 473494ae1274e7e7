/*
 * Registers the AmuletEvent native module with React Native, and supplies no view managers.
 */
package com.jalnozo.amulet.third;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class AmuletEventPackage implements ReactPackage {

    public AmuletEventPackage() {

    }

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        // Each call builds a new module bound to the given context, with its own copy of the image
        // table.
        return Arrays.<NativeModule>asList(new AmuletEventModule(reactContext));
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }
}
