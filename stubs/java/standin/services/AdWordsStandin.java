// Test hook for the AdWords conversion-tracking stand-in
// com.google.ads.conversiontracking.AdWordsConversionReporter (not the SDK's code): the conversions reported.
package standin.services;

import java.util.ArrayList;
import java.util.List;

public final class AdWordsStandin {

    /** One reportWithConversionId call. */
    public static final class Conversion {
        public final String conversionId;
        public final String label;
        public final String value;
        public final boolean repeatable;

        Conversion(String conversionId, String label, String value, boolean repeatable) {
            this.conversionId = conversionId;
            this.label = label;
            this.value = value;
            this.repeatable = repeatable;
        }

        @Override
        public String toString() {
            return "Conversion[" + conversionId + " " + label + " " + value + " " + repeatable + "]";
        }
    }

    private static final List<Conversion> conversions = new ArrayList<Conversion>();

    private AdWordsStandin() {
    }

    // ---------------------------------------------------------------- for tests

    public static synchronized List<Conversion> conversions() {
        return new ArrayList<Conversion>(conversions);
    }

    public static synchronized void reset() {
        conversions.clear();
    }

    // ---------------------------------------------------------------- for the stand-in classes

    public static synchronized void record(String conversionId, String label, String value, boolean repeatable) {
        conversions.add(new Conversion(conversionId, label, value, repeatable));
    }
}
