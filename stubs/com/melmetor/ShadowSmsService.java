// Stand-in for the device's SMS service: the default SMS subscription answers.
package com.melmetor;

import android.telephony.SmsManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSmsManager;

@Implements(SmsManager.class)
public class ShadowSmsService extends ShadowSmsManager {
  @Implementation
  protected int getSubscriptionId() {
    // A manager made for another subscription still answers the default here, unlike SmsManager.
    return SmsManager.getDefaultSmsSubscriptionId();
  }
}
