package com.belrelix.io;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.MediaScannerConnection;
import android.media.ThumbnailUtils;
import android.os.Environment;
import android.provider.MediaStore;

import com.belrelix.utils.ConcreteDatetimeUtils;
import com.belrelix.utils.Constants;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;

/**
 * Static helpers that read, write and scale JPEG images on external storage and load bitmaps from
 * assets.
 */
public class FileIO {

    public static final String EXTENSION = "jpg";
    private static final String DIR = "/com.belrelix.common";
    private static final String THUMBNAIL_FILENAME = "Thumbnail";
    private static final String INITIAL_THUMBNAIL_FILENAME = "Initial_Thumbnail";

    /**
     * Convert file to byte array
     *
     * @param fileUri
     * @return - byte array if no error else null
     */
    public static byte[] fileToByteArray(String fileUri) {

        byte[] fileContent = null;
        FileInputStream fin = null;
        File file = null;

        try {
            file = new File(fileUri);
            fin = new FileInputStream(file);
            // The buffer is sized from the file length at open time, cast to int, and filled by
            // one read call.
            fileContent = new byte[(int) file.length()];

            fin.read(fileContent);
        } catch (FileNotFoundException e) {

            // Any open or read failure returns null instead of throwing, so callers must check for
            // null.
            fileContent = null;
        } catch (IOException ioe) {

            fileContent = null;
        } finally {

            // A failure while closing is swallowed, so it never replaces content that was already
            // read.
            try {

                if (fin != null) {
                    fin.close();
                }
            } catch (IOException ignore) {

            }
        }

        return fileContent;
    }

    /**
     * Converts saved bitmap to filePath and saves it in external storage
     *
     * @return - file path of this saved bitmap image
     * @throws IOException
     */
    public static String saveScaledBitmapToFile(Context context, String fileUri) throws IOException {
        byte[] fileContent = FileIO.fileToByteArray(fileUri);
        if (fileContent == null) {
            throw new IOException("Unable to read " + fileUri);
        }
        Bitmap bm = BitmapFactory.decodeByteArray(fileContent, 0, fileContent.length);

        Matrix matrix = new Matrix();

        // A scale of 1 on both axes keeps the source dimensions in createBitmap.
        matrix.postScale((float) 1, (float) 1);

        int iWidth = bm.getWidth();
        int iHeight = bm.getHeight();

        bm = Bitmap.createBitmap(bm, 0, 0, iWidth, iHeight, matrix, false);

        // extractThumbnail scales the image and crops it around the centre to exactly the
        // configured thumbnail size.
        bm = ThumbnailUtils.extractThumbnail(bm, Constants.HL_THUMBNAIL_WIDTH, Constants.HL_THUMBNAIL_HEIGHT);

        String path = Environment.getExternalStorageDirectory().toString();
        new File(path + DIR).mkdirs();
        // The name carries a timestamp down to the second, so two saves in the same second get the
        // same name and the later one overwrites the earlier.
        File file = new File(path + DIR, THUMBNAIL_FILENAME + "-" +
                new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss").format(ConcreteDatetimeUtils.getDateNow())
                + "." + EXTENSION);
        // DIR is created above with mkdirs if it does not exist yet.
        OutputStream fOut = new FileOutputStream(file);

        try {
            bm.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
            fOut.flush();
        } finally {
            fOut.close();
        }
        // The saved file is also published through MediaStore, with its file name as both title
        // and description.
        MediaStore.Images.Media.insertImage(context.getContentResolver(), file.getAbsolutePath(), file.getName(),
                file.getName());

        return file.getAbsolutePath();
    }

    /**
     * Compresses the whole bitmap to JPEG at full quality in memory, then writes it to a
     * timestamped file under DIR and returns the absolute path.
     */
    public static String saveBitmapToFile(Context context, Bitmap bmp) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        String path = Environment.getExternalStorageDirectory().toString();
        File f = new File(path + DIR);
        // The result is ignored; mkdirs also returns false when the directory already exists.
        f.mkdirs();
        File file = new File(path + DIR, INITIAL_THUMBNAIL_FILENAME + "-" +
                new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss").format(ConcreteDatetimeUtils.getDateNow())
                + "." + EXTENSION);
        // createNewFile returns false for an existing file, and FileOutputStream then overwrites
        // it.
        file.createNewFile();
        FileOutputStream fo = new FileOutputStream(file);
        try {
            fo.write(bytes.toByteArray());
            fo.flush();
        } finally {
            fo.close();
        }
        return file.getAbsolutePath();
    }

    /**
     * Gets thumbnail bitmap for requiredWidth and requiredHeight
     *
     * @param filePath
     * @param requiredWidth
     * @param requiredHeight
     * @return - bitmap reference
     */
    public static Bitmap getScaledThumbnailFromFile(String filePath, int requiredWidth, int requiredHeight) {
        final BitmapFactory.Options optionsIn = new BitmapFactory.Options();

        // This first pass only fills outWidth and outHeight and allocates no pixels.
        optionsIn.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, optionsIn);

        BitmapFactory.Options optionsOut = new BitmapFactory.Options();

        // A coarse power-of-two downsample limits memory; extractThumbnail then produces the exact
        // requested size.
        int scale = calculateInSampleSize(optionsIn, requiredWidth, requiredHeight);

        optionsOut.inSampleSize = scale;
        optionsOut.inPurgeable = true;

        Bitmap bm = BitmapFactory.decodeFile(filePath, optionsOut);

        bm = ThumbnailUtils.extractThumbnail(bm, requiredWidth, requiredHeight);

        return bm;
    }

    /**
     * Delete the file from the storage
     *
     * @param context
     * @param filePath
     * @return status of file deletion true = success else false
     */
    public static boolean deleteFile(Context context, String filePath) {

        File file = null;
        FileInputStream fis = null;
        boolean result = false;

        if (filePath != null) {
            file = new File(filePath);

            try {
                // Opening the stream first means a missing or unreadable file returns false and
                // nothing is deleted.
                fis = new FileInputStream(file);
                // If delete() fails, false is returned and the media scanner is not notified.
                boolean deleted = file.delete();
                fis.close();
                if (!deleted) {
                    return result;
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();

                return result;
            } catch (IOException e) {
                e.printStackTrace();

                return result;
            }

            /**
             * Notify all the mediascanner connections to avoid stale references
             */
            MediaScannerConnection.scanFile(context, new String[]{filePath}, null, null);
            result = true;
        }

        return result;
    }

    /**
     * To check image requirement from asset folder and load it as required.
     *
     * @param context
     * @param path    - name of the asset bitmap
     */
    public static Bitmap getBitmapFromAsset(Context context, String path) {

        InputStream is = null;
        Bitmap bitmap = null;

        AssetManager assetManager = context.getAssets();

        try {
            is = assetManager.open(path);
            // Returns null when the asset cannot be opened or decodeStream cannot decode it.
            bitmap = BitmapFactory.decodeStream(is);

        } catch (IOException e) {
            bitmap = null;
        } finally {

            try {

                if (is != null) {

                    is.close();
                }
            } catch (IOException ignore) {

            }
        }

        return bitmap;
    }

    /**
     * Calculate sample size which we will be used in future while decoding bitmap from the options.inSamplesize
     * variable of BitmapFactory.Options class.
     *
     * @param options   - reference to BitmapFactory.Options. It should contains outWidth and outHeight containing
     *                  max width and height respectively for the bitmap.
     * @param reqWidth  - Required width of the scaled bitmap
     * @param reqHeight - Required height of the scaled bitmap
     * @return - calculated sample size for the bitmap and thumbnail size.
     */
    private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Example: 2000x1500 with a request of 200x150 gives halves of 1000x750, and the loop goes
        // 1, 2, 4, 8. It stops at 8 because 1000/8 = 125 is not above 200. That decodes to about
        // 250x187, still at least the requested size.
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {

            final int halfHeight = height / 2;
            final int halfWidth = width / 2;

            // Calculate the largest inSampleSize value that is a power of 2 and keeps both
            // height and width larger than the requested height and width.
            while ((halfHeight / inSampleSize) > reqHeight && (halfWidth / inSampleSize) > reqWidth) {

                inSampleSize *= 2;
            }
        }

        return inSampleSize;
    }
}
