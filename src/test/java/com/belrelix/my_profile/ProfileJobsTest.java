/*
 * Drives the profile picture flow through the app's own screens under Robolectric, against a
 * server that AppRun starts before each test and stops after it. The main test opens the picture
 * dialog from the drawer's profile screen, picks a gallery photo and passes it through the
 * cropper. It then checks that the server stores a red 256-pixel square before the picture is
 * removed again. The other tests cover a pick that cannot be read, a file that has vanished and a
 * server outage. The helpers open the profile, open the dialog, read the picture URL straight from
 * the server and write a red photo into the cache dir.
 */
package com.belrelix.my_profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.View;

import com.belrelix.common.NavigationTrayActivity;
import com.belrelix.dialog.UpdateProfilePictureDialog;
import com.belrelix.edit_image.CropImageActivity;
import com.belrelix.start.AppRun;
import com.belrelix.winsight.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

/** The profile picture changed from the gallery and removed, from the program's start. */
@RunWith(RobolectricTestRunner.class)
public class ProfileJobsTest {

    /**
     * The only account these tests use; pictureUrl also signs in with it to ask the server
     * directly, bypassing the app.
     */
    private static final String ANN = "ann@example.com", ANN_PASS = "ann-pass";

    @Before
    public void start() throws Exception {
        AppRun.startServerWhenFree();
    }

    @After
    public void stop() {
        AppRun.stopServer();
        // the drawer's shared fragment belongs to this test's main screen, which is left running
        MyProfileFragment.mInstance = null;
    }

    // the graphics mode of the program's start (ProgramStart), in which the picked picture is decoded
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void pictureIsChangedFromTheGalleryAndRemoved() throws Exception {
        // signIn returns the drawer activity, and every intent the profile starts for a result is
        // read from this activity's shadow and answered through it.
        NavigationTrayActivity tray = AppRun.signIn(ANN, ANN_PASS);
        Fragment profile = openProfile(tray);
        // The photo is registered with the gallery so that the MediaStore URI picked below can
        // resolve to its path, which the crop intent's EDIT_IMAGE_PATH must then carry.
        File photo = photo(tray, "beach.jpg");
        AppRun.galleryHolds(photo);

        // no picture yet: nothing to remove
        UpdateProfilePictureDialog dialog = editPicture(tray, profile);
        // While the profile has no picture the remove button is hidden; the same check is repeated
        // at the end, after removal.
        assertEquals(View.GONE, dialog.getView().findViewById(R.id.update_profile_dialog_remove).getVisibility());
        dialog.getView().findViewById(R.id.update_profile_dialog_gallery).performClick();
        // Robolectric records the gallery intent instead of launching it, and receiveResult
        // answers it as if the user had picked the image with id 1.
        ShadowActivity.IntentForResult pick = shadowOf(tray).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        shadowOf(tray).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1")));

        ShadowActivity.IntentForResult crop = shadowOf(tray).getNextStartedActivityForResult();
        assertEquals(CropImageActivity.class.getName(), crop.intent.getComponent().getClassName());
        assertEquals(photo.getPath(), crop.intent.getStringExtra(CropImageActivity.EDIT_IMAGE_PATH));
        // The cropper has to be built by hand from the recorded intent. Clicking tv_rightText
        // confirms the crop and finishes the cropper, and its result code and intent are passed
        // back to the tray as the pick result was.
        CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, crop.intent).setup().get();
        cropper.findViewById(R.id.tv_rightText).performClick();
        assertTrue(cropper.isFinishing());
        shadowOf(tray).receiveResult(crop.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());

        // the server holds the cropped square, and the profile shows it
        String[] url = new String[1];
        // Waits until the static CropImageActivity.mImage is null again and the server reports a
        // URL; the one-slot array lets the lambda keep the URL it read.
        AppRun.await("the uploaded picture", () -> CropImageActivity.mImage == null && (url[0] = pictureUrl()) != null);
        Bitmap stored;
        try (InputStream in = new URL(url[0]).openStream()) {
            stored = BitmapFactory.decodeStream(in);
        }
        // The 600x400 red photo comes back as a 256x256 square. Its centre pixel (128,128) must
        // still be clearly red, with red above 200 and green below 50, which leaves room for JPEG
        // loss.
        assertEquals(256, stored.getWidth());
        assertEquals(256, stored.getHeight());
        assertTrue(Color.red(stored.getPixel(128, 128)) > 200 && Color.green(stored.getPixel(128, 128)) < 50);

        // The dialog is opened again so that the remove button's visibility reflects the picture
        // that now exists.
        View remove = editPicture(tray, profile).getView().findViewById(R.id.update_profile_dialog_remove);
        assertEquals(View.VISIBLE, remove.getVisibility());
        remove.performClick();
        // Waits for the local model to drop its URL, then confirms that the server no longer
        // returns one either.
        AppRun.await("the picture removed", () -> MyProfileModel.getInstance().getUserProfilePictureUrl() == null);
        assertNull(pictureUrl());
        dialog = editPicture(tray, profile);
        assertEquals(View.GONE, dialog.getView().findViewById(R.id.update_profile_dialog_remove).getVisibility());
        // Cancel closes the dialog.
        dialog.getView().findViewById(R.id.update_profile_dialog_cancel).performClick();
    }

    @Test
    public void aPickedImageThatCannotBeReadOpensNoCropper() {
        NavigationTrayActivity tray = AppRun.signIn(ANN, ANN_PASS);
        Fragment profile = openProfile(tray);
        editPicture(tray, profile).getView().findViewById(R.id.update_profile_dialog_gallery).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(tray).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // a gallery app whose images no provider here answers for: the query gives no cursor
        shadowOf(tray).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://com.example.cloudgallery/images/7")));
        // Every activity started after the unreadable pick is drained, and none may be the
        // cropper; the tray itself must not be finishing.
        AppRun.idle();
        for (ShadowActivity.IntentForResult started; (started = shadowOf(tray).getNextStartedActivityForResult()) != null; ) {
            assertNotEquals(new ComponentName(tray, CropImageActivity.class), started.intent.getComponent());
        }
        assertFalse(tray.isFinishing());
    }

    @Test
    public void aPickedImageThatIsGoneIsRefused() {
        AppRun.signIn(ANN, ANN_PASS);
        // Builds the crop intent directly, with a 1:1 ratio and a path that has no file behind it.
        // During setup the cropper must show the toast, set RESULT_CANCELED and finish.
        Intent crop = new Intent().putExtra(CropImageActivity.EDIT_IMAGE_PATH, "/sdcard/DCIM/gone.jpg")
                .putExtra(CropImageActivity.EDIT_IMAGE_ASPECT_RATIO_X, 1).putExtra(CropImageActivity.EDIT_IMAGE_ASPECT_RATIO_Y, 1);
        CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, crop).setup().get();
        assertEquals("The requested image does not longer exist", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(cropper).getResultCode());
        assertTrue(cropper.isFinishing());
    }

    @Test
    public void withoutTheServerPictureChangesFailWithAToast() throws Exception {
        NavigationTrayActivity tray = AppRun.signIn(ANN, ANN_PASS);
        Fragment profile = openProfile(tray);
        // After the outage the server requests fail; performClick runs the remove listener even
        // though the button is hidden while there is no picture.
        AppRun.outage();
        editPicture(tray, profile).getView().findViewById(R.id.update_profile_dialog_remove).performClick();
        AppRun.await("the remove error", () -> ShadowToast.getLatestToast() != null);
        assertEquals("Your profile picture could not be removed. Check your network connection",
                ShadowToast.getTextOfLatestToast());

        // Enters the upload step without the cropper: a 256x256 bitmap is placed in the static
        // mImage, and the editor's request code returns OK with no intent. A toast count of 2
        // means the upload error followed the remove error.
        CropImageActivity.mImage = Bitmap.createBitmap(256, 256, Bitmap.Config.ARGB_8888);
        profile.onActivityResult(MyProfileController.ProfilePictureEditorLauncher.RESULT_EDIT_IMAGE, Activity.RESULT_OK, null);
        AppRun.await("the upload error", () -> ShadowToast.shownToastCount() == 2);
        assertEquals("Your profile picture could not be updated. Check your network connection",
                ShadowToast.getTextOfLatestToast());
    }

    /** The drawer's "My profile", loaded from the server. */
    private static Fragment openProfile(NavigationTrayActivity tray) {
        // The edit button turning visible is taken as the sign that the profile has loaded.
        AppRun.fromDrawer(tray, "My profile");
        Fragment profile = tray.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        assertTrue(profile instanceof MyProfileFragment);
        AppRun.await("the profile", () -> tray.findViewById(R.id.ib_edit_profile_picture).getVisibility() == View.VISIBLE);
        return profile;
    }

    private static UpdateProfilePictureDialog editPicture(NavigationTrayActivity tray, Fragment profile) {
        // Idling lets the dialog's fragment transaction commit before it is looked up by tag in
        // the profile's child fragment manager.
        tray.findViewById(R.id.ib_edit_profile_picture).performClick();
        AppRun.idle();
        UpdateProfilePictureDialog dialog = (UpdateProfilePictureDialog) profile.getChildFragmentManager()
                .findFragmentByTag("dialog_update_profile_picture");
        assertNotNull(dialog);
        return dialog;
    }

    /** ann's picture as the server gives it in her profile, or null. */
    private static String pictureUrl() {
        try {
            // An absent profile_picture_url gives null. Any failure is rethrown unchecked, so the
            // await lambdas can call this method.
            JSONObject me = new JSONObject(AppRun.asUser(ANN, ANN_PASS, "GET", "/users/current", null));
            return me.optString("profile_picture_url", null);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** A photo on the device: red, wider than high. */
    private static File photo(Activity activity, String name) throws Exception {
        // A landscape 600x400 image, so a square crop has to trim it; it is saved as JPEG at
        // quality 90.
        Bitmap bitmap = Bitmap.createBitmap(600, 400, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        File file = new File(activity.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }
}
