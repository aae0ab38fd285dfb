package com.briradex.android;

import android.content.IntentFilter;

import com.briradex.android.util.IabBroadcastReceiver;
import com.briradex.android.util.IabHelper;
import com.briradex.android.util.IabResult;

// Listener that's called when in-app billing setup has finished
class MainActivityClosure2 implements IabHelper.OnIabSetupFinishedListener {

    final MainActivity activity;
    MainActivityClosure2(MainActivity activity) {
        this.activity = activity;
    }

    public void onIabSetupFinished(IabResult result) {
        if (!result.isSuccess()) {
            // there was a problem.
            activity.complain("Problem setting up in-app billing: " + result);
        } else {
            // Have we been disposed of in the meantime? If so, quit.
            if (activity.mHelper == null) return;

            // Dynamically register for broadcast messages about updated purchases,
            // after IabHelper is setup but before the inventory query.
            activity.mBroadcastReceiver = new IabBroadcastReceiver(activity);
            IntentFilter broadcastFilter = new IntentFilter("com.android.vending.billing.PURCHASES_UPDATED");
            activity.registerReceiver(activity.mBroadcastReceiver, broadcastFilter);

            // IAB is fully set up. Now, let's get an inventory of stuff we own.
            activity.mHelper.queryInventoryAsync(activity.mGotInventoryListener);
        }
    }
}
