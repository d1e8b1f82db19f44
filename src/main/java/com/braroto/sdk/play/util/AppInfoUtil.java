/*
 * Reads identifying data of the host app: its package name and the RSA modulus of its first
 * signing certificate. getAppKey uses the modulus only as a gate and returns the package name just
 * when both values could be read. Failures do not throw out of these methods; they show up as
 * empty strings.
 */
package com.braroto.sdk.play.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.text.TextUtils;

import java.io.ByteArrayInputStream;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.interfaces.RSAPublicKey;

public class AppInfoUtil {
    public static String getAppKey(Context context) {
        String modulus = getSignatureModulus(context);
        String packageName = getPackageName(context);
        // Example: if the certificate key is not RSA, the cast below fails and the modulus stays
        // empty, so the key is "" even though the package name is known.
        if (!TextUtils.isEmpty(packageName) && !TextUtils.isEmpty(modulus)) {
            return packageName;
        }

        return "";
    }

    public static String getSignatureModulus(Context context) {
        String modulus = "";
        try {
            PackageInfo packInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            Signature[] signs = packInfo.signatures;
            // Only the first signature is used. An empty array throws here and is caught below,
            // which leaves the modulus empty.
            Signature sign = signs[0];
            // 证书工厂类
            CertificateFactory certFactory = CertificateFactory.getInstance("X.509");
            // 用证书工厂类生成证书对象
            X509Certificate cert = (X509Certificate) certFactory.generateCertificate(new ByteArrayInputStream(sign.toByteArray()));
            // 取公钥模数
            modulus = ((RSAPublicKey) cert.getPublicKey()).getModulus().toString();

        } catch (Exception e) {
            e.printStackTrace();
        }

        return modulus;
    }

    public static String getPackageName(Context context) {
        String packageName = "";
        // A null context gives an empty name instead of an exception.
        if (context != null) {
            packageName = context.getApplicationInfo().packageName;
        }
        return packageName;
    }

}
