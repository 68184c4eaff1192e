/*
 * Android entry point that owns a single ReactNativeHost, whose package list (the shell package,
 * then DirectSmsPackage) decides which modules React Native loads, and whose onCreate prepares
 * SoLoader before the instance manager is requested.
 */
package com.melmetor;

import android.app.Application;

import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.facebook.react.shell.MainReactPackage;
import com.facebook.soloader.SoLoader;

import java.util.List;

public class MainApplication extends Application implements ReactApplication {
  private final ReactNativeHost reactNativeHost = new ReactNativeHost(this) {
    @Override
    public boolean getUseDeveloperSupport() {
      // Developer support stays off in every build.
      return false;
    }

    @Override
    protected List<ReactPackage> getPackages() {
      return List.of(new MainReactPackage(), new DirectSmsPackage());
    }
  };

  @Override
  public ReactNativeHost getReactNativeHost() {
    return reactNativeHost;
  }

  @Override
  public void onCreate() {
    super.onCreate();
    // Runs first because the next line asks the host for its React instance manager.
    SoLoader.init(this, false);
    ReactNativeFlipper.initializeFlipper(this, getReactNativeHost().getReactInstanceManager());
  }
}
