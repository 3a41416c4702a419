/*
 * Stores small string values per key on the device, each encrypted with DES in CBC mode and saved
 * as uppercase hex under the MD5 hex of its key name. Every write and read goes through
 * writeDeviceInfo and readDeviceInfo. These use a ".cache" file in the storage cache directory
 * when UrlUtils.canUseFileCache() is true, and a PrefStore otherwise, so a value written under one
 * setting is not found under the other. One reserved key holds a default device-info string, which
 * only setDefaultDeviceInfo can write. encryptToBase64 is separate: it encrypts with the public
 * key and IV pair and returns Base64, while further helpers read the device model and a MAC
 * address.
 */
package com.zallarix.util;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.security.Key;
import java.security.MessageDigest;
import java.security.spec.AlgorithmParameterSpec;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import com.jallenia.utils.LogUtils;
import com.jallenia.utils.PrefStore;
import storage.StorageUtils;
import storage.UrlUtils;

public class DeviceInfoCrypto {
	
	/**
	 * Its UTF-8 bytes are the CBC IV used by encryptToBytes; DES needs an IV of exactly 8 bytes,
	 * so a value of another byte length makes cipher setup fail and the result null.
	 */
	public static String cipherIv = "6u@h^2a~";

	/**
	 * DESKeySpec takes the first 8 bytes of this string's UTF-8 form and throws when there are
	 * fewer, which ends in a logged error and a null result.
	 */
	public static String cipherKey = "v.5_k=nq";
	
	/**
	 * PrefStore file name used for stored values when the file cache cannot be used.
	 */
	private static final String PREFS_NAME = "com.zallarix.ccplayer.identifier";	
	
	//默认设备信息key(操作系统，型号等)
	private static final String DEVICE_INFO_KEY   = "com.zallarix.akdeviceinfo";

	/**
	 * Key and IV for every value written by writeDeviceInfo; changing either means values already
	 * stored no longer decrypt to their text.
	 */
	private static String settingsKey ="kw74bDkz";
	private static String settingsIv  = "S3ZTYMnA";
	
    private static final String DES_ALGORITHM             = "DES";
    private static final String DES_ECB_TRANSFORMATION    = "DES/ECB/PKCS5Padding";
    private static final String DES_CBC_TRANSFORMATION    = "DES/CBC/PKCS5Padding";
    /**
     * Key for the ECB helpers, which pass a null IV.
     */
    private static String cipherText                      = "1bec508e";
    private static final String  UTF8_NAME      = "utf-8";
    private static final String  NETWORK_ERROR_TEXT="获取网络数据失败";
	private static final int     ZERO = 0;
	private static final String SPACE = " ";
	
	
	
	
	
	/**
	 * Returns null for null input and for any encryption failure, because desCrypt itself returns
	 * null when it fails.
	 */
	private static byte[] encryptToBytes(String str){
        if(str == null)return null;
        byte[] dest = null;

        try {
            // des加密
        	dest = desEncrypt(utf8Bytes(str), cipherKey, cipherIv);
        } catch (Exception e) {
        	if(LogUtils.isErrorEnabled()){
        		LogUtils.printError("HomeActivity",e);
        	}
        }
        return dest;
	}
	
    /**
     * NO_WRAP yields a single line with no trailing newline; a null from encryption is passed on
     * rather than encoded.
     */
    public static String encryptToBase64(String str){
    	byte[] dest = encryptToBytes(str);
        if(dest == null)return null;
        return Base64.encodeToString(dest, Base64.NO_WRAP);
    }
    

    

    /**
     * Returns true only when it writes. It returns false for an empty key, for the reserved
     * default key, or when forceSet is false and a value already exists.
     */
    public static boolean putDeviceInfo(Context context, String key,  String value, boolean forceSet) {
        if (isNullOrEmpty(key)){
            return false;
        }
        
        //默认设备信息key只用于系统设置，不给外部用
        if ( TextUtils.equals(key, DEVICE_INFO_KEY) ){
            return false;
        }

        //强制设置值
        if ( forceSet ){
            writeDeviceInfo(context, key, value);
            return true;
        }

        //检查是否之前已经保存过了
        String oldValue = readDeviceInfo(context, key);
        if ( isNullOrEmpty(oldValue) ){
            writeDeviceInfo(context, key, value);
            return true;
        }

        return false;
    }
    
    /**
     * Unlike putDeviceInfo, this does not reject the reserved key, so asking for it returns the
     * same value as getDefaultDeviceInfo.
     */
    public static String getDeviceInfo(Context context, String key) {
        if (isNullOrEmpty(key)){
            return null;
        }

        return readDeviceInfo(context, key);
    }
    
    public static String getDefaultDeviceInfo(Context context){
        return loadDefaultDeviceInfo(context);
    }
    
    private static String loadDefaultDeviceInfo(Context context){
    	return readDeviceInfo(context, DEVICE_INFO_KEY);
    }
    
    /**
     * Writes unconditionally, skipping the reserved-key and already-set checks that putDeviceInfo
     * applies.
     */
    public static void setDefaultDeviceInfo(Context context, String value){
        writeDeviceInfo(context, DEVICE_INFO_KEY, value);
    }
    
    private static boolean isNullOrEmpty(String str) {
        return (str == null) || (ZERO == str.length());
    }

    /**
     * 从文件中读取设备标识
     * @param context
     * @param key
     * @return
     */
    private static String readDeviceInfo(Context context,String key){
    	// Hashing turns any key string into a fixed 32-character hex name that is usable as a file
    	// name or preference key.
    	String md5Key = md5Hex(key);
    	
    	if(LogUtils.isDebugEnabled()){
    		LogUtils.printDebug(DeviceInfoCrypto.class.getSimpleName(),
    				"settingsInfoGet device key = "+key + " md5Key = " + md5Key);
    	}
    	
        String encryptValue = null;
        // This branch must agree with the one in writeDeviceInfo at read time, or the lookup goes
        // to the other store.
        if(UrlUtils.canUseFileCache()){
        	encryptValue = (String) UrlUtils.readObject(StorageUtils.getCacheDirPath()+md5Key+".cache");
        }else{
            PrefStore prefStore = new PrefStore(context, PREFS_NAME);
            encryptValue = prefStore.getString(md5Key);
        }
        
        
        
        // Missing or empty stored text is reported as null before any decryption is tried.
        if(TextUtils.isEmpty(encryptValue))
            return null;


        // Yields null when the hex is malformed or decryption fails.
        return decryptFromHex(encryptValue, settingsKey, settingsIv);
    }

    /**
     * 写入一个设备标识到文件中
     * @param context
     * @param key
     * @param value
     */
    private static void writeDeviceInfo(Context context,String key,String value){
    	
    	String md5Key = md5Hex(key);
    	
    	if(LogUtils.isDebugEnabled()){
    		LogUtils.printDebug(DeviceInfoCrypto.class.getSimpleName(),
    				"settingsInfoSet device key = "+key + " md5Key = " + md5Key);
    	}
    	
    	// A null value encrypts to null, and that null is what gets stored.
    	String encryptValue = encryptToHex(value, settingsKey, settingsIv);
    	
    	if(UrlUtils.canUseFileCache()){
    		UrlUtils.writeObject(StorageUtils.getCacheDirPath()+md5Key+".cache", encryptValue);
    	}else{
            PrefStore prefStore = new PrefStore(context, PREFS_NAME);
            prefStore.putString(md5Key, encryptValue);
    	}
    }
    
    /**
     * Brand and model joined by one space, e.g. BRAND "b" and MODEL "m" give "b m".
     */
    public static String getDeviceModel() {
        return Build.BRAND + SPACE + Build.MODEL;
    }
    
    /**
     * 生成MD5
     * @param str
     */

	private static String md5Hex(String str) {
		
		// If MD5 is unavailable the result is "", so every key maps to the same name, ".cache" or
		// an empty preference key.
		MessageDigest digest = null;

		try {
			digest = MessageDigest.getInstance("MD5");
		} catch (Exception e) {
			if(LogUtils.isErrorEnabled()){
				LogUtils.printError("HomeActivity",e);
			}
			
			return "";
		}
		
		// Each char keeps only its low 8 bits instead of being UTF-8 encoded. ASCII keys hash as
		// usual, but 'é' (0xE9) becomes the single byte 0xE9 rather than 0xC3 0xA9.
		char[] chars = str.toCharArray();
		byte keys[]=new byte[chars.length];
		for(int i=0;i<chars.length;i++){
			keys[i]=(byte) chars[i];
		}
		
		byte[] md5Bytes = digest.digest(keys);
		StringBuilder hexValue = new StringBuilder();
		for (byte md5Byte : md5Bytes) {
			// Masking makes the byte unsigned, e.g. -1 becomes 255 and gives "ff"; the zero pad
			// turns 10 into "0a", keeping two digits per byte.
			int val = ((int) md5Byte) & 0xff;
			if (val < 16) {
				hexValue.append("0");
			}
			hexValue.append(Integer.toHexString(val));
		}
		return hexValue.toString();

	}
	
    //des加密解密

	 private static Key buildDesKey(String key) {  
	        // Returns null on failure; cipher.init then throws on the null key, and desCrypt
	        // catches that.
	        try {  
	            DESKeySpec desKeySpec = new DESKeySpec(utf8Bytes(key));  
	            SecretKeyFactory keyFactory = SecretKeyFactory  
	                    .getInstance(DES_ALGORITHM);  
	            SecretKey secretKey = keyFactory.generateSecret(desKeySpec);  
	            return secretKey;  
	        } catch (Exception e) {  
	        	
	        	if(LogUtils.isErrorEnabled()){
	        		LogUtils.printError("HomeActivity",e);
	        	}
	        	
	        }  
	        return null;  
	    }  

	    private static AlgorithmParameterSpec buildIvSpec(String iv) {  
	        try {  
	        	IvParameterSpec ivParameterSpec = new IvParameterSpec(utf8Bytes(iv));  
	            return ivParameterSpec;  
	        } catch (Exception e) {  
	        	
	        	if(LogUtils.isErrorEnabled()){
	        		LogUtils.printError("HomeActivity",e);
	        	}
	        }  
	        return null;  
	    }  
	    
	    private static String encryptEcb(String str){
	        // A null IV makes desCrypt choose ECB mode, which takes no IV.
	        return encryptToHex(str, cipherText, null);
	    }

	    private static String decryptEcb(String str){
	    	return decryptFromHex(str, cipherText, null);
	    }
	    
	    /**
	     * PKCS5 padding rounds up to whole 8-byte blocks, so "abc" gives 8 cipher bytes and 16 hex
	     * chars, while an 8-byte input gives 16 bytes and 32 hex chars.
	     */
	    private static String encryptToHex(String str, String key, String iv){
	        if(str == null)return null;
	        String dest = null;
	        
	        try {
	            // des加密
	            byte[] desBytes = desEncrypt(utf8Bytes(str), key, iv);
	            // 转为十六进制字符串
	            dest = bytesToHex(desBytes);
	        } catch (Exception e) {
	        	if(LogUtils.isErrorEnabled()){
	        		LogUtils.printError("HomeActivity",e);
	        	}
	        }
	        return dest;
	    }
	    
	    private static String decryptFromHex(String str, String key, String iv){
	        if(str == null)return null;
	        String dest = null;
	        
			// An odd-length hex string raises IllegalArgumentException and a non-hex pair raises
			// NumberFormatException; both are caught here and give null.
			try {
				// 把十六进制转化为bytes，再des解密
				byte[] desBytes = desDecrypt(hexToBytes(utf8Bytes(str)),key, iv);
				dest = utf8String(desBytes);
			} catch (Exception e) {
				if (LogUtils.isErrorEnabled()) {
					LogUtils.printError("HomeActivity", e);
				}
			}
	        return dest;
	    }

	    private static byte[] desEncrypt(byte[] source, String key, String iv) {
	        return desCrypt(source, Cipher.ENCRYPT_MODE, key, iv);
	    }

	    private static byte[] desDecrypt(byte[] source, String key, String iv) {
	        return desCrypt(source, Cipher.DECRYPT_MODE, key, iv);
	    }
	    
	    /**
	     * A null iv selects ECB and any other value selects CBC, so decryption must be given the
	     * same key and iv, null or not, that encryption used.
	     */
	    private static byte[] desCrypt(byte[] source, int mode, String key, String iv) {
	        byte[] desCryptBytes = null;
	        try {
	            Cipher cipher;
	            if(iv == null){
	                cipher = Cipher.getInstance(DES_ECB_TRANSFORMATION);
	                cipher.init(mode, buildDesKey(key));
	            } else {
	                cipher = Cipher.getInstance(DES_CBC_TRANSFORMATION);  
	                cipher.init(mode, buildDesKey(key), buildIvSpec(iv));
	            }
	            // Failures such as a wrong key or bad padding are logged, and null is returned
	            // instead of an exception.
	            desCryptBytes = cipher.doFinal(source);
	        } catch (Exception e) {
	        	
	        	if(LogUtils.isErrorEnabled()){
	        		LogUtils.printError("HomeActivity",e);
	        	}
	        }
	        return desCryptBytes;
	    }

		/**
		 * A null array, which desEncrypt returns on failure, throws here and is caught by
		 * encryptToHex.
		 */
		private static String bytesToHex(byte[] bytes) {
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < bytes.length; i++) {
				String hex = Integer.toHexString(bytes[i] & 0xFF);
				// Pads single digits so every byte takes two chars, e.g. {0x0A, -1} gives "0AFF"
				// after upper-casing.
				if (hex.length() == 1) {
					sb.append('0');
					sb.append(hex);
				} else {
					sb.append(hex);
				}
			}
			return sb.toString().toUpperCase();
		}

	    private static byte[] hexToBytes(byte[] hexBytes) {  
	        if(hexBytes == null){  
	            return null;  
	        }  
	        // Two hex chars make one byte, so odd input cannot be split into pairs.
	        if(hexBytes.length % 2 != 0){  
	            throw new IllegalArgumentException("长度不是偶数");  
	        }  
	        byte[] dest = new byte[hexBytes.length / 2];  
	        for(int i = 0; i < hexBytes.length; i+=2){  
	        	
	        	String str = utf8Range(hexBytes, i, 2);
	        	
	        	if(str != null){
	        		// parseInt accepts either case, and values above 127 wrap when cast, e.g. "FF"
	        		// gives 255 and then (byte) -1.
	        		dest[i / 2] = (byte)Integer.parseInt(str, 16);
	        	}
	        }  
	        return dest;  
	    }
	    
	    private static byte[] utf8Bytes(String str){
	    	byte[] result = null;
	    	
	    	try {
	    		// Only UnsupportedEncodingException is caught; a null string still throws
	    		// NullPointerException to the caller.
	    		result = str.getBytes(UTF8_NAME);
			} catch (UnsupportedEncodingException e) {
				if(LogUtils.isErrorEnabled()){
					LogUtils.printError("HomeActivity",e);
				}
			}
	    	
	    	return result;
	    }
	    
	    private static String utf8String(byte[] bytes){
	    	String result = null;
	    	
	    	try {
	    		// Only UnsupportedEncodingException is caught, so null bytes throw
	    		// NullPointerException to the caller.
	    		result = new String(bytes, UTF8_NAME);
			} catch (UnsupportedEncodingException e) {
				if(LogUtils.isErrorEnabled()){
					LogUtils.printError("HomeActivity",e);
				}
			}
	    	
	    	return result;
	    }
	    
	    private static String utf8Range(byte[] bytes, int offset, int len){
	    	String result = null;
	    	
	    	try {
	    		// Decodes exactly len bytes starting at offset; hexToBytes always passes 2.
	    		result = new String(bytes, offset, len, UTF8_NAME);
			} catch (UnsupportedEncodingException e) {
				if(LogUtils.isErrorEnabled()){
					LogUtils.printError("HomeActivity",e);
				}
			}
	    	
	    	return result;
	    }
	    
	    /**
	     * 获取MAC地址
	     * @param context
	     * @return
	     */
		private static String getMacAddress(Context context) {
			
			// Tries Wi-Fi first and then the ARP table, and removes ':' and '-' so that
			// "aa:bb:cc:dd:ee:ff" becomes "aabbccddeeff".
			String mac = null;
			
			try {

				mac = getWifiMac(context); // Wifi 地址

				// getWifiMac returns "" rather than null when WifiManager is missing, so the ARP
				// fallback runs only on a null address.
				if (mac == null) {
					mac = getArpMac(context);
				}

				if( mac != null ) 
					mac = mac.replaceAll("[:-]", "");

			} catch (Exception e) {
				if(LogUtils.isErrorEnabled()){
					LogUtils.printError("HomeActivity",e);
				}
			}

			return mac;
		}
		
		 private static String getWifiMac(Context context) {
			 
			 String result = "";
			 
		        // Asks the application context for the Wi-Fi service instead of the caller's
		        // context.
		        WifiManager mWifiManager = (WifiManager) context.getApplicationContext().getSystemService(
		                Context.WIFI_SERVICE);
		        
		        if (mWifiManager == null)
		            return result;
		        WifiInfo info = mWifiManager.getConnectionInfo();
		        result = info.getMacAddress();

		        return result;
		}
		 
		 private static String getArpMac(Context context) {
			 
			 // Looks for the row of /proc/net/arp whose first column equals the first non-loopback
			 // IPv4 address and returns that row's fourth column.
			 String localip = getLocalIpAddress();

		        if (localip == null || localip.length() <= 0)
		            return null;

		        String arpString = "/proc/net/arp";
		        List<String> arp = readLines(arpString);
		        if (arp == null)
		            return null;

		        if (arp.size() <= 1)
		            return null;

		        // Starts at 1 to skip the header line.
		        for (int i = 1; i < arp.size(); i++) {
		            String str = arp.get(i);

		            List<String> s = new ArrayList<String>();

		            // Splitting on a single space leaves empty tokens between column padding;
		            // dropping them keeps the column indexes fixed.
		            String[] strings = str.split(" ");
		            for (String ss : strings) {
		                if (ss == null || ss.length() <= 0) {
		                    continue;
		                }

		                s.add(ss);
		            }

		            // Rows with four or fewer fields lack the expected columns and are skipped.
		            if (s.size() <= 4)
		                continue;

		            String ipString = s.get(0);
		            if (ipString.equalsIgnoreCase(localip)) {
		                String macString = s.get(3);

		                return macString;
		            }
		        }

		        return null;
			 
		 }
		 /**
		     * 读取文件中的内容
		     *
		     * @param fileName
		     * @return
		     */
		    private static List<String> readLines(String fileName) {
		        // Never returns null; after an IOException it returns whatever lines were read,
		        // possibly none.
		        File file = new File(fileName);
		        BufferedReader br = null;
		        List<String> ls = new ArrayList<String>();
		        try {
		            br = new BufferedReader(new FileReader(file));
		            String line = null;
		            while ((line = br.readLine()) != null) {
		                ls.add(line);
		            }
		            br.close();
		        } catch (IOException e) {
		            if(LogUtils.isErrorEnabled()){
		        		LogUtils.printError("HomeActivity",e);
		        	}
		        } finally {
		            // Closing a BufferedReader a second time has no effect, so the close in the
		            // try and this one do not conflict.
		            try {
		                if (br != null) {
		                	br.close();
		                }
		            } catch (IOException e) {
		                if(LogUtils.isDebugEnabled()){
		                	LogUtils.printDebug("", e);
		                }
		            }
		        }
		        return ls;
		    }
		
		
		 /**
		  * Returns the first non-loopback IPv4 address in interface enumeration order, or null
		  * when there is none or enumeration fails.
		  */
		 private static String getLocalIpAddress() {
		        try {
		            for (Enumeration<NetworkInterface> en = NetworkInterface
		                    .getNetworkInterfaces(); en.hasMoreElements();) {
		                NetworkInterface intf = en.nextElement();
		                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr
		                        .hasMoreElements();) {
		                    InetAddress inetAddress = enumIpAddr.nextElement();
		                    if (!inetAddress.isLoopbackAddress() && inetAddress instanceof Inet4Address) {
		                        return inetAddress.getHostAddress();
		                    }
		                }
		            }
		        } catch (SocketException ex) {
		            System.out.println("WifiPreference IpAddress," + ex.toString());
		        }
		        return null;
		    }
}
