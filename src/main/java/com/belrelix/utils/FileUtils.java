package com.belrelix.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Files of the captured and merged videos.
 */
public class FileUtils {

    public static boolean isFileExists(Context context, String filePath) {
        return new File(filePath).exists();
    }

    /**
     * A new file "baseName-yyyy-MM-dd-HH-mm-ss.extension" in the app's movies directory (the
     * directory is created; the file is not). The time in the name keeps the files of one capture
     * apart from those of drafts and of publishes still running.
     */
    public static File initFile(Context context, String baseName, String extension) {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_MOVIES);
        dir.mkdirs();
        String time = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss").format(new Date());
        return new File(dir, baseName + "-" + time + "." + extension);
    }
}
