/*
 * Builds storage paths and sizes for saved images and audio under a lanjing folder. The size
 * helpers read StatFs for the external storage directory and return whole megabytes.
 * getImageSavePath creates the images folder on external storage when it is absent. getSavePath
 * only builds a directory path, falling back to the data directory when external storage is not
 * mounted. getAudioSavePath appends a timestamped file name to that path and creates its parent
 * folders.
 */
package platform.push.util;

import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import java.io.File;

public class StorageUtil {

    /**
     * Type codes for getSavePath; any value other than FILE_SAVE_TYPE_IMAGE maps to the audio
     * folder.
     */
    public static final int FILE_SAVE_TYPE_AUDIO = 0x01;
    public static final int FILE_SAVE_TYPE_IMAGE = 0x02;

    // 保存文件的路径，
    public static final String SD_MAIN_FOLDER = "lanjing";
    // 外存存放图片地址
    public static final String SD_IMAGE_FOLDER = "images";
    public static final String SD_AUDIO_FOLDER = "audio";

    // 获取SD卡的完整空间大小，返回MB
    private static long getSDAllSize() {
        File path = Environment.getExternalStorageDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSize();
        long availableBlocks = stat.getBlockCount();
        // Bytes are found by multiplying blocks by block size and then truncated to MB, e.g.
        // 1,000,000 blocks of 4096 bytes give 4,096,000,000 bytes, /1024 = 4,000,000, /1024 =
        // 3906.
        return (availableBlocks * blockSize) / 1024 / 1024;
    }

    /**
     * 获取SD卡的可用空间大小
     *
     * @return 返回MB单位
     */
    public static long getSDFreeSize() {
        File path = Environment.getExternalStorageDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSize();
        long availableBlocks = stat.getAvailableBlocks();
        // Counts only the blocks available to the app, with the same truncation to whole megabytes
        // as getSDAllSize.
        return (availableBlocks * blockSize) / 1024 / 1024;
    }

    // 判断是否有SD卡存在
    public static boolean checkSDCard() {
        // True only for MEDIA_MOUNTED; a read-only mount reports a different state and gives
        // false.
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    public static String getSDPath() {
        return Environment.getExternalStorageDirectory().getPath();
    }

    /**
     * 返回文件完整的地址
     *
     * @param imageName
     * @return
     */
    public static String getImageSavePath(String imageName) {
        // A null or empty name returns null and creates no folder.
        if (TextUtils.isEmpty(imageName)) {
            return null;
        } else {
            File folderFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + SD_MAIN_FOLDER + File.separator + SD_IMAGE_FOLDER);
            if (!folderFile.exists()) {
                // mkdirs also creates missing parents such as lanjing; its result is not checked.
                folderFile.mkdirs();
            }
            return folderFile.getAbsolutePath() + File.separator + imageName;
        }
    }


    /**
     * 返回文件完整的地址
     *
     * @return
     */
    public static File getImageSavePath() {
        // Unlike getSavePath, this uses external storage whether or not it is mounted.
        File folderFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + SD_MAIN_FOLDER + File.separator + SD_IMAGE_FOLDER);
        if (!folderFile.exists()) {
            folderFile.mkdirs();
        }
        return folderFile;
    }

   	/**
     * @param name
     *            参照客户端
     * @return
     */
    public static String getAudioSavePath(String name) {

        // getSavePath ends with a separator, so for name "abc" this gives
        // <dir>/lanjing/audio/abc_<millis>.spx, and the millisecond stamp keeps repeated calls for
        // one name apart.
        String filePath = getSavePath(FILE_SAVE_TYPE_AUDIO) + name + "_"
                + System.currentTimeMillis() + ".spx";
        File file = new File(filePath);
        // getSavePath does not create folders, so the audio directory is made here before the path
        // is returned.
        if (file.getParentFile() != null && !file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        return filePath;
    }

    /**
     * 根据信息类型来生成语音文件和图片文件的地址:参照客户端
     *
     * @param type
     * @return
     */
    public static String getSavePath(int type) {
        String filePath = null;

        String dirType = null;
        switch (type) {
            case FILE_SAVE_TYPE_IMAGE:
                dirType = SD_IMAGE_FOLDER;
                break;

            case FILE_SAVE_TYPE_AUDIO:
            default:
                dirType = SD_AUDIO_FOLDER;
                break;
        }

        // Without mounted external storage, the same lanjing/<type> layout is placed under the
        // data directory.
        if (checkSDCard()) {
            filePath = Environment.getExternalStorageDirectory().toString()
                    + File.separator + SD_MAIN_FOLDER + File.separator
                    + dirType + File.separator;
        } else {
            filePath = Environment.getDataDirectory().toString()
                    + File.separator + SD_MAIN_FOLDER + File.separator
                    + dirType + File.separator;
        }
        return filePath;
    }
}
