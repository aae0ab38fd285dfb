/*
 * Computes a checksum of a string map: it orders the entries by key, joins them as key:value pairs
 * separated by commas, hashes the UTF-8 bytes with MD5 and Base64-encodes the digest.
 */
package com.briradex.android;

import android.util.Base64;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.TreeMap;

/**
 * Checksum of an ADM message's data: the entries sorted by key, joined as "key:value" with ",",
 * MD5 of the UTF-8 bytes, Base64-encoded.
 */
public class ADMSampleMD5ChecksumCalculator {

    public String calculateChecksum(Map<String, String> input) {
        // The TreeMap puts keys in natural order, so equal maps give the same string whatever
        // their own iteration order; for example {b=2, a=1} joins to "a:1,b:2".
        TreeMap<String, String> sorted = new TreeMap<String, String>(input);

        StringBuilder joined = new StringBuilder();
        for (Map.Entry<String, String> entry : sorted.entrySet()) {
            if (joined.length() > 0) {
                joined.append(',');
            }
            joined.append(entry.getKey()).append(':').append(entry.getValue());
        }

        MessageDigest md5;
        try {
            md5 = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException("MD5 is not available", e);
        }
        byte[] digest = md5.digest(joined.toString().getBytes(Charset.forName("UTF-8")));
        // NO_WRAP keeps the 16-byte digest as one 24-character string with no trailing newline.
        return Base64.encodeToString(digest, Base64.NO_WRAP);
    }
}
