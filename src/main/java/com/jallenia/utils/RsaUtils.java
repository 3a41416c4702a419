/*
 * RSA helpers built on the Java crypto API: they generate key pairs, parse Base64 key text into
 * PublicKey and PrivateKey objects, and encrypt or decrypt through one shared doCipher step.
 * Encryption Base64-encodes the cipher output, and decryption Base64-decodes its input before the
 * cipher, optionally turning the bytes into a String with the default or a named charset. The
 * cipher transformation and the Base64 flags used for key parsing are static fields, and
 * configure() replaces both for all later calls. Each caught crypto failure is logged when
 * LogUtils is enabled and reported to the caller as null.
 */
package com.jallenia.utils;

import android.support.annotation.Nullable;
import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public class RsaUtils {

    private static final String TAG = "RSAUtils";
    /**
     * Base64 key text exposed for callers; no method in this class reads it.
     */
    public static final String PUBLIC_KEY="MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAwqQt9wenBJiGUlxwq6H//ZGJDqwRu8ilZVpQ4cXEk3QTukpMzhE61JHUAYBtD1QQn1Q/mCyvRL2Fe3g8lV3v8UuEFYaguPQHXpUMCGdWlJFGWVXXEC2ip5KESbdCskAqcIaWtW2YKy2xhG6cmILSQa8eYgySOB9RjCM7J/huIxTndE5raQi/FACczyOd3ccyZoVgzaBmEkRu44snl36NM6a4SYsx5VjTBpXFjd1O6e6r/WUhlgt0ITdJ0e9v9gNdyLQvJ6RwGcPJ4Biyz+rgva/z9SMr25lPzR6lbpSSQb43HqjaE7KRoU2C0ih2clOVRkn0dL6x4msgNs/bYTxh3QIDAQAB";

    /**
     * Read by doCipher on every call, so a configure() call changes the algorithm for every later
     * encrypt and decrypt.
     */
    private static String transformation = "RSA/NONE/OAEPPadding";
    /**
     * Read only by parsePublicKey and parsePrivateKey; the encrypt and decrypt methods pass
     * Base64.DEFAULT themselves.
     */
    private static int base64Flags = Base64.DEFAULT;

    /**
     * Replaces both settings for every thread at once; the two fields are written one after the
     * other with no locking.
     */
    public static void configure(String transformation, int base64Flags) {
        RsaUtils.transformation = transformation;
        RsaUtils.base64Flags = base64Flags;
    }

    // ----------------------------------------------------------------------
    // 密钥
    // ----------------------------------------------------------------------

    /**
     * 根据指定的模长生成密钥对。
     */
    public static KeyPair generateKeyPair(int keyLength) {
        // Stays null only if the provider has no RSA generator; an unsupported keyLength throws a
        // runtime exception from initialize that is not caught here.
        KeyPair kp = null;
        try {
            KeyPairGenerator kpGen = KeyPairGenerator.getInstance("RSA");
            kpGen.initialize(keyLength);
            kp = kpGen.generateKeyPair();
        } catch (NoSuchAlgorithmException e) {
            if(LogUtils.isEnabled()) {
                LogUtils.log(TAG, e);
            }
        }
        return kp;
    }

    /**
     * 按指定模式（加密或解密）使用给定密钥执行 RSA 运算，失败时返回 null
     */
    private static byte[] doCipher(byte[] raw, Key key, int opMode){
        try {
            // A new Cipher is built on every call, so concurrent callers share no cipher state.
            // With OAEP one doFinal only takes input shorter than the key's modulus: for a
            // 2048-bit key and SHA-1 OAEP the limit is 256 - 2*20 - 2 = 214 bytes, and longer
            // input fails with IllegalBlockSizeException, which yields null.
            Cipher cipher = Cipher.getInstance(transformation);
            cipher.init(opMode, key);
            byte[] bytes =  cipher.doFinal(raw);
            return bytes;
        } catch (NoSuchAlgorithmException e) {
            if(LogUtils.isEnabled()) {
                LogUtils.log(TAG, e);
            }
        } catch (NoSuchPaddingException e) {
            if(LogUtils.isEnabled()) {
                LogUtils.log(TAG, e);
            }
        } catch (InvalidKeyException e) {
            if(LogUtils.isEnabled()) {
                LogUtils.log(TAG, e);
            }
        } catch (BadPaddingException e) {
            if(LogUtils.isEnabled()) {
                LogUtils.log(TAG, e);
            }
        } catch (IllegalBlockSizeException e) {
            if(LogUtils.isEnabled()) {
                LogUtils.log(TAG, e);
            }
        }
        // Every caught failure ends here, so null is the single failure signal that all public
        // methods pass on.
        return null;
    }
    /**
     * DEFAULT flags insert a line break every 76 output characters; null is returned if the cipher
     * step failed.
     */
    public static String encryptByPublicKey(byte[] data, PublicKey key) {
        byte[] bytes = doCipher(data, key, Cipher.ENCRYPT_MODE);
        return bytes == null ? null : Base64.encodeToString(bytes, 
                Base64.DEFAULT);
    }

    /**
     * 私钥（根据指定密文）解密
     * 
     * @param key
     *            私钥
     */
    public static byte[] decryptToBytes(String data, PrivateKey key) {
        // Base64.decode throws IllegalArgumentException on malformed input, and neither this
        // method nor doCipher catches it.
        return doCipher(Base64.decode(data, Base64.DEFAULT), 
                key, Cipher.DECRYPT_MODE);
    }

    public static String decryptByPrivateKey(String data, PrivateKey key) {
        byte[] bytes = decryptToBytes(data, key);
        // Decodes with the platform default charset; null from a failed decryption is passed
        // through.
        return bytes == null ? null : new String(bytes);
    }

    public static String decryptByPrivateKey(String data, PrivateKey key, String encoding) {
        try {
            // The charset is looked up by name; an unknown name raises
            // UnsupportedEncodingException, which is caught below and turned into null.
            return new String(decryptToBytes(data, key), encoding);
        } catch (UnsupportedEncodingException e) {
            if(LogUtils.isEnabled()) {
                LogUtils.log(TAG, e);
            }
            return null;
        }
    }

    /**
     * Runs the same ENCRYPT_MODE step as encryptByPublicKey, so the output is also Base64 with
     * DEFAULT flags, or null on failure.
     */
    public static String encryptByPrivateKey(byte[] data, PrivateKey key) {
        byte[] bytes = doCipher(data, key, Cipher.ENCRYPT_MODE);
        return bytes == null ? null : Base64.encodeToString(bytes, 
                Base64.DEFAULT);
    }

    /**
     * 公钥（根据指定密文）解密
     * 
     * @param key
     *            公钥
     */
    public static byte[] decryptToBytes(String data, PublicKey key) {
        // Same decode-then-decrypt path as the private-key overload, with the same uncaught
        // exception on malformed Base64.
        return doCipher(Base64.decode(data, Base64.DEFAULT), 
                key, Cipher.DECRYPT_MODE);
    }

    public static String decryptByPublicKey(String data, PublicKey key) {
        byte[] bytes = decryptToBytes(data, key);
        return bytes == null ? null : new String(bytes);
    }

    @Nullable
    public static String decryptByPublicKey(String data, PublicKey key, String encoding) {
        try {
            byte[] bytes = decryptToBytes(data, key);
            // Checks for null before building the String, so a failed decryption returns null
            // here.
            return bytes == null ? null : new String(bytes, encoding);
        } catch (UnsupportedEncodingException e) {
            if(LogUtils.isEnabled()) {
                LogUtils.log(TAG, e);
            }
            return null;
        }
    }

    /**
     * 读取公钥
     * 
     */
    public static PublicKey parsePublicKey(String rawPublicKey) {
        // Decodes with the configurable base64Flags, so the key text must match the flags set by
        // configure(); the bytes must be an X.509 SubjectPublicKeyInfo encoding.
        byte[] buffer= Base64.decode(rawPublicKey, base64Flags);
        X509EncodedKeySpec keySpec = new X509EncodedKeySpec(buffer);
        try {
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            return keyFactory.generatePublic(keySpec);
        } catch (NoSuchAlgorithmException e) {
            if(LogUtils.isEnabled()) {
                LogUtils.log(TAG, e);
            }
        } catch (InvalidKeySpecException e) {
            if(LogUtils.isEnabled()) {
                LogUtils.log(TAG, e);
            }
        }
        return null;
    }

    /**
     * 读取私钥
     * 
     */
    public static PrivateKey parsePrivateKey(String rawPrivateKey) {
        byte[] buffer= Base64.decode(rawPrivateKey, base64Flags);
        // The key must be PKCS#8-encoded; any other encoding fails with InvalidKeySpecException
        // and returns null.
        PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(buffer);
        try {
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            return keyFactory.generatePrivate(keySpec);
        } catch (NoSuchAlgorithmException e) {
            if(LogUtils.isEnabled()) {
                LogUtils.log(TAG, e);
            }
        } catch (InvalidKeySpecException e) {
            if(LogUtils.isEnabled()) {
                LogUtils.log(TAG, e);
            }
        }
        return null;
    }
}
