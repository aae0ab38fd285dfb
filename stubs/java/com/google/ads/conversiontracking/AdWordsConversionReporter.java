// Stand-in for the AdWords conversion-tracking class
// com.google.ads.conversiontracking.AdWordsConversionReporter (not the SDK's code). A report is kept by
// standin.services.AdWordsStandin instead of being sent.
package com.google.ads.conversiontracking;

import android.content.Context;

import standin.services.AdWordsStandin;

public final class AdWordsConversionReporter {

    private AdWordsConversionReporter() {
    }

    public static void reportWithConversionId(Context context, String conversionId, String label, String value,
            boolean isRepeatable) {
        AdWordsStandin.record(conversionId, label, value, isRepeatable);
    }
}
