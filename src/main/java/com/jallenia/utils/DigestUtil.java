/*
 * Hashing and hex helpers: MD5 of strings, bytes and files, SHA-1 or MD5 of files, hex encodings,
 * and XOR of digests with a repeating salt. rsaSign and rsaSignXor chain these: they turn a digest
 * string, optionally XORed with a salt by xorBytes, into bytes and pass them to RsaUtils for
 * public-key encryption. A missing algorithm or an I/O error is logged when logging is on and
 * reported as null or an empty string.
 */
package com.jallenia.utils;

import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;

public class DigestUtil {
    /**
     * Reads both strings as hex digits and XORs them nibble by nibble, restarting the salt every
     * bLen characters. Each pair of result nibbles is packed into one byte, so the output is
     * aLen/2 bytes. Example: A "ab", B "12" gives 0xa^0x1=0xb and 0xb^0x2=0x9, stored as 0xB9. A
     * non-hex character throws NumberFormatException.
     */
    public static byte[] xorBytes(String md5Str,String salt){
        String A;
        String B;
        if(TextUtils.isEmpty(salt)){
            // With no salt the digest string's own characters are returned as default-charset
            // bytes, not hex-decoded.
            return md5Str.getBytes();
        }else{
            A=md5Str;
            B = salt;
        }
        final int aLen = A.length();
        final int bLen = B.length();
        final int n = aLen/2;

        byte[] C = new byte[n];
        for(int i=0;i<n;i++){
            C[i]=0;
        }
        int k=0;
        //将等长度的A、B转为byte数组
        for(int i=0;i<aLen;i+=bLen) {
            for(int ia = i, ib=0;ia < aLen && ib < bLen;){
                byte ha =(byte) Integer.parseInt(String.valueOf(A.charAt(ia++)),16);
                byte hb= (byte) Integer.parseInt(String.valueOf(B.charAt(ib++)),16);

                byte r = (byte)((ha^hb)*16);
                //合并两个16进制位，存储为k个字节中，如0xa、0xb合并为0xab
                ha = (byte) Integer.parseInt(String.valueOf(A.charAt(ia++)),16);
                hb = (byte) Integer.parseInt(String.valueOf(B.charAt(ib++)),16);
                r = (byte)((r+(ha ^ hb)) & 0xFF );
                C[k++] = r;
            }
        }

        return C;
    }

    public static String  stringToHex(String raw) {
        if(TextUtils.isEmpty(raw)){
            return "";
        }

        char[] hexDigits = "0123456789ABCDEF".toCharArray();
        StringBuilder ret = new StringBuilder();
        // Bytes come from the platform default charset, and each becomes two uppercase hex digits,
        // so "AB" gives "4142".
        byte[] b = raw.getBytes();
        for (int i = 0; i < b.length; ++i) {
            ret.append(hexDigits[(b[i] & 0xf0) >> 4]);
            ret.append(hexDigits[b[i] & 0x0f]);
        }
        return ret.toString().trim();
    }

    /**
     * Unlike xorBytes, both inputs are first decoded by HexUtils.hexToBytes and XORed a whole byte
     * at a time, the salt bytes repeating every bLen bytes. Each result is written as two
     * lowercase hex digits, so "0f" with salt "ff" gives "f0". An empty salt returns md5Hex
     * unchanged.
     */
    public static String xorHexString(String md5Hex,String saltHex){
        if(TextUtils.isEmpty(saltHex)){
            return md5Hex;
        }

        String A;
        String B;
        A=md5Hex;
        B = saltHex;
        byte[] a = HexUtils.hexToBytes(A);
        byte[] b = HexUtils.hexToBytes(B);

        final int aLen = a.length;
        final int bLen = b.length;

        StringBuilder sb = new StringBuilder();
        for(int i=0;i<aLen;i+=bLen){
            for(int ia = i,ib=0;ia<aLen&&ib<bLen;ia++,ib++){
                int re = a[ia]^b[ib];
                sb.append(String.format("%02x", 0xFF&re));
            }
        }
        return sb.toString();
    }

    /**
     * Returns the 16-byte MD5 digest, or null if the runtime offers no MD5.
     */
    public static byte[] md5Bytes(byte[] content){
        byte[] s;
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            s = md.digest(content);
            return s;
        } catch (NoSuchAlgorithmException e) {
            if(LogUtils.isEnabled()) {
                LogUtils.error("HomeActivity", e);
            }
            return null;
        }
    }

    /**
     * Hashes the UTF-8 bytes of s and hex-encodes them with HexUtils.encodeHex; a failed charset
     * lookup or a null digest gives null.
     */
    public static String md5String(String s){
        byte[] content = null;
        try {
            content = md5Bytes(s.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            if(LogUtils.isEnabled()) {
                LogUtils.error("HomeActivity", e);
            }
            return null;
        }

        if(content ==null){
            return null;
        }
        String hc = HexUtils.encodeHex(content);
        return hc;
    }

    public static String md5Hex(byte[] s){
        byte[] content = md5Bytes(s);
        if(content ==null){
            return null;
        }
        String hc = HexUtils.encodeHex(content);
        return hc;
    }

    public static String rsaSignXor(String md5Str,String salt) {
        if(TextUtils.isEmpty(md5Str)){
            return "";
        }

        // The salted digest bytes, not the digest text, are what gets encrypted; the debug log
        // shows them in hex.
        byte[] b = xorBytes(md5Str,salt);
        PublicKey rsaPublicKey =
                RsaUtils.parsePublicKey("MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAwqQt9wenBJiGUlxwq6H//ZGJDqwRu8ilZVpQ4cXEk3QTukpMzhE61JHUAYBtD1QQn1Q/mCyvRL2Fe3g8lV3v8UuEFYaguPQHXpUMCGdWlJFGWVXXEC2ip5KESbdCskAqcIaWtW2YKy2xhG6cmILSQa8eYgySOB9RjCM7J/huIxTndE5raQi/FACczyOd3ccyZoVgzaBmEkRu44snl36NM6a4SYsx5VjTBpXFjd1O6e6r/WUhlgt0ITdJ0e9v9gNdyLQvJ6RwGcPJ4Biyz+rgva/z9SMr25lPzR6lbpSSQb43HqjaE7KRoU2C0ih2clOVRkn0dL6x4msgNs/bYTxh3QIDAQAB");
        String rsa = RsaUtils.encryptByPublicKey(b,rsaPublicKey);

        if(LogUtils.isDebug()) {
            LogUtils.debug("md5",String.format("\nmd5Str = %s\nsalt = %s\nmd5Salt = %s\nrsa = %s",md5Str,salt,HexUtils.toHexString(b),rsa));
        }
        return rsa;
    }

    public static String rsaSign(String md5Str) {
        if(TextUtils.isEmpty(md5Str)){
            return "";
        }

        // Without a salt the digest text's default-charset bytes are encrypted directly, the same
        // bytes rsaSignXor uses when its salt is empty.
        byte[] b = md5Str.getBytes();
        PublicKey rsaPublicKey =
                RsaUtils.parsePublicKey("MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAwqQt9wenBJiGUlxwq6H//ZGJDqwRu8ilZVpQ4cXEk3QTukpMzhE61JHUAYBtD1QQn1Q/mCyvRL2Fe3g8lV3v8UuEFYaguPQHXpUMCGdWlJFGWVXXEC2ip5KESbdCskAqcIaWtW2YKy2xhG6cmILSQa8eYgySOB9RjCM7J/huIxTndE5raQi/FACczyOd3ccyZoVgzaBmEkRu44snl36NM6a4SYsx5VjTBpXFjd1O6e6r/WUhlgt0ITdJ0e9v9gNdyLQvJ6RwGcPJ4Biyz+rgva/z9SMr25lPzR6lbpSSQb43HqjaE7KRoU2C0ih2clOVRkn0dL6x4msgNs/bYTxh3QIDAQAB");
        String rsa = RsaUtils.encryptByPublicKey(b,rsaPublicKey);

        if(LogUtils.isDebug()) {
            LogUtils.debug("md5",String.format("\nmd5Str = %s\nsalt = %s\nmd5Salt = %s\nrsa = %s",md5Str,"",HexUtils.toHexString(b),rsa));
        }
        return rsa;
    }

    /**
     * 计算MD5，返回其中间的16位
     */
    public static String md5Short(String s) {
        // Stays empty when MD5 is unavailable, so callers get "" rather than null.
        String 	result= "";
        MessageDigest m;
        try {
            m = MessageDigest.getInstance("MD5");
            m.update(s.getBytes());
            byte[] dg = m.digest();

            StringBuilder resultSb = new StringBuilder();
            for (int i = 0; i < dg.length; i++) {
                int digestInt = dg[i] & 0xff;
                // Bytes below 0x10 get a leading zero so the hex is always 32 characters and the
                // fixed substring indices line up.
                if (digestInt < 0x10)
                    resultSb.append("0");
                resultSb.append(Integer.toHexString(digestInt));
            }
            result = resultSb.toString();
            // Characters 8 to 23 of the 32-digit hex, that is digest bytes 4 through 11, form the
            // 16-character result.
            result = resultSb.toString().substring(8, 24);
        }catch (NoSuchAlgorithmException e) {
            if(LogUtils.isEnabled()) {
                LogUtils.error("HomeActivity", e);
            }
        }
        return result;
    }

    /**
     *  用于计算文件的MD5
     */
    public static String fileMd5(File file){
        // Reads the file in 1024-byte chunks; a missing file, a read error or an absent MD5 yields
        // an empty string.
        byte[] buffer = new byte[1024];
        MessageDigest digest = null;
        try {
            digest = MessageDigest.getInstance("MD5");
            FileInputStream fis = new FileInputStream(file);
            try {
                int len;
                while ((len = fis.read(buffer, 0, 1024)) != -1) {
                    digest.update(buffer, 0, len);
                }
            } finally {
                fis.close();
            }
        } catch (NoSuchAlgorithmException|IOException e) {
            digest = null;
            if(LogUtils.isEnabled()) {
                LogUtils.error("HomeActivity", e);
            }
        }
        if(digest != null){
            BigInteger bigInt = new BigInteger(1, digest.digest());
            // BigInteger drops leading zero bytes, so %032x pads back to 32 lowercase digits
            // before the middle 16 are cut out, the same span md5Short returns.
            String md5 = String.format("%032x", bigInt).substring(8, 24); // 截取其中的16位
            return md5;
        }else {
            return "";
        }
    }

    /**
     * Streams the file through SHA-1 when isSha is true, else MD5, in 50 KB reads and returns
     * uppercase hex. Any caught exception or an OutOfMemoryError gives null. Once opened, the
     * stream is closed in every case.
     */
    public static String fileDigest(File file, boolean isSha) {
        FileInputStream in = null;
        try {
            String algName = isSha ? "SHA-1" : "MD5";
            in = new FileInputStream(file);
            MessageDigest digest = MessageDigest.getInstance(algName);
            byte[] buffer = new byte[50 * 1024];
            int len;
            while ((len = in.read(buffer)) > 0) {
                digest.update(buffer, 0, len);
            }
            String toHexUpper = toHexUpper(digest.digest());
            return toHexUpper;
        } catch (NoSuchAlgorithmException | IOException e) {
            if (LogUtils.isEnabled()) {
                LogUtils.error("HomeActivity", e);
            }
        } catch (OutOfMemoryError error) {
            LogUtils.warn("getFileSha1->OutOfMemoryError###", error.toString());
            if (LogUtils.isEnabled()) {
                LogUtils.error("HomeActivity", error);
            }
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    if (LogUtils.isEnabled()) {
                        LogUtils.error("HomeActivity", e);
                    }
                }
            }
        }
        return null;
    }

    /**
     * Integer.toHexString sign-extends negative bytes to eight digits, so -16 becomes "fffffff0"
     * and only its last two are kept as "F0"; values under 16 get a leading zero, so 5 becomes
     * "05".
     */
    private static String toHexUpper(byte[] b) {
        StringBuilder sb = new StringBuilder();
        for (byte v : b) {
            if(v == 0x00){
                sb.append("00");
            }else if(v == -1){
                sb.append("FF");
            }else{
                String s = Integer.toHexString(v).toUpperCase();
                if(s.length() == 8){
                    s = s.substring(6, 8);
                }else if(s.length() < 2){
                    s = "0" + s;
                }
                sb.append(s);
            }
        }
        return sb.toString();
    }
}
