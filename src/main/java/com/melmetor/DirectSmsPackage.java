/*
 * Registers one native module with React Native; each createNativeModules call builds a new
 * DirectSmsModule for the given context.
 */
package com.melmetor;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.List;

public class DirectSmsPackage implements ReactPackage {
  @Override
  public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
    return List.of(new DirectSmsModule(reactContext));
  }

  @Override
  public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
    // No UI components, so List.of() gives an empty immutable list.
    return List.of();
  }
}
