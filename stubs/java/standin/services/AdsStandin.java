// Test hook for the Google Mobile Ads stand-ins under stubs/java/com/google/android/gms/ads (not the SDK's code):
// counts of banner loads, interstitial loads and interstitial shows. Loads always fill; the interstitial's
// onAdLoaded is posted to the main looper.
package standin.services;

public final class AdsStandin {

    private static int bannerLoads;
    private static int interstitialLoads;
    private static int interstitialShows;

    private AdsStandin() {
    }

    // ---------------------------------------------------------------- for tests

    /** AdView.loadAd calls. */
    public static synchronized int bannerLoads() {
        return bannerLoads;
    }

    /** InterstitialAd.loadAd calls. */
    public static synchronized int interstitialLoads() {
        return interstitialLoads;
    }

    /** InterstitialAd.show calls on a loaded ad. */
    public static synchronized int interstitialShows() {
        return interstitialShows;
    }

    public static synchronized void reset() {
        bannerLoads = 0;
        interstitialLoads = 0;
        interstitialShows = 0;
    }

    // ---------------------------------------------------------------- for the stand-in classes

    public static synchronized void countBannerLoad() {
        bannerLoads++;
    }

    public static synchronized void countInterstitialLoad() {
        interstitialLoads++;
    }

    public static synchronized void countInterstitialShow() {
        interstitialShows++;
    }
}
