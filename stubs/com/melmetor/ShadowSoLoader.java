// Stand-in for the device's native libraries: a JVM has none, so SoLoader reports each one loaded.
package com.melmetor;

import android.content.Context;

import com.facebook.soloader.SoLoader;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(SoLoader.class)
public class ShadowSoLoader {
  @Implementation
  protected static void init(Context context, boolean nativeExopackage) {
  }

  @Implementation
  protected static boolean loadLibrary(String shortName) {
    // This loads nothing, unlike SoLoader.
    return true;
  }
}
