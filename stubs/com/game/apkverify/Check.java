/*
 * 替身（stand-in）：代替 com.game.apkverify.Check（靠 libqkcheck.so 的 APK 校验库，没有仓库提供）。
 * 只有 SdkApiClient 调用的两个成员：APK 文件加盐的特征值（MD5，32 位十六进制）与安装包签名证书信息。
 */
package com.game.apkverify;

import android.content.Context;
import android.content.pm.PackageManager;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

public class Check {
    public static String getAPKCharacteristic(Context ctx, String salt) throws Exception {
        MessageDigest md5 = MessageDigest.getInstance("MD5");
        try (InputStream in = new FileInputStream(ctx.getApplicationInfo().sourceDir)) {
            md5.update(in.readAllBytes());
        }
        return hex(md5.digest(salt.getBytes(StandardCharsets.UTF_8)));
    }

    /** [主体, 颁发者, MD5, SHA1] */
    public static String[] getSignInfo(Context ctx) throws Exception {
        byte[] der = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), PackageManager.GET_SIGNATURES).signatures[0].toByteArray();
        X509Certificate cert = (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(new ByteArrayInputStream(der));
        return new String[]{cert.getSubjectDN().toString(), cert.getIssuerDN().toString(),
                hex(MessageDigest.getInstance("MD5").digest(der)), hex(MessageDigest.getInstance("SHA-1").digest(der))};
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }
}
