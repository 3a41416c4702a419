/*
 * Builds and reads zip archives on the local file system. Two packers differ in how entries are
 * named: ZipCompressor names entries relative to a base folder and leaves empty folders out, while
 * compressFile with addToZip keeps the source's own name as the top folder and writes entries for
 * empty folders. unzipFolder streams an archive out into a folder, skips entries whose path would
 * leave that folder, and returns the first entry's name. openZipEntry hands back one entry's
 * stream tied to its ZipFile, and listZipEntries reports entry names as File objects without
 * touching the disk.
 */
package com.zallarix.util;

import android.text.TextUtils;

import com.jallenia.utils.LogUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class ZipUtils {

    /**
     * 压缩文件打压缩包子
     *
     * @param zipFile 压缩zip包
     * @param srcFiles 需要被压缩的文件
     * @throws IOException
     */
    public static void zipFiles(File zipFile,File... srcFiles) throws IOException {
        ZipCompressor compressor = new ZipCompressor();
        compressor.compress(zipFile,srcFiles);
    }

    /**
     * One instance can run compress many times, since all state lives in locals apart from the
     * shared buffer size.
     */
    public static class ZipCompressor {

        /**
         * Static and not final, so a change made anywhere affects every compressor.
         */
        private static int BUFFER_SIZE = 4096;

        /**
         * 压缩文件或文件夹
         *
         * @param zipFile    压缩文件
         * @param srcFiles 被压缩文件
         * @throws IOException
         */
        public void compress(File zipFile,File... srcFiles) throws IOException {
            // Closing the ZipOutputStream writes the archive's central directory. A failure while
            // closing is only logged, but errors raised while adding files still propagate to the
            // caller.
            ZipOutputStream out = null;

            try {
                out = new ZipOutputStream(new FileOutputStream(zipFile));

                for (File file: srcFiles) {
                    // A directory is its own base, so its name is left out of the entries: "/a/b"
                    // holding "/a/b/c.txt" gives "c.txt". A plain file uses its parent as base and
                    // is stored by its bare name.
                    if (file.isDirectory()) {
                        addDirectory(file, file, out);
                    } else {
                        addFile(file, file.getParentFile(), out);
                    }
                }
            } finally {
                try {
                    if (out != null) {
                        out.close();
                    }
                } catch (IOException e) {
                    if (LogUtils.isErrorEnabled()) {
                        LogUtils.logThrowable("HomeActivity",e);
                    }
                }
            }
        }

        /**
         * 添加一个文件夹
         *
         * @param dir  文件夹
         * @param base 根目录
         * @param out  输出流
         * @throws IOException
         */
        private void addDirectory(File dir, File base, ZipOutputStream out) throws IOException {
            File[] files = dir.listFiles();
            // listFiles returns null when the directory cannot be read, and that folder is then
            // skipped silently.
            if (files == null) return;

            for (File file : files) {
                if (file.isDirectory()) {
                    addDirectory(file, base, out);
                } else {
                    addFile(file, base, out);
                }
            }
        }

        /**
         * 添加一个文件
         *
         * @param file 文件
         * @param base 根目录
         * @param out  输出流
         * @throws IOException
         */
        private void addFile(File file, File base, ZipOutputStream out) throws IOException {
            FileInputStream in = new FileInputStream(file);
            try {
                // The extra 1 drops the separator after the base path: base "/a/b" and file
                // "/a/b/d/e.txt" give "d/e.txt". No closeEntry is called here, because the next
                // putNextEntry or the final close ends this entry.
                String entryName = file.getPath().substring(base.getPath().length() + 1);
                out.putNextEntry(new ZipEntry(entryName));

                byte[] buffer = new byte[BUFFER_SIZE];
                int bytes;
                while ((bytes = in.read(buffer)) != -1) {
                    out.write(buffer, 0, bytes);
                }
                out.flush();
            } finally {
                in.close();
            }
        }
    }

    /**
     * 解压文件夹
     * @param sourceZipFile 压缩文件的路径
     * @param unzipFolder 解压到的目录
     * @return 返回压缩文件夹下的第一个目录--自己定义
     */
    public static String unzipFolder(String sourceZipFile,String unzipFolder) {

        FileInputStream inputStream = null;
        ZipInputStream zipInputStream = null;
        String firstEntryName = null;

        try{
            if (LogUtils.isDebugEnabled()) {
                LogUtils.logMessage("zip","UnZipFolder path = " + sourceZipFile + " dest path = " + unzipFolder);
            }

            inputStream = new FileInputStream(sourceZipFile);
            zipInputStream = new ZipInputStream(inputStream);
            // The canonical target with a trailing separator is the only prefix accepted, so
            // "/out2/x" is not taken for a path under "/out", and entries such as "../x" that
            // resolve outside are skipped.
            String destPath = new File(unzipFolder).getCanonicalPath() + File.separator;
            ZipEntry zipEntry = null;
            int count = 0;

            while((zipEntry = zipInputStream.getNextEntry()) != null){
                if(count == 0){  //获取第一个文件下名称
                    // Saved before any filtering, so a skipped or directory entry can still be the
                    // name returned.
                    firstEntryName = zipEntry.getName();
                    count++;
                }

                String zipEntryName = zipEntry.getName();
                if(zipEntry.isDirectory()){
                    if (!TextUtils.isEmpty(zipEntryName)) {
                        // Drops the trailing '/' that marks a directory entry's name.
                        zipEntryName = zipEntryName.substring(0, zipEntryName.length() - 1);
                    }

                    File file = new File(unzipFolder + File.separator + zipEntryName);
                    // 跳过解压目录之外的条目
                    if (file.getCanonicalPath().startsWith(destPath)) {
                        file.mkdirs();
                    }
                }else{
                    File file = new File(unzipFolder + File.separator + zipEntryName);
                    // 跳过解压目录之外的条目
                    if (!file.getCanonicalPath().startsWith(destPath)) {
                        continue;
                    }
                    // The parent folder must already exist. Otherwise this throws, the catch below
                    // logs it, and the method returns null even though earlier entries stay
                    // extracted.
                    file.createNewFile();

                    FileOutputStream fos = new FileOutputStream(file);
                    try {
                        int readLength = -1;
                        byte[] buffer = new byte[1024];

                        // Reading from the zip stream stops at the end of the current entry, so
                        // each output file gets only its own bytes.
                        while((readLength = zipInputStream.read(buffer)) != -1){
                            fos.write(buffer, 0, readLength);
                            fos.flush();
                        }

                    } finally {
                        fos.close();
                    }
                }
            }

        } catch(Exception exception){
            if (LogUtils.isErrorEnabled()) {
                LogUtils.logThrowable(ZipUtils.class.getSimpleName(),exception);
            }
            // Any failure yields null, so callers cannot tell a broken archive from a partial
            // extraction by the result alone.
            firstEntryName = null;
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException e){
                if (LogUtils.isErrorEnabled()) {
                    LogUtils.logThrowable(ZipUtils.class.getSimpleName(),e);
                }
            }

            try {
                if (zipInputStream != null) {
                    zipInputStream.close();
                }
            } catch (IOException e){
                if (LogUtils.isErrorEnabled()) {
                    LogUtils.logThrowable(ZipUtils.class.getSimpleName(),e);
                }
            }
        }
        return firstEntryName;
    }

    /**
     * 压缩单个文件或文件夹
     * @param srcFileString 要压缩的文件
     * @param zipFileString  压缩完成的Zip路径
     * @throws Exception
     */
    public static void compressFile(String srcFileString,String zipFileString)throws Exception{
        //创建ZIP
        ZipOutputStream outZip= new ZipOutputStream(new FileOutputStream(zipFileString));
        // Entries are named relative to the source's parent, so they keep its own name at the top:
        // "/data/logs" holding "a.txt" becomes "logs/a.txt". finish() writes the archive's closing
        // records before close() releases the file.
        try {
            //创建文件
            File file = new File(srcFileString);
            //压缩
            addToZip(file.getParent() + File.separator,file.getName(),outZip);
            //完成和关闭
            outZip.finish();
        } finally {
            outZip.close();
        }
    }

    /**
     * 压缩工具调用的类
     *
     * @param folderString
     * @param fileString
     * @param zipOutputSteamnn
     * @throws Exception
     */
    private static void addToZip(String folderString,String fileString,ZipOutputStream zipOutputSteamnn)throws Exception{

        if (zipOutputSteamnn == null) {
            return;
        }

        // folderString stays the same through recursion while fileString grows, so each path is
        // rebuilt from the fixed root plus the relative name, which is also the entry name.
        File file = new File(folderString + fileString);
        if (file.isFile()) {
            //创建压缩输入对象
            ZipEntry zipEntry =  new ZipEntry(fileString);
            //创建输入对象
            FileInputStream inputStream = new FileInputStream(file);
            try {
                //把下个资源加入到压缩输入流
                zipOutputSteamnn.putNextEntry(zipEntry);
                int len;
                byte[] buffer = new byte[4096];
                //循环写入压缩流的内容
                while((len=inputStream.read(buffer)) != -1){
                    zipOutputSteamnn.write(buffer, 0, len);
                }
            } finally {
                inputStream.close();
            }
            //完成该资源的加入
            zipOutputSteamnn.closeEntry();
        } else {
            //创建第一层文件夹
            String fileList[] = file.list();
            //没有子文件和压缩
            if(fileList.length <= 0){
                // Without this entry an empty folder would vanish from the archive, since only
                // files add content; the trailing separator marks it as a directory.
                ZipEntry zipEntry =  new ZipEntry(fileString+File.separator);
                zipOutputSteamnn.putNextEntry(zipEntry);
                zipOutputSteamnn.closeEntry();
            }
            //子文件和递归
            for (String childName : fileList) {
                addToZip(folderString, fileString+ File.separator+childName, zipOutputSteamnn);
            }
        }
    }

    /**
     * The caller owns the returned stream and must close it, because that close also closes the
     * ZipFile. When the entry is absent, the file is closed here before FileNotFoundException is
     * thrown.
     */
    public static InputStream openZipEntry(String path, String itemName) throws Exception {
        final ZipFile file = new ZipFile(path);
        ZipEntry entry = file.getEntry(itemName);
        if (entry == null) {
            file.close();
            throw new FileNotFoundException(itemName);
        }
        return new FilterInputStream(file.getInputStream(entry)) {
            @Override
            public void close() throws IOException {
                try {
                    super.close();
                } finally {
                    file.close();
                }
            }
        };
    }

    /**
     * Only entry names are read; the File objects point at relative paths and nothing is created
     * on disk. Directory names lose their trailing '/', and the two flags pick which kinds are
     * kept, so passing false for both gives an empty list.
     */
    public static List<File> listZipEntries(String path, boolean listDir, boolean listFile) throws Exception {
        List<File> childFiles = new ArrayList<>();
        ZipInputStream inZip = new ZipInputStream(new FileInputStream(path));
        try {
            ZipEntry zipEntry;
            String szName = "";

            while ((zipEntry = inZip.getNextEntry()) != null) {
                szName = zipEntry.getName();

                if (zipEntry.isDirectory()) {
                    //获取部件的文件夹名
                    szName = szName.substring(0, szName.length() - 1);
                    File folder = new File(szName);
                    if (listDir) {
                        childFiles.add(folder);
                    }
                } else {
                    File file = new File(szName);
                    if (listFile) {
                        childFiles.add(file);
                    }
                }
            }

        } finally {
            inZip.close();
        }
        return childFiles;
    }
}
