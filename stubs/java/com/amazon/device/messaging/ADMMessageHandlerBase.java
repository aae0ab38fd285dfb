// Stand-in for the Amazon Device Messaging class com.amazon.device.messaging.ADMMessageHandlerBase (not the
// SDK's code): the app's service for ADM intents (see standin.services.AdmStandin for their actions and
// extras). onHandleIntent is public here, not protected, so a test can hand an intent to a handler on its own
// thread; as an IntentService it also runs it for intents started with startService.
package com.amazon.device.messaging;

import android.app.IntentService;
import android.content.Intent;

import standin.services.AdmStandin;

public abstract class ADMMessageHandlerBase extends IntentService {

    protected ADMMessageHandlerBase(String className) {
        super(className);
    }

    @Override
    public void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        String action = intent.getAction();
        if (AdmStandin.ACTION_RECEIVE.equals(action)) {
            onMessage(intent);
        } else if (AdmStandin.ACTION_REGISTRATION.equals(action)) {
            if (intent.hasExtra(AdmStandin.EXTRA_ERROR)) {
                onRegistrationError(intent.getStringExtra(AdmStandin.EXTRA_ERROR));
            } else if (intent.hasExtra(AdmStandin.EXTRA_UNREGISTERED)) {
                onUnregistered(intent.getStringExtra(AdmStandin.EXTRA_UNREGISTERED));
            } else if (intent.hasExtra(AdmStandin.EXTRA_REGISTRATION_ID)) {
                onRegistered(intent.getStringExtra(AdmStandin.EXTRA_REGISTRATION_ID));
            }
        }
    }

    protected abstract void onMessage(Intent intent);

    protected abstract void onRegistered(String registrationId);

    protected abstract void onRegistrationError(String errorId);

    protected abstract void onUnregistered(String registrationId);
}
