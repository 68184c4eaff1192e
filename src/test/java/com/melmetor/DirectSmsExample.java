/*
 * Drives the SMS module once under Robolectric. It finds DirectSms through the app's own packages,
 * sends the number and message given as system properties, prints whichever callback fires, then
 * plays back a radio result code. MainApplicationTest reuses its static helpers.
 */
package com.melmetor;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.telephony.SmsManager;

import com.facebook.react.ReactPackage;
import com.facebook.react.TurboReactPackage;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSmsManager;

@RunWith(RobolectricTestRunner.class)
public class DirectSmsExample {
  // Asks the app's bridge packages for "DirectSms".
  static DirectSmsModule directSms() {
    MainApplication app = (MainApplication) RuntimeEnvironment.getApplication();
    ReactApplicationContext context = new ReactApplicationContext(app);
    for (ReactPackage reactPackage : app.getReactNativeHost().getReactInstanceManager().getPackages()) {
      // TurboReactPackage instances are skipped; modules come only from the other packages'
      // createNativeModules.
      if (!(reactPackage instanceof TurboReactPackage)) {
        for (NativeModule module : reactPackage.createNativeModules(context)) {
          if (module.getName().equals("DirectSms")) {
            return (DirectSmsModule) module;
          }
        }
      }
    }
    // Null when no package yields a module named DirectSms.
    return null;
  }

  static ShadowSmsManager.TextMultipartParams lastSent() {
    // Parameters of the most recent multipart send recorded by the shadow SmsManager, or null if
    // nothing has been sent yet.
    return shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams();
  }

  // Plays the radio's answer to the first part sent.
  static void answer(int resultCode) throws Exception {
    lastSent().getSentIntents().get(0).send(resultCode);
    // Idling the main looper runs whatever the sent intent triggered, so callbacks have fired
    // before this returns.
    shadowOf(Looper.getMainLooper()).idle();
  }

  @Test
  public void run() throws Exception {
    DirectSmsModule module = directSms();
    Callback print = args -> System.out.println(args[0]);
    module.sendDirectSms(System.getProperty("phone", ""), System.getProperty("message", ""), print, print);
    if (lastSent() != null) {
      // Without a result property, -1 is used, which equals Activity.RESULT_OK.
      answer(Integer.parseInt(System.getProperty("result", "-1")));
    }
    module.invalidate();
  }
}
