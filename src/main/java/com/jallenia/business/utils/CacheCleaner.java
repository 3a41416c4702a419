/*
 * Measures and clears the app's cache. This covers the internal cache dir, the external cache dir
 * when external storage is mounted, and any directories the caller lists. The size is reported in
 * megabytes with two decimals. Clearing deletes the cache dirs themselves but only empties the
 * caller's dirs, and also clears the network cache in OkGo's CacheManager.
 */
package com.jallenia.business.utils;

import android.content.Context;
import android.os.Environment;

import com.lzy.okgo.cache.CacheManager;

import java.io.File;
import java.math.BigDecimal;

/**
 * 清除缓存工具类
 */
public class CacheCleaner {

    private CacheCleaner() {

    }

    /**
     * Adds both byte totals before formatting, so the result is one figure such as "1.50M".
     */
    public static String getCacheSize(Context context, String[] dirs) {
        return formatSize(getCacheDirSize(context) + getFilesSize(dirs));
    }

    private static long getFilesSize(String[] dirs) {
        long size = 0;
        for (String dirPath : dirs) {
            File file = new File(dirPath);
            // Paths that do not exist are skipped, so they add nothing.
            if (file.exists()) {
                size += getFolderSize(file);
            }
        }
        return size;
    }

    private static long getCacheDirSize(Context context) {
        long size = getFolderSize(context.getCacheDir());
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            //如果sd卡存在的话
            size += getFolderSize(context.getExternalCacheDir());//sd卡中的缓存目录
        }
        return size;
    }

    /**
     * Clears the cache dirs, then the caller's dirs, then the network cache; a failure in one dir
     * does not stop the later steps, since the boolean results are ignored.
     */
    public static void clearAllCache(Context context, String[] dirs) {
        clearCacheDirs(context);
        deleteFiles(dirs);
        CacheManager.INSTANCE.clear();  //清除网络缓存
    }

    private static void deleteFiles(String[] dirs) {
        for (String dirPath : dirs) {
            // With false, the dir's contents are removed but the dir itself stays.
            deleteTree(new File(dirPath), false);
        }
    }

    private static void clearCacheDirs(Context context) {
        if (context == null) {
            return;
        }
        deleteRecursively(context.getCacheDir());
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            deleteRecursively(context.getExternalCacheDir());
        }
    }

    /**
     * 递归删除文件
     *
     * @param root File类型
     * @return boolean类型，删除是否成功
     */
    private static boolean deleteRecursively(File root) {
        // Deletes the children depth-first before the directory itself. It stops at the first
        // child that fails and returns false, leaving the remaining entries in place. A null or
        // missing root also gives false.
        boolean result;
        if (root != null && root.exists()) {
            if (root.isDirectory()) {
                String[] files = root.list();
                if (files != null) {
                    for (String file : files) {
                        File child = new File(root, file);
                        if (child.exists()) {
                            if (!deleteRecursively(child)) {
                                return false;
                            }
                        }
                    }
                }
            }
            result = root.delete();
        } else {
            return false;
        }
        return result;
    }

    /**
     * Empties root using deleteRecursively and deletes root itself only when deleteDir is true. It
     * returns true if the contents were removed and deleteDir is false, and false for a null or
     * missing root.
     */
    private static boolean deleteTree(File root, boolean deleteDir) {
        boolean flag = false;
        if (root != null && root.exists()) {
            if (root.isDirectory()) {
                String[] files = root.list();
                if (files != null) {
                    for (String file : files) {
                        File child = new File(root, file);
                        if (child.exists()) {
                            if (!deleteRecursively(child)) {
                                return false;
                            }
                        }
                    }
                }
            }
            if (deleteDir) {
                flag = root.delete();
            } else {
                flag = true;
            }
        }
        return flag;
    }

    /**
     * 得到文件夹大小
     *
     * @param file File类型
     * @return long类型，文件夹的大小
     */
    private static long getFolderSize(File file) {
        // Returns 0 for null, for a plain file, or for a dir that cannot be listed, because
        // listFiles returns null in those cases; otherwise it adds file lengths recursively.
        long size = 0;
        if (file == null) {
            return size;
        }
        File[] fileList = file.listFiles();
        if (fileList == null) {
            return size;
        }
        for (File fileIndex : fileList) {
            if (fileIndex.exists()) {
                if (fileIndex.isDirectory()) {
                    size = size + getFolderSize(fileIndex);
                } else {
                    size = size + fileIndex.length();
                }
            }
        }
        return size;
    }

    //保留两位小数并四舍五入为字符串（单位为M）
    private static String formatSize(double size) {
        // Bytes go to megabytes through Double.toString, then to BigDecimal and round half-up.
        // Example: 1572864 bytes gives 1.5 and "1.50M", and 100 bytes gives 9.5367431640625E-5,
        // which BigDecimal parses and rounds to "0.00M".
        double mSize = size / 1024 / 1024;
        String strSize = Double.toString(mSize);
        BigDecimal bigDecimal = new BigDecimal(strSize).setScale(2, BigDecimal.ROUND_HALF_UP);
        return bigDecimal.toPlainString() + "M";
    }

}
