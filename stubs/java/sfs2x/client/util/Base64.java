// Stand-in for the SmartFoxServer 2X Java client class sfs2x.client.util.Base64 (hands on to
// java.util.Base64), written from the app's calls (not the vendor's code).
package sfs2x.client.util;

/** Standard Base64 (RFC 4648, with padding). */
public class Base64 {

    private Base64() {
    }

    public static String encodeBytes(byte[] source) {
        return java.util.Base64.getEncoder().encodeToString(source);
    }
}
