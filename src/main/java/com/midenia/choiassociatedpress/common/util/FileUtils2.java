/*
 * Static helpers that turn a Context into files-dir or cache-dir paths with a trailing slash,
 * write a string to a file by absolute path, and read a file or a raw resource back into a string.
 * I/O exceptions are printed and swallowed rather than thrown, so a failed read gives the caller
 * an empty string and a failed write gives no signal at all.
 */
package com.midenia.choiassociatedpress.common.util;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class FileUtils2 {
    public static String getFilesDirPath(Context context) {
        // The trailing slash lets callers append a bare file name, e.g. the files dir plus
        // "a.txt".
        return context.getFilesDir().toString() + "/";
    }

    public static String getCacheDirPath(Context context) {
        return context.getCacheDir().toString() + "/";
    }

    /**
     * 根据文件绝对路径保存文本
     */
    public static void writeFile(String filePath, String text){

        // Declared outside the try so the finally block can close it; it stays null if opening the
        // file fails.
        FileOutputStream fos = null;
        try {
            File file = new File(filePath);
            // FileOutputStream truncates an existing file, so the text replaces the old contents
            // rather than being appended, and a missing parent directory ends in a printed
            // FileNotFoundException.
            fos = new FileOutputStream(file);
            fos.write(text.getBytes());
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 根据文件绝对路径获取文件内容
     */
    public static String readFile(String filePath){
        File file = new File(filePath);
        // A missing file is logged and reported as "", the same value returned after a read error,
        // so callers cannot tell an empty file from a failed read.
        if(!file.exists()){
            Log.e("ReadWriteFileUtils", "读取"+filePath+"文件不存在");
            return "";
        }
        FileInputStream fis = null;
        ByteArrayOutputStream bos = null;
        try {
            fis = new FileInputStream(file);
            bos = new ByteArrayOutputStream();
            byte [] bytes = new byte[1024];
            int len = -1;
            // Copies in 1024-byte chunks until read returns -1 at end of stream, writing only the
            // first len bytes of each chunk; e.g. a 1500-byte file is written as 1024 bytes and
            // then 476.
            while ((len = fis.read(bytes)) != -1){
                bos.write(bytes, 0, len);
            }
            byte[] data = bos.toByteArray();
            // Decodes with the platform default charset.
            return new String(data);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }finally {
            try {
                fis.close();
                bos.close();
            } catch (Exception e) {
                e.printStackTrace();
                return "";
            }
        }
        // Reached only after an IOException was caught above.
        return "";
    }

    public static String readRawResource(Context context, int resourceId) {
        InputStream in = context.getResources().openRawResource(resourceId);
        BufferedReader br = new BufferedReader(new InputStreamReader(in));
        StringBuilder result = new StringBuilder();
        String line;
        try {
            while ((line = br.readLine()) != null) {
                // readLine strips line terminators, so "\n" is added back after each line; a
                // resource without a final newline still gains one, and "\r\n" endings come back
                // as "\n".
                result.append(line).append("\n");
            }

            return result.toString();

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                br.close();
                in.close();
            } catch (IOException e) {
                e.printStackTrace();
                return "";
            }
        }
        return "";
    }
}
