package com.games.jistar.receiver;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Computes the 11-character app hash that the SMS Retriever looks for at the end of the
 * verification SMS: SHA-256 of the package name, a space and the signing certificate, the first
 * 9 bytes in base64.
 */
public class AppSignatureHelper {

    private final Context context;

    public AppSignatureHelper(Context context) {
        this.context = context;
    }

    /**
     * One hash per signing certificate. A package with no certificate (an unsigned build, or a
     * test host) gets the hash of its name with an empty certificate, so the list is never empty.
     */
    public ArrayList<String> getAppSignatures() {
        ArrayList<String> appCodes = new ArrayList<>();
        String packageName = context.getPackageName();
        try {
            Signature[] signatures = context.getPackageManager()
                    .getPackageInfo(packageName, PackageManager.GET_SIGNATURES).signatures;
            if (signatures != null) {
                for (Signature signature : signatures) {
                    appCodes.add(hash(packageName, signature.toCharsString()));
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (appCodes.isEmpty()) {
            appCodes.add(hash(packageName, ""));
        }
        return appCodes;
    }

    private static String hash(String packageName, String signature) {
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("SHA-256");
            byte[] digest = messageDigest.digest((packageName + " " + signature).getBytes(StandardCharsets.UTF_8));
            String base64 = Base64.encodeToString(Arrays.copyOfRange(digest, 0, 9), Base64.NO_PADDING | Base64.NO_WRAP);
            return base64.substring(0, 11);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
