/*
 * Computes hex digests of strings, byte arrays and files, plus MD5 fingerprints of APK signing
 * certificates. currentSignatureMd5 passes currentSignatureChars into md5 and toHex, while
 * getPackageSignatureMd5 passes getPackageSignatures into md5Hex for any package. getCachedApkSha1
 * runs this app's code path through sha1OfFile and digestFile and keeps the result in a static
 * field. Failures come back as an empty string, except from md5Hex, which returns null.
 */
package com.jallenia.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.text.TextUtils;

import app.core.AppContext;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class HashUtils {

    /**
     * SHA-1 签名
     */
    private static String cachedApkSha1 = "";

    public static String md5(String string) {
        MessageDigest digest = null;
        try {
            digest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            if (LogUtils.isErrorEnabled()) {
                LogUtils.logException("HomeActivity",e);
            }
            return "";
        }
        // getBytes uses the platform default charset, so non-ASCII text hashes in that encoding; a
        // null string throws here.
        digest.update(string.getBytes());
        byte messageDigest[] = digest.digest();
        // Create Hex String
        return toHex(messageDigest);
    }

    /**
     * Each byte becomes two lowercase hex digits, high nibble first, so leading zeros are kept.
     * For byte 0xAB (-85), byte0 >>> 4 sign-extends to 0x0FFFFFFA, which masks to a, and the low
     * nibble gives b, so the output is "ab".
     */
    private static String toHex(byte[] digest) {
        char[] HEX_DIGITS = {'0', '1', '2', '3', '4', '5',
                '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
        char[] str = new char[digest.length * 2];
        int k = 0;

        for (byte byte0 : digest) {
            str[k++] = HEX_DIGITS[byte0 >>> 4 & 0xf];
            str[k++] = HEX_DIGITS[byte0 & 0xf];
        }
        return new String(str);
    }

    public static String currentSignatureChars() {
        try {
            PackageInfo pi = AppContext.getInstance().getPackageManager().getPackageInfo(AppContext.getInstance().getPackageName(), PackageManager.GET_SIGNATURES);
            // Only the first signature is used, and currentSignatureMd5 hashes its toCharsString
            // text rather than its raw bytes.
            return pi.signatures[0].toCharsString();
        } catch (PackageManager.NameNotFoundException e) {
            if (LogUtils.isDebugEnabled()) {
                LogUtils.logException(HashUtils.class.getSimpleName(), e);
            }
        }
        return "";
    }


    public static String currentSignatureMd5() {
        // When the lookup fails, md5 still runs on the empty string instead of returning empty.
        return HashUtils.md5(HashUtils.currentSignatureChars());
    }

    /**
     * 获取指定包名的签名MD5值
     */
    public static String getPackageSignatureMd5(Context ctx, String packageName) {
        Signature[] signatures = getPackageSignatures(ctx, packageName);
        if (signatures == null || signatures.length == 0) {
            return "";
        }
        // This hashes the raw certificate bytes, so the value differs from currentSignatureMd5,
        // which hashes the hex text form.
        return md5Hex(signatures[0].toByteArray());
    }

    /**
     * 获取指定包名的签名
     */
    private static Signature[] getPackageSignatures(Context ctx, String packageName) {
        // Returns null for a null or empty name, an unknown package or a null PackageInfo, and the
        // caller treats null the same as an empty array.
        if (packageName == null || packageName.length() == 0) {
            return null;
        }
        PackageManager packageManager = ctx.getPackageManager();
        PackageInfo packInfo = null;
        try {
            packInfo = packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }

        if (packInfo == null) {
            return null;

        }
        return packInfo.signatures;
    }


    /**
     * 获取 MD5 并且以16进制字符串显示
     */
    private static String md5Hex(byte[] data) {
        char[] HEX_DIGITS = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
        try {
            MessageDigest j = MessageDigest.getInstance("MD5");
            j.update(data);
            byte[] bytes = j.digest();
            char[] str = new char[bytes.length * 2];
            int k = 0;
            for (byte byte0 : bytes) {
                str[k++] = HEX_DIGITS[byte0 >>> 4 & 0xf];
                str[k++] = HEX_DIGITS[byte0 & 0xf];
            }
            return new String(str);
        } catch (Exception e) {
            if (LogUtils.isErrorEnabled()) {
                LogUtils.logException(HashUtils.class.getSimpleName(), e);
            }

            return null;
        }
    }

    /**
     * SHA-1
     */
    public static String getCachedApkSha1() {
        // Because digestFile returns an empty string on failure, a failed hash leaves the cache
        // empty and is retried on the next call.
        if (!TextUtils.isEmpty(cachedApkSha1)) {
            return cachedApkSha1;
        }
        cachedApkSha1 = sha1OfFile(AppContext.getInstance().getPackageCodePath());
        return cachedApkSha1;
    }


    /**
     * 用SHA1算法生成 文件的数字签名
     */
    public static String sha1OfFile(String fileName) {
        return digestFile(new File(fileName), "SHA-1");
    }


    /**
     * 根据机制 生成 对应的签名
     * 例如 机制 SHA-1
     */
    public static String digestFile(File f, String algorithm) {
        FileInputStream is = null;
        String sha1 = "";
        try {
            byte[] buffer = new byte[1024];
            MessageDigest algorithmInstance = MessageDigest.getInstance(algorithm);
            is = new FileInputStream(f);
            int read = 0;
            // Reads 1024-byte chunks until read returns -1, and feeds only the bytes actually
            // read.
            while ((read = is.read(buffer)) > 0) {
                algorithmInstance.update(buffer, 0, read);
            }
            // Signum 1 keeps the value positive, but toString(16) drops leading zeros, so a digest
            // whose first byte is 0x0a gives text starting with "a", and the result can be shorter
            // than the full hex length.
            BigInteger bi = new BigInteger(1, algorithmInstance.digest());
            sha1 = bi.toString(16);
            if (LogUtils.isDebugEnabled()) {
                LogUtils.logMessage(HashUtils.class.getSimpleName(), "sha = " + sha1);
            }
            return sha1;
        } catch (Exception e) {
            if (LogUtils.isErrorEnabled()) {
                LogUtils.logException(HashUtils.class.getSimpleName(), e);
            }

        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    if (LogUtils.isErrorEnabled()) {
                        LogUtils.logException(HashUtils.class.getSimpleName(), e);
                    }
                }
            }
        }
        return "";
    }
}
