// Stand-in for the Amazon Device Messaging class com.amazon.device.messaging.ADM (not the SDK's code).
// Support and the registration id come from standin.services.AdmStandin. In the SDK the registration id
// reaches the app's ADMMessageHandlerBase through a broadcast and the handler service; here startRegister,
// called with such a handler as context, posts the registration intent to that handler's onHandleIntent on the
// main looper (onRegistered, or onRegistrationError "SERVICE_NOT_AVAILABLE" when ADM is not supported).
package com.amazon.device.messaging;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import standin.services.AdmStandin;

public final class ADM {

    private final Context context;

    public ADM(Context context) {
        this.context = context;
    }

    public boolean isSupported() {
        return AdmStandin.isSupported();
    }

    public String getRegistrationId() {
        return AdmStandin.registrationId();
    }

    public void startRegister() {
        final Intent answer = new Intent(AdmStandin.ACTION_REGISTRATION);
        if (AdmStandin.isSupported()) {
            answer.putExtra(AdmStandin.EXTRA_REGISTRATION_ID, AdmStandin.register());
        } else {
            answer.putExtra(AdmStandin.EXTRA_ERROR, "SERVICE_NOT_AVAILABLE");
        }
        if (!(context instanceof ADMMessageHandlerBase)) {
            return;
        }
        final ADMMessageHandlerBase handler = (ADMMessageHandlerBase) context;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                handler.onHandleIntent(answer);
            }
        });
    }
}
