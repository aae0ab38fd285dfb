// Stand-in for the Android Support Library v4 class android.support.v4.content.WakefulBroadcastReceiver (not
// the library's code): a BroadcastReceiver; the app uses none of its wake-lock helpers.
package android.support.v4.content;

import android.content.BroadcastReceiver;

public abstract class WakefulBroadcastReceiver extends BroadcastReceiver {
}
