/*
 * Saves template bitmaps as JPEG files in a fixed folder on external storage and rebuilds their
 * paths for later lookup. Each of the three save methods compresses at quality 50, creates the
 * folder, names the file from a string resource prefix plus the id (and the variant where it takes
 * one), writes the bytes and returns the absolute path. Each get...Path method builds the same
 * string without touching the disk, so each pair must keep its naming in step. A last_used
 * subfolder holds copies that copyFiles fills and deleteLastUsedTemplateFiles empties.
 */
package com.belrelix.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import com.belrelix.winsight.R;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class TemplateUtils {

    /**
     * Used in every file name and path builder, so changing it changes the names the path getters
     * expect for files already saved.
     */
    public static final String EXTENSION = "jpg";
    /**
     * Appended directly to the storage root string, so the leading slash acts as the path
     * separator.
     */
    public static final String TEMP_DIR = "/com.belrelix.custom_template";
    public static final String LAST_USED_TEMP_DIR = "/last_used";

    public static String saveTemplateBitmapToFile(Context context, Bitmap bmp, int id,
                                                  int variant) throws IOException {
        // create a file to write bitmap data
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // JPEG quality runs from 0 to 100. The whole compressed image is held in memory before
        // anything is written to disk.
        bmp.compress(Bitmap.CompressFormat.JPEG, 50, bytes);

        String path = Environment.getExternalStorageDirectory().toString();

        File dir = new File(path + TEMP_DIR);
        // Creates the folder and any missing parents, and does nothing if the folder already
        // exists.
        dir.mkdirs();

        // With id 7 and variant 2 the name is the template_name_prefix string followed by
        // "7_2.jpg".
        String fileName = context.getResources().getString(R.string.template_name_prefix) + id + "_"
                + variant + "." + EXTENSION;
        File f = new File(path + TEMP_DIR, fileName);

        // Creates the file only if it is absent. An existing file is truncated when
        // FileOutputStream opens it, so saving the same id and variant again overwrites the old
        // image.
        f.createNewFile();


//write the bytes in file
        FileOutputStream fo = new FileOutputStream(f);
        // The finally block closes the stream whether or not the write succeeds, and a write
        // failure still reaches the caller as the declared IOException.
        try {
            fo.write(bytes.toByteArray());
            fo.flush();
        } finally {
            fo.close();
        }

        return f.getAbsolutePath();
    }

    /**
     * Must match the path saveTemplateBitmapToFile writes: id 7 and variant 2 give the storage
     * root, then /com.belrelix.custom_template/, then the prefix and "7_2.jpg".
     */
    public static String getTemplateFilePath(Context context, int id, int variant) {
        String filePath = Environment.getExternalStorageDirectory().toString() + TEMP_DIR + "/"
                + context.getResources().getString(R.string.template_name_prefix) + id + "_"
                + variant + "." + EXTENSION;
        return filePath;
    }

    public static boolean isFileExists(Context context, String filePath) {
        File mFile = new File(filePath);
        // File.exists is also true when a directory sits at this path.
        if (mFile.exists()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Has no variant and uses the raw_template_name_prefix resource, so id 7 becomes that prefix
     * plus "7.jpg", and it does not collide with variant-named templates.
     */
    public static String saveRawTemplateBitmapToFile(Context context, Bitmap bmp, int id)
            throws IOException {
        // create a file to write bitmap data
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.JPEG, 50, bytes);

        String path = Environment.getExternalStorageDirectory().toString();

        File dir = new File(path + TEMP_DIR);
        dir.mkdirs();

        String fileName = context.getResources().getString(R.string.raw_template_name_prefix) + id
                + "." + EXTENSION;
        File f = new File(path + TEMP_DIR, fileName);
        f.createNewFile();

//write the bytes in file
        FileOutputStream fo = new FileOutputStream(f);
        try {
            fo.write(bytes.toByteArray());
            fo.flush();
        } finally {
            fo.close();
        }

        return f.getAbsolutePath();
    }

    public static String getRawTemplateFilePath(Context context, int id) {
        String filePath = Environment.getExternalStorageDirectory().toString() + TEMP_DIR + "/"
                + context.getResources().getString(R.string.raw_template_name_prefix) + id + "."
                + EXTENSION;
        return filePath;
    }

    /**
     * Uses the same file name as saveTemplateBitmapToFile but inside last_used, so the same id and
     * variant can exist in both folders at once.
     */
    public static String saveLastUsedTemplateBitmapToFile(Context context, Bitmap bmp, int id, int variant)
            throws IOException {
        // create a file to write bitmap data
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.JPEG, 50, bytes);

        String path = Environment.getExternalStorageDirectory().toString();

        File dir = new File(path + TEMP_DIR + LAST_USED_TEMP_DIR);
        dir.mkdirs();

        String fileName = context.getResources().getString(R.string.template_name_prefix) + id + "_"
                + variant + "." + EXTENSION;
        File f = new File(path + TEMP_DIR + LAST_USED_TEMP_DIR, fileName);
        f.createNewFile();

//write the bytes in file
        FileOutputStream fo = new FileOutputStream(f);
        try {
            fo.write(bytes.toByteArray());
            fo.flush();
        } finally {
            fo.close();
        }

        return f.getAbsolutePath();
    }

    public static String getLastUsedTemplateFilePath(Context context, int id, int variant) {
        String filePath = Environment.getExternalStorageDirectory().toString() + TEMP_DIR + LAST_USED_TEMP_DIR
                + "/" + context.getResources().getString(R.string.template_name_prefix) + id + "_"
                + variant + "." + EXTENSION;
        return filePath;
    }

    /**
     * Creates the last_used folder first, so a target path inside it can be opened. success is set
     * to true after the try block once the source was found to exist, and it stays false only when
     * the source is missing, in which case nothing is copied.
     */
    public static boolean copyFiles(String sourcePath, String targetPath) {
        boolean success = false;
        String path = Environment.getExternalStorageDirectory().toString();

        File dir = new File(path + TEMP_DIR + LAST_USED_TEMP_DIR);
        dir.mkdirs();

        File sourceFile = new File(sourcePath);
        File targetFile = new File(targetPath);
        if (sourceFile.exists()) {
            InputStream in = null;
            OutputStream out = null;
            try {
                in = new FileInputStream(sourceFile);

                out = new FileOutputStream(targetFile);

                // Transfer bytes from in to out
                byte[] buf = new byte[1024];
                int len;
                // read returns -1 at end of file, which ends the loop. A 2500-byte file, for
                // example, is copied in chunks of 1024, 1024 and 452 bytes.
                while ((len = in.read(buf)) > 0) {
                    out.write(buf, 0, len);
                }
                // closeQuietly in the finally block closes both streams again, and closing an
                // already closed file stream has no effect.
                in.close();
                out.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                closeQuietly(in);
                closeQuietly(out);
            }
            success = true;
        }
        return success;
    }

    /**
     * Prints an IOException from close and swallows it, so cleanup in a finally block cannot
     * replace the exception already in flight.
     */
    private static void closeQuietly(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Deletes each entry directly inside last_used. listFiles returns null when the path is not a
     * readable directory, which the null check covers, and File.delete leaves non-empty
     * subdirectories in place.
     */
    public static void deleteLastUsedTemplateFiles() {
        String path = Environment.getExternalStorageDirectory().toString();

        File dir = new File(path + TEMP_DIR + LAST_USED_TEMP_DIR);
        if (dir.exists()) {
            File[] fileList = dir.listFiles();
            if (fileList != null) {
                for (int i = 0; i < fileList.length; i++) {
                    fileList[i].delete();
                }
            }
        }
    }
}
