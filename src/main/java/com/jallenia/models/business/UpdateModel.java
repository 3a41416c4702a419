/*
 * The server's update-check answer: offered version, force version, download URL, size, apk name
 * and bundle MD5. initSomeFields must run after deserialization to derive the apk name and the
 * update kind. The update kind comes from comparing the offered, force and installed versions.
 * Separate checks hash the local bundle.zip against the expected MD5 to decide whether a new
 * bundle is needed.
 */
package com.jallenia.models.business;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.jallenia.utils.HashUtils;

import app.core.AppContext;
import storage.StorageUtils;

import java.io.File;
import java.io.Serializable;

public class UpdateModel implements Serializable {
    public static final int NO_UPDATE = 0;
    public static final int OPTIONAL_UPDATE = 1;
    public static final int FORCED_UPDATE = 2;
    private static final long serialVersionUID = -8499230861074128074L;
    /**
     * 捆绑文件名字
     */
    public static final String BUNDLE_FILE_NAME = "bundle.zip";

    @SerializedName("appver")
    public String version = "";
    public String title;
    public String desc;
    @SerializedName("url")
    public String downLoadUrl = "";

    @SerializedName("size")
    public long size;

    /**
     * Marker annotation with no members, placed on values that hold one of the three update
     * constants.
     */
    public @interface UpdateKind {
    }

    /**
     * When empty, initSomeFields fills it with the installed app version.
     */
    @SerializedName("forcever")
    private String forceVersion = "";

    /**
     * Stays NO_UPDATE until initSomeFields runs checkVersion.
     */
    @UpdateKind
    private int versionType = NO_UPDATE;

    @SerializedName("apkName")
    private String apkName = "";

    @SerializedName("md5")
    private String mMD5 = "";

    public String getMD5() {
        return mMD5;
    }

    /**
     * Takes the last segment of the package name, so "com.example.app" gives "app". An apk URL
     * yields that segment plus the version, such as "app1.2.0.apk"; any other URL yields its last
     * path segment. checkVersion runs last because it needs forceVersion already filled.
     */
    public void initSomeFields() {
        if (TextUtils.isEmpty(forceVersion)) {
            forceVersion = AppContext.getInstance().getAppVersion();
        }
        String name = AppContext.getInstance().getPackageName();
        int index = name.lastIndexOf(".");
        if (index >= 0) {
            name = name.substring(index + 1);
        }
        if (null != downLoadUrl) {
            if (downLoadUrl.endsWith(".apk")) {
                apkName = String.format(name + "%s.apk", version);
            } else {
                apkName = downLoadUrl.substring(downLoadUrl.lastIndexOf("/") + 1);
            }
        }
        versionType = checkVersion();
    }

    @UpdateKind
    private int checkVersion() {
        AppVersion versionModel = AppVersion.parse(version);
        AppVersion forceVersionModel = AppVersion.parse(forceVersion);

        if (versionModel == null || forceVersionModel == null) {
            return NO_UPDATE;
        }
        AppVersion currentVersionModel = AppVersion.parse(AppContext.getInstance().getAppVersion());
        if (currentVersionModel == null) {
            return NO_UPDATE;
        }
        // 更新的版本必须 > 当前版本
        if (versionModel.compareVersion(currentVersionModel) > 0) {
            // 高于更新的版本
            if (versionModel.compareVersion(forceVersionModel) > 0) {
                return OPTIONAL_UPDATE;
            } else {
                return FORCED_UPDATE;
            }
        }

        return NO_UPDATE;
    }


    public String getApkName() {
        return apkName;
    }

    @UpdateKind
    public int getVersionType() {
        return versionType;
    }

    /**
     * Requires a non-empty URL starting with "http", which https URLs also satisfy, plus an update
     * kind other than NO_UPDATE.
     */
    public boolean hasNewVersion() {
        return !TextUtils.isEmpty(downLoadUrl) && downLoadUrl.startsWith("http") && versionType != NO_UPDATE;
    }

    public boolean isJsBundleUrl() {
        return downLoadUrl.endsWith(BUNDLE_FILE_NAME);
    }

    /**
     * True when bundle.zip is absent or its MD5 differs from the expected one. False when they
     * match or the digest comes back empty.
     */
    public boolean needUpdateJsBundleFile() {
        File bundleFile = new File(StorageUtils.getRootDir() + BUNDLE_FILE_NAME);
        if (bundleFile.exists()) {
            String md5 = HashUtils.digestFile(bundleFile, "MD5");
            if (TextUtils.isEmpty(md5) || TextUtils.equals(md5, getMD5())) {
                return false;
            } else {
                return true;
            }
        }
        return true;

    }

    /**
     * True only when bundle.zip exists and its non-empty MD5 equals the expected one.
     */
    public boolean isSameFile() {
        File bundleFile = new File(StorageUtils.getRootDir() + BUNDLE_FILE_NAME);
        if (bundleFile.exists()) {
            String md5 = HashUtils.digestFile(bundleFile, "MD5");
            if (!TextUtils.isEmpty(md5) && TextUtils.equals(md5, getMD5())) {
                return true;
            } else {
                return false;
            }
        }
        return false;

    }

    public boolean isPatchUrl() {
        return downLoadUrl.endsWith(".jar");
    }

    /**
     * A version number of up to four numeric parts, compared part by part from major to build.
     */
    public static class AppVersion implements Comparable {

        private int major;
        private int minor;
        private int patch;
        private int build;

        private AppVersion(int major, int minor, int patch, int build) {
            this.major = major;
            this.minor = minor;
            this.patch = patch;
            this.build = build;
        }

        /**
         * Returns the difference at the first part that differs, so only its sign matters; 1.2.3
         * against 1.10.0 gives 2 - 10 = -8.
         */
        public int compareVersion(@NonNull AppVersion that) {
            if (major != that.major)
                return major - that.major;
            if (minor != that.minor)
                return minor - that.minor;
            if (patch != that.patch)
                return patch - that.patch;
            return build - that.build;
        }

        @Override
        public int compareTo(@NonNull Object object) {
            return compareVersion((AppVersion) object);
        }

        /**
         * Returns null unless isValid passes, so inputs here have three or four numeric parts. A
         * part too large for an int, such as "99999999999.0.0", still throws
         * NumberFormatException.
         */
        public static AppVersion parse(String version) {
            if (!isValid(version))
                return null;
            String[] numbers = version.split("\\.");
            int major = Integer.valueOf(numbers[0]);
            int minor = numbers.length > 1 ? Integer.valueOf(numbers[1]) : 0;
            int patch = numbers.length > 2 ? Integer.valueOf(numbers[2]) : 0;
            int build = numbers.length > 3 ? Integer.valueOf(numbers[3]) : 0;
            return new AppVersion(major, minor, patch, build);
        }


        static boolean isValid(String version) {
            if (TextUtils.isEmpty(version)) {
                return false;
            }
            return version.matches("\\d+\\.\\d+\\.\\d+(\\.\\d+)?");
        }
    }


}
