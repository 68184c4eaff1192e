/*
 * Holds a static setup method whose empty body does nothing when called.
 */
package com.melmetor;

import android.content.Context;

import com.facebook.react.ReactInstanceManager;

public class ReactNativeFlipper {

  public static void initializeFlipper(Context context, ReactInstanceManager reactInstanceManager) {
  }
}
