package naming;

import com.nostra13.universalimageloader.cache.disc.naming.FileNameGenerator;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Names disk-cache files after the MD5 of the image uri (32 lowercase hex chars), so any uri gives
 * a safe, fixed-length file name.
 */
public class CacheFileNameGenerator implements FileNameGenerator {

    @Override
    public String generate(String imageUri) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] md5 = digest.digest(imageUri.getBytes("UTF-8"));
            String hex = new BigInteger(1, md5).toString(16);
            StringBuilder name = new StringBuilder(32);
            for (int i = hex.length(); i < 32; i++) {
                name.append('0');
            }
            return name.append(hex).toString();
        } catch (NoSuchAlgorithmException | java.io.UnsupportedEncodingException e) {
            // Neither can happen on Android; the hash code still gives a usable name.
            return String.valueOf(imageUri.hashCode());
        }
    }
}
