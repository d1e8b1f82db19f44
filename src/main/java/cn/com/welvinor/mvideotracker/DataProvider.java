/*
 * Encrypts the Android ID with DES in ECB mode under a fixed key and returns the ciphertext as
 * lowercase hex, to be sent as the device id. The available flag is computed once, when the class
 * loads, by looking up the same cipher transformation that getDesU uses later. Callers can check
 * the flag before calling getDesU. getDesU still catches every failure itself and returns an empty
 * string.
 */
package cn.com.welvinor.mvideotracker;

import android.content.Context;
import android.provider.Settings;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/** The device id as the tracker sends it: DES-encrypted, in hex. */
public class DataProvider {

    private static final byte[] KEY = "vvtrackr".getBytes(StandardCharsets.US_ASCII);

    /** False when this platform has no DES cipher; the device id is then left out. */
    public static boolean available = hasDes();

    private static boolean hasDes() {
        try {
            // Only the lookup is tried; if it succeeds, the identical getInstance call in getDesU
            // will find a provider too.
            Cipher.getInstance("DES/ECB/PKCS5Padding");
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** The Android id encrypted with DES; "" when it cannot be read or encrypted. */
    public static String getDesU(Context context) {
        try {
            String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            // A missing ID is encrypted as empty input. PKCS5 padding still produces one full
            // 8-byte block, so the result is 16 hex characters, not an empty string.
            if (id == null) {
                id = "";
            }
            Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY, "DES"));
            StringBuilder hex = new StringBuilder();
            for (byte b : cipher.doFinal(id.getBytes(StandardCharsets.UTF_8))) {
                // Each byte becomes exactly two hex digits, e.g. 0x0a gives "0a" and -1 gives
                // "ff", so the output is twice as long as the ciphertext.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            TrackerUtil.log("IRVideo", "device id not encrypted: " + e);
            return "";
        }
    }
}
