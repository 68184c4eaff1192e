/*
 * Exposes to JavaScript, under the name DirectSms, a method that sends a text message through the
 * default SmsManager and reports the outcome through one of two callbacks. Each send gets a new
 * request code that travels in its SMS_SENT broadcast and keys its callback pair in a shared map.
 * A single broadcast receiver, created and registered lazily, removes the matching pair when the
 * result arrives and invokes success or error. The receiver is unregistered once the map is empty,
 * when a send throws, or when the React instance is destroyed.
 */
package com.melmetor;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.telephony.SmsManager;
import android.util.Log;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

import java.util.ArrayList;
import java.util.HashMap;

public class DirectSmsModule extends ReactContextBaseJavaModule {
  private ReactApplicationContext reactContext;
  private BroadcastReceiver smsSentReceiver;
  private boolean isReceiverRegistered = false; // Flag to check if the receiver is registered
  /**
   * Maps a request code to its {success, error} callback pair; an entry lives from a successful
   * hand-off to SmsManager until its first SMS_SENT result arrives.
   */
  private final HashMap<Integer, Callback[]> pendingCallbacks = new HashMap<>();
  /**
   * Codes start at 1, so the receiver's default of 0 for a missing extra never matches a stored
   * entry.
   */
  private int lastRequestCode = 0;

  public DirectSmsModule(ReactApplicationContext reactContext) {
    super(reactContext);
    this.reactContext = reactContext;
  }

  @Override
  public String getName() {
    return "DirectSms";
  }

  @ReactMethod
  public void sendDirectSms(String phoneNumber, String message, Callback successCallback, Callback errorCallback) {
    Log.d("DirectSms", "Sending SMS to " + phoneNumber);

    try {
      SmsManager smsManager = SmsManager.getDefault();

      // Divide the message into parts if it exceeds the limit
      ArrayList<String> parts = smsManager.divideMessage(message);

      ArrayList<PendingIntent> sentIntents = new ArrayList<>();
      ArrayList<PendingIntent> deliveredIntents = new ArrayList<>();

      // The first call turns 0 into 1, the next into 2, and so on.
      int requestCode = ++lastRequestCode;
      Intent sentIntent = new Intent("SMS_SENT");
      sentIntent.putExtra("requestCode", requestCode);
      Intent deliveredIntent = new Intent("SMS_DELIVERED");

      // Determine the correct flag based on Android version
      int flag;
      // From Android 12 a PendingIntent must declare its mutability, so FLAG_IMMUTABLE is used
      // there; older versions get FLAG_UPDATE_CURRENT, which overwrites the extras of a matching
      // PendingIntent.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
        flag = PendingIntent.FLAG_IMMUTABLE;
      } else {
        flag = PendingIntent.FLAG_UPDATE_CURRENT;
      }

      // Create PendingIntents for sent and delivered
      PendingIntent sentPendingIntent = PendingIntent.getBroadcast(reactContext, requestCode, sentIntent, flag);
      // Every send uses request code 0 here, so all sends share one delivery PendingIntent; no
      // receiver in this class listens for SMS_DELIVERED.
      PendingIntent deliveredPendingIntent = PendingIntent.getBroadcast(reactContext, 0, deliveredIntent, flag);

      // Attach the same PendingIntents to all parts
      for (int i = 0; i < parts.size(); i++) {
        // With one shared PendingIntent, a three-part message can fire SMS_SENT three times with
        // the same code, and only the first of these finds callbacks.
        sentIntents.add(sentPendingIntent);
        deliveredIntents.add(deliveredPendingIntent);
      }

      // Send the SMS as a multipart message
      smsManager.sendMultipartTextMessage(phoneNumber, null, parts, sentIntents, deliveredIntents);

      // The pair is stored before the receiver is registered, so a result that arrives after
      // registration can find it.
      pendingCallbacks.put(requestCode, new Callback[] {successCallback, errorCallback});
      // Initialize and register receiver if not already registered
      initializeAndRegisterReceiver(errorCallback);

    } catch (Exception e) {
      errorCallback.invoke("Exception occurred while sending SMS: " + e.getMessage());
      Log.e("DirectSms", "Exception in sendDirectSms: " + e.getMessage());
      // Only drop the receiver when no other send is still waiting for its result.
      if (pendingCallbacks.isEmpty()) {
        unregisterReceiverSafely(); // Make sure to unregister in case of exception
      }
    }
  }

  private void initializeAndRegisterReceiver(Callback errorCallback) {
    try {
      // A null receiver means none exists yet or it was cleared by unregisterReceiverSafely, so a
      // fresh one is built.
      if (smsSentReceiver == null) {
        smsSentReceiver = new BroadcastReceiver() {
          @Override
          public void onReceive(Context context, Intent intent) {
            // Null for later parts of a multipart message
            Callback[] callbacks = pendingCallbacks.remove(intent.getIntExtra("requestCode", 0));
            if (callbacks == null) {
              return;
            }
            Callback successCallback = callbacks[0];
            Callback errorCallback = callbacks[1];
            String resultMessage;
            // The result code is the one the SMS sender set on the broadcast; any code not listed
            // here reports "Unknown error".
            switch (getResultCode()) {
              case Activity.RESULT_OK:
                resultMessage = "Message sent successfully.";
                successCallback.invoke(resultMessage);
                break;
              case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
                resultMessage = "Generic failure";
                errorCallback.invoke("Couldn't send message: " + resultMessage);
                Log.e("DirectSms", "SMS send error: " + resultMessage);
                break;
              case SmsManager.RESULT_ERROR_RADIO_OFF:
                resultMessage = "Radio off";
                errorCallback.invoke("Couldn't send message: " + resultMessage);
                Log.e("DirectSms", "SMS send error: " + resultMessage);
                break;
              case SmsManager.RESULT_ERROR_NULL_PDU:
                resultMessage = "Null PDU";
                errorCallback.invoke("Couldn't send message: " + resultMessage);
                Log.e("DirectSms", "SMS send error: " + resultMessage);
                break;
              case SmsManager.RESULT_ERROR_NO_SERVICE:
                resultMessage = "No service";
                errorCallback.invoke("Couldn't send message: " + resultMessage);
                Log.e("DirectSms", "SMS send error: " + resultMessage);
                break;
              default:
                resultMessage = "Unknown error";
                errorCallback.invoke("Couldn't send message: " + resultMessage);
                Log.e("DirectSms", "SMS send error: " + resultMessage);
                break;
            }
            if (pendingCallbacks.isEmpty()) {
              unregisterReceiverSafely(); // Cleanup after handling the result
            }
          }
        };

        // Register BroadcastReceiver only once
        if (!isReceiverRegistered) {
          // Only SMS_SENT actions reach this receiver.
          reactContext.registerReceiver(smsSentReceiver, new IntentFilter("SMS_SENT"));
          isReceiverRegistered = true; // Set flag to true after registering
          Log.d("DirectSms", "BroadcastReceiver registered");
        }
      }
    } catch (Exception e) {
      // Uses the error callback of the send that triggered registration.
      errorCallback.invoke("Exception occurred in BroadcastReceiver: " + e.getMessage());
      Log.e("DirectSms", "Exception in initializeAndRegisterReceiver: " + e.getMessage());
      unregisterReceiverSafely(); // Cleanup in case of an error
    }
  }

  private void unregisterReceiverSafely() {
    // Both checks keep unregisterReceiver from being called on a receiver that was never
    // registered.
    if (smsSentReceiver != null && isReceiverRegistered) {
      try {
        reactContext.unregisterReceiver(smsSentReceiver);
        isReceiverRegistered = false; // Reset flag once unregistered
      } catch (IllegalArgumentException e) {
        Log.e("DirectSms", "Error unregistering BroadcastReceiver: " + e.getMessage());
      }
      // Clearing the field makes the next send build and register a new receiver.
      smsSentReceiver = null; // Nullify the receiver to avoid any further use
    }
  }

  @Override
  public void onCatalystInstanceDestroy() {
    // Runs when the React instance is torn down; any callbacks still in the map are never invoked.
    unregisterReceiverSafely(); // Ensure cleanup on instance destruction
  }
}
