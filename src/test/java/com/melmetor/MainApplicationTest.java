/*
 * Tests the app's React Native wiring and the SMS module's reporting. Each send is answered by
 * firing its first sent intent with a result code and idling the main looper. The callbacks
 * collect each message argument into the success and error lists, and each test compares those
 * lists to the exact expected messages.
 */
package com.melmetor;

import static com.melmetor.DirectSmsExample.answer;
import static com.melmetor.DirectSmsExample.lastSent;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.PendingIntent;
import android.telephony.SmsManager;

import com.facebook.react.CoreModulesPackage;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.bridge.Callback;
import com.facebook.react.shell.MainReactPackage;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class MainApplicationTest {
  /**
   * JUnit makes a new instance for each test method, so every test starts with its own module and
   * empty lists.
   */
  private final DirectSmsModule module = DirectSmsExample.directSms();
  private final List<Object> successes = new ArrayList<>();
  private final List<Object> errors = new ArrayList<>();
  private final Callback onSuccess = args -> successes.add(args[0]);
  private final Callback onError = args -> errors.add(args[0]);

  @Test
  public void androidStartsReactNativeWithTheAppsPackages() {
    ReactNativeHost host = ((MainApplication) RuntimeEnvironment.getApplication()).getReactNativeHost();
    assertTrue(host.hasInstance());
    // Expects CoreModulesPackage ahead of the two packages from getPackages, in that order.
    assertEquals(List.of(CoreModulesPackage.class, MainReactPackage.class, DirectSmsPackage.class),
        host.getReactInstanceManager().getPackages().stream().map(Object::getClass).toList());
  }

  @Test
  public void reportsEachRadioError() throws Exception {
    for (int code : new int[] {SmsManager.RESULT_ERROR_GENERIC_FAILURE, SmsManager.RESULT_ERROR_RADIO_OFF,
        SmsManager.RESULT_ERROR_NULL_PDU, SmsManager.RESULT_ERROR_NO_SERVICE, 99}) {
      module.sendDirectSms("5551234", "hello", onSuccess, onError);
      answer(code);
    }
    assertEquals(List.of("Couldn't send message: Generic failure", "Couldn't send message: Radio off",
        "Couldn't send message: Null PDU", "Couldn't send message: No service",
        "Couldn't send message: Unknown error"), errors);
  }

  @Test
  public void answersEachPendingSendAndReportsAnEmptyNumberAsAnException() throws Exception {
    module.sendDirectSms("5551234", "first", onSuccess, onError);
    PendingIntent first = lastSent().getSentIntents().get(0);
    // 240 characters need more than one SMS segment; the assertions below expect two parts.
    module.sendDirectSms("5559876", "x".repeat(240), onSuccess, onError);
    // The empty number fails inside the call and is reported at once through onError, so lastSent
    // still shows the second send.
    module.sendDirectSms("", "hello", onSuccess, onError);
    assertEquals("5559876", lastSent().getDestinationAddress());
    assertEquals(2, lastSent().getParts().size());
    // Answering the first send after later ones checks that each pending send keeps its own
    // callbacks.
    first.send(SmsManager.RESULT_ERROR_RADIO_OFF);
    ShadowLooper.idleMainLooper();
    // answer fires the latest send, the 240-character one, as a success.
    answer(Activity.RESULT_OK);
    // The exception message comes first because it was reported during the third call, before
    // either radio answer.
    assertEquals(List.of("Exception occurred while sending SMS: Invalid destinationAddress",
        "Couldn't send message: Radio off"), errors);
    assertEquals(List.of("Message sent successfully."), successes);
  }

  @Test
  public void callsNothingAfterTeardown() throws Exception {
    module.sendDirectSms("5551234", "hello", onSuccess, onError);
    // Torn down before the radio answers, so neither callback may run.
    module.invalidate();
    answer(Activity.RESULT_OK);
    assertEquals(List.of(), successes);
    assertEquals(List.of(), errors);
  }
}
