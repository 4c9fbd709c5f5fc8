/*
 * File helpers for image compression, recursive delete, wildcard search, zip extraction and
 * copying. Unzipping goes through a single path that skips entries starting with __MACOSX and
 * entries that resolve outside the output directory. Each remaining name is rebuilt through
 * createGbkFile and decodeGbkName, so names stored as GB2312 bytes come out as readable text.
 * After extraction the archive itself is deleted, and the preference flag is written only if no
 * IOException occurred.
 */
package com.midenia.choiassociatedpress.common.util;

import android.content.Context;
import android.util.Log;

import com.midenia.choiassociatedpress.photo.platform.photo.picker.PhotoUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class FileUtils {
    /**
     * 压缩本地图片
     */
    public static String compressImageToCache(String imgPath, Context context) {
        // The rotation read from the source is passed to the compressor, and the returned path is
        // that of the new file created by PhotoUtils.
        File avatarFile = new File(imgPath);
        int degree = PhotoUtils.readExifRotation(avatarFile);
        File newFile = PhotoUtils.createImageFile(context);
        PhotoUtils.compressImageFile(avatarFile, newFile, degree);
        return newFile.getAbsolutePath();
    }

    /**
     * 解决Linux path下中文乱码问题
     */
    public static File createGbkFile(String base, String path) {
        // Each "/" segment that ISO-8859-1 can hold is reinterpreted as those bytes and decoded as
        // GB2312. A path with no "/", including an empty one, returns the base itself, not base/path.
        String names[] = path.split("/");
        File ret = new File(base);
        // String.split drops trailing empty parts, so "dir/" becomes ["dir"] and also returns the
        // base. "a/b.txt" becomes ["a", "b.txt"] and gives base/a/b.txt.
        if (names.length > 1) {
            int i = 0;
            for (i = 0; i < names.length - 1; i++) {
                String name = names[i];
                try {
                    name = decodeGbkName(name);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                ret = new File(ret, name);
            }
            // Only the parent directories are created here. The last segment is returned as a File
            // for the caller to create or open.
            if (!ret.exists()) {
                ret.mkdirs();
            }
            String name = names[names.length - 1];
            try {
                // If decoding fails, the raw segment is kept and the path is still built.
                name = decodeGbkName(name);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            ret = new File(ret, name);
        }
        return ret;
    }

    /**
     * 删除文件或目录
     */
    public static void deleteRecursively(File obj) {
        // Children are deleted before their directory, because File.delete removes only an empty
        // directory.
        if (obj.exists()) {
            if (obj.isDirectory()) {
                File[] list = obj.listFiles();
                if (list == null || list.length == 0) {
                    obj.delete();
                }
                for (int i = 0; list != null && i < list.length; i++) {

                    deleteRecursively(list[i]);
                }
            }
            obj.delete();
        }
    }

    /**
     * Results are added to the list passed in, which is also returned, so one list collects
     * matches from every subdirectory.
     */
    public static ArrayList<File> findFilesByPattern(String path, String fileFilter, ArrayList<File> files) {
        //如果是一个目录
        File dir = new File(path);
        if (dir.exists() && dir.isDirectory()) {
            File[] tmpList = dir.listFiles();
            for (int i = 0; i < tmpList.length; i++) {
                if (tmpList[i].isDirectory()) {
                    findFilesByPattern(tmpList[i].getAbsolutePath(), fileFilter, files);
                } else if (tmpList[i].isFile()) {
                    // Only plain files are matched against the pattern, and only by their name,
                    // not their full path.
                    if (matchWildcard(fileFilter, tmpList[i].getName())) {
                        files.add(tmpList[i].getAbsoluteFile());
                    }
                }
            }
        } else {
            Log.d("fileUtil", "文件查找失败：" + path + "不是一个目录！");
        }
        return files;
    }

    //模式匹配
    private static boolean matchWildcard(String pattern, String str) {
        // The pattern supports '*' for any run of characters, including an empty one, and '?' for
        // exactly one character; every other character must match exactly.
        int patlen = pattern.length();
        int strlen = str.length();
        int strIdx = 0;
        char ch;
        for (int patIdx = 0; patIdx < patlen; patIdx++) {
            ch = pattern.charAt(patIdx);
            if (ch == '*') {
                while (strIdx < strlen) {
                    // Each possible split point is tried for the rest of the pattern. For "*.txt"
                    // against "a.txt", strIdx 0 fails and strIdx 1 matches ".txt". If every try
                    // fails, strIdx is left at the end and the remaining pattern must match an
                    // empty string.
                    if (matchWildcard(pattern.substring(patIdx + 1),
                            str.substring(strIdx))) {
                        return true;
                    }
                    strIdx++;
                }
            } else if (ch == '?') {
                // For "?" against an empty name, strIdx becomes 1 and exceeds the length 0, so the
                // match fails.
                strIdx++;
                if (strIdx > strlen) {
                    return false;
                }
            } else {
                if ((strIdx >= strlen) || (ch != str.charAt(strIdx))) {
                    return false;
                }
                strIdx++;
            }
        }
        // The whole name must be consumed, so "a" against "ab" fails even though the pattern ran
        // out without a mismatch.
        return strIdx == strlen;
    }


    /**
     * 解压下载压缩包
     */
    public static void unzipFile(File file, String outAbsolutePath, String h5Flag) {
        ZipFile zFile;
        try {
            zFile = new ZipFile(file);
            Enumeration<?> enumeration = zFile.entries();
            ZipEntry zipEntry = null;
            // One 1024-byte buffer is reused for every entry in the archive.
            byte[] readContent = new byte[1024];
            while (enumeration.hasMoreElements()) {
                zipEntry = (ZipEntry) enumeration.nextElement();
                if (zipEntry.getName().startsWith("__MACOSX")) {
                    continue;
                }
                // Canonical paths are compared, so a name such as "../x" that resolves outside the
                // output directory skips the entry.
                if (!isWithinDirectory(new File(outAbsolutePath), new File(outAbsolutePath, zipEntry.getName()))) {
                    continue;
                }
                if (zipEntry.isDirectory()) {
                    //创建目录
                    String name = outAbsolutePath + File.separator + zipEntry.getName();
                    // Here the whole joined path is decoded, not each segment. A path holding any
                    // character outside ISO-8859-1 is therefore left as it is.
                    name = decodeGbkName(name);
                    File f = new File(name);
                    f.mkdir();
                    continue;
                }
                // Files get their parent directories created by createGbkFile, so they extract
                // even when the archive has no separate directory entries.
                File outFile = createGbkFile(outAbsolutePath, zipEntry.getName());
                OutputStream os = new BufferedOutputStream(new FileOutputStream(outFile));
                InputStream is = new BufferedInputStream(zFile.getInputStream(zipEntry));
                int readLen = 0;
                while ((readLen = is.read(readContent, 0, 1024)) != -1) {
                    os.write(readContent, 0, readLen);
                }
                is.close();
                os.close();
            }
            zFile.close();
            // Reached only when every entry was processed without an IOException, so the stored
            // flag marks a completed extraction.
            PreferenceHelper.getInstance().setString("key_data_h5_ad", h5Flag);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Runs after the catch, so the archive is deleted whether or not extraction succeeded.
        deleteRecursively(file);
    }

    private static boolean isWithinDirectory(File dir, File target) throws IOException {
        String dirPath = dir.getCanonicalPath();
        String targetPath = target.getCanonicalPath();
        // The separator is appended before the prefix test, so "/out" does not count "/outside/x"
        // as inside.
        String prefix = dirPath.endsWith(File.separator) ? dirPath : dirPath + File.separator;
        return targetPath.equals(dirPath) || targetPath.startsWith(prefix);
    }

    private static String decodeGbkName(String name) throws UnsupportedEncodingException {
        // A name that cannot be held as ISO-8859-1 bytes is already decoded and is kept as is.
        if (!Charset.forName("ISO-8859-1").newEncoder().canEncode(name)) {
            return name;
        }
        // Each character's low byte is recovered through ISO-8859-1 and the resulting bytes are
        // read as GB2312.
        return new String(name.getBytes("8859_1"), "GB2312");
    }


    public static String getZipBaseName(String url) {
        if (!StringUtils2.isNotBlank(url)) {
            return null;
        }
        // Every ".zip" is removed before the split, and the last non-empty segment is returned, so
        // "a/b/pkg.zip" gives "pkg". A URL of just "/" splits to an empty array and gives null.
        String[] urlPath = url.replace(".zip", "").split("/");
        if (urlPath.length > 0) {
            return urlPath[urlPath.length - 1];
        }
        return null;
    }

    public static void copyFile(File source, File target) {
        FileInputStream fin = null;
        FileOutputStream fos = null;
        try {
            fin = new FileInputStream(source);
            fos = new FileOutputStream(target);
            byte[] buff = new byte[1024];
            int readLen;
            // Copies in 1024-byte chunks until read reports the end; any exception is logged, and
            // the copy stops with the target possibly incomplete.
            while ((readLen = fin.read(buff)) > 0) {
                fos.write(buff, 0, readLen);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (fin != null) {
                    fin.close();
                }
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
