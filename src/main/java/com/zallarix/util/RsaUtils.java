/*
 * RSA helper that generates key pairs and parses Base64-encoded X.509 public and PKCS#8 private
 * keys. It encrypts or decrypts with either key through a Cipher built from the configurable
 * transformation. Every encrypt method Base64-encodes the cipher output, and every decrypt method
 * Base64-decodes its input before crypt runs. Checked crypto failures are logged and become null
 * returns instead of being thrown. setConfig changes static state that every later call reads, so
 * it needs to run before keys are parsed.
 */
package com.zallarix.util;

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

import com.jallenia.utils.LogUtils;

public class RsaUtils {
    private static final String TAG = "RSAUtils";

    public static final String RSA_PUBLIC_KEY = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCg" +
          "KCAQEAwqQt9wenBJiGUlxwq6H//ZGJDqwRu8ilZVpQ4cXEk3QTukpMzhE61JHUAYBtD1QQn1Q/" +
          "mCyvRL2Fe3g8lV3v8UuEFYaguPQHXpUMCGdWlJFGWVXXEC2ip5KESbdCskAqcIaWtW2YKy2xhG6" +
          "cmILSQa8eYgySOB9RjCM7J/huIxTndE5raQi/FACczyOd3ccyZoVgzaBmEkRu44snl36NM6a4SYsx5V" +
          "jTBpXFjd1O6e6r/WUhlgt0ITdJ0e9v9gNdyLQvJ6RwGcPJ4Biyz+rgva/z9SMr25lPzR6lbpSSQb4" +
          "3HqjaE7KRoU2C0ih2clOVRkn0dL6x4msgNs/bYTxh3QIDAQAB";

    /**
     * Read by crypt on every call; setConfig replaces it for all callers.
     */
    private static String transformation = "RSA/NONE/OAEPPadding";
    /**
     * Used only when decoding key text, and starts at 0 (Base64.DEFAULT); the data paths always
     * pass 0.
     */
    private static int base64Flags;

    public static void setConfig(String transformation, int base64Flags) {
        RsaUtils.transformation = transformation;
        RsaUtils.base64Flags = base64Flags;
    }

    /**
     * keySize is the modulus length in bits, such as 2048; returns null when no RSA provider is
     * available.
     */
    public static KeyPair generateKeyPair(int keySize) {
        KeyPair kp = null;
        try {
            KeyPairGenerator keyGen = KeyPairGenerator.getInstance("RSA");
            keyGen.initialize(keySize);
            kp = keyGen.generateKeyPair();
        } catch (NoSuchAlgorithmException e) {
            if (LogUtils.isErrorEnabled()) LogUtils.log(TAG, e);
        }
        return kp;
    }

    /**
     * Uses a single doFinal, so src must fit in one RSA block. With a 2048-bit key and OAEP over
     * SHA-1, that is at most 256 - 2*20 - 2 = 214 bytes when encrypting. Returns null on any of
     * the caught exceptions.
     */
    private static byte[] crypt(final byte[] src, Key key, int mode) {
        byte[] dst = null;
        try {
            // A new Cipher on each call, so no cipher state carries over between calls.
            Cipher cipher = Cipher.getInstance(transformation);
            cipher.init(mode, key);
            dst = cipher.doFinal(src);
        } catch (NoSuchAlgorithmException e) {
            if (LogUtils.isErrorEnabled()) LogUtils.log(TAG, e);
        } catch (NoSuchPaddingException e) {
            if (LogUtils.isErrorEnabled()) LogUtils.log(TAG, e);
        } catch (InvalidKeyException e) {
            if (LogUtils.isErrorEnabled()) LogUtils.log(TAG, e);
        } catch (BadPaddingException e) {
            if (LogUtils.isErrorEnabled()) LogUtils.log(TAG, e);
        } catch (IllegalBlockSizeException e) {
            if (LogUtils.isErrorEnabled()) LogUtils.log(TAG, e);
        }
        return dst;
    }

    // --------------------------------------------------------------- encrypt
    public static String encryptByPublicKey(byte[] src, PublicKey key) {
        // Flags 0 is Base64.DEFAULT, which wraps long output with line breaks.
        return Base64.encodeToString(crypt(src, key, Cipher.ENCRYPT_MODE),0);
    }

    // --------------------------------------------------------------- decrypt
    public static byte[] decryptBytesByPrivateKey(String src, PrivateKey key) {
        // Decoded with flags 0, regardless of base64Flags.
        return crypt(Base64.decode(src,0), key, Cipher.DECRYPT_MODE);
    }
    public static String decryptByPrivateKey(String src, PrivateKey key) {
        // Bytes are turned into text with the platform default charset; the WithCharset variant
        // takes an explicit one.
        return new String( decryptBytesByPrivateKey(src, key));
    }
    public static String decryptByPrivateKeyWithCharset(String src, PrivateKey key, String charsetName) {
        String str = null;
        try {
            // Left null when charsetName is not supported.
            str = new String(decryptBytesByPrivateKey(src, key), charsetName);
        } catch (UnsupportedEncodingException e) {
            if (LogUtils.isErrorEnabled()) LogUtils.log(TAG, e);
        }
        return str;
    }

    // --------------------------------------------------------------- encrypt
    public static String encryptByPrivateKey(byte[] src, PrivateKey key) {
        // Same path as encryptByPublicKey with a private key; decryptByPublicKey is the matching
        // reverse.
        return Base64.encodeToString(crypt(src, key, Cipher.ENCRYPT_MODE),0);
    }

    // --------------------------------------------------------------- decrypt
    public static byte[] decryptBytesByPublicKey(String src, PublicKey key) {
        return crypt(Base64.decode(src,0), key, Cipher.DECRYPT_MODE);
    }
    public static String decryptByPublicKey(String src, PublicKey key) {
        return new String(decryptBytesByPublicKey(src, key));
    }
    @Nullable public static String decryptByPublicKeyWithCharset(String src, PublicKey key, String charsetName) {
        String result = null;
        try {
            result = new String(decryptBytesByPublicKey(src, key), charsetName);
        } catch (UnsupportedEncodingException e) {
            if (LogUtils.isErrorEnabled()) LogUtils.log(TAG, e);
        }
        return result;
    }

    public static PublicKey parsePublicKey(String key) {
        // Decoded with base64Flags, so the key text must match the flags set through setConfig.
        byte[] publicKeyBytes = Base64.decode(key,base64Flags);
        KeyFactory keyFactory;
        PublicKey publicKey = null;
        X509EncodedKeySpec x509KeySpec = new X509EncodedKeySpec(publicKeyBytes);

        try {
            keyFactory = KeyFactory.getInstance("RSA");
            // Expects DER-encoded X.509 SubjectPublicKeyInfo; returns null when the bytes are not
            // a valid RSA public key.
            publicKey = keyFactory.generatePublic(x509KeySpec);
        } catch (NoSuchAlgorithmException e) {
            if (LogUtils.isErrorEnabled()) LogUtils.log(TAG, e);
        } catch (InvalidKeySpecException e) {
            if (LogUtils.isErrorEnabled()) LogUtils.log(TAG, e);
        }

        return publicKey;
    }

    public static PrivateKey parsePrivateKey(String key) {
        PrivateKey privateKey = null;
        byte[] keyBytes = Base64.decode(key,base64Flags);
        // Expects DER-encoded PKCS#8 bytes; a parse failure leaves privateKey null.
        PKCS8EncodedKeySpec pkcs8KeySpec = new PKCS8EncodedKeySpec(keyBytes);
        KeyFactory keyFactory;
        try {
            keyFactory = KeyFactory.getInstance("RSA");
            privateKey = keyFactory.generatePrivate(pkcs8KeySpec);
        } catch (NoSuchAlgorithmException e) {
            if (LogUtils.isErrorEnabled()) LogUtils.log(TAG, e);
        } catch (InvalidKeySpecException e) {
            if (LogUtils.isErrorEnabled()) LogUtils.log(TAG, e);
        }
        return privateKey;
    }
}
