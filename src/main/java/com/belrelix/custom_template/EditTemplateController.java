/*
 * Drives creating, editing and deleting a custom video template for the screen behind
 * EditTemplateView. Each request turns on the progress bar and calls the CustomTemplateDAO, and
 * the DAO reports back through the three listener interfaces that this class registers on itself.
 * Before a create or edit, images of the template's segments are Base64-encoded as JPEG strings
 * into mByteImageList, which is sent with the template and emptied in each create and edit
 * callback. On success the view drops unused resources and the hosting Activity is finished. On
 * error an alert shows the DAO's message.
 */
package com.belrelix.custom_template;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Base64;

import com.belrelix.dao.CustomTemplateDAO;
import com.belrelix.dao.DAOFactory;
import com.belrelix.db.UserConfig;
import com.belrelix.domain.Community;
import com.belrelix.domain.CustomTemplates;
import com.belrelix.domain.TemplateSegment;
import com.belrelix.domain.User;
import com.belrelix.utils.ImageUtils;
import com.belrelix.utils.ShowAlertsUtils;
import com.belrelix.winsight.R;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

public class EditTemplateController implements CustomTemplateDAO.DeleteTemplateDAOListener,CustomTemplateDAO.EditTemplateDAOListener,CustomTemplateDAO.CreateTemplateDAOListener  {
    Context mContext;
    private CustomTemplateDAO customTemplateDAO;
    private EditTemplateView editTemplateView;
    /**
     * Base64 JPEG strings sent with a create or edit request, in segment order. Segments whose
     * image is a server image add no entry, so entries do not line up one-to-one with segments.
     * For example, segments [server URL, local file, no URL] yield two entries: the local file and
     * the default background.
     */
    private List<String> mByteImageList = new ArrayList<>();
    /**
     * Registers this object for delete, edit and create results on the API-backed DAO. mContext
     * must be an Activity, because each success callback casts it in order to finish the screen.
     */
    public EditTemplateController(Context pContext,EditTemplateView pEditTemplateView) {
        mContext = pContext;
        customTemplateDAO = DAOFactory.getDAOFactory(DAOFactory.PersistentStorageType.HL_API, mContext).getCustomTemplateDAO();
        customTemplateDAO.setDeleteTemplateDAOListener(this);
        customTemplateDAO.setEditTemplateDAOListener(this);
        customTemplateDAO.setCreateTemplateDAOListener(this);
        // Clear the image byte list
        mByteImageList.clear();

        editTemplateView = pEditTemplateView;
    }

    /**
     * Checks if user is moderator of any of their communities.
     */
    public boolean isUserCommunityModerator() {
        // Walks every community of the stored profile and every moderator in each. It returns true
        // at the first moderator whose id matches the current user's. A user with no communities,
        // or only communities without moderators, gets false.
        User mCurrentUser = UserConfig.getUserProfile(mContext);
        for (Community mCommunity : mCurrentUser.getCommunities()) {
            for (User mUser : mCommunity.getModerators()) {
                if (mUser.getId() == mCurrentUser.getId()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * A null template is ignored. Otherwise the progress bar stays on until one of the delete
     * callbacks turns it off.
     */
    public void deleteExistingTemplate(CustomTemplates mCustomTemplate) {

        if (mCustomTemplate != null) {
            editTemplateView.showProgressBar(true);
            mCustomTemplate.getId();
            customTemplateDAO.deleteExistingTemplate(mCustomTemplate, "DELETE_TEMPLATE");
        }
    }

    /**
     * Hides progress, lets the view discard its unused resources, then closes the screen.
     */
    @Override
    public void onDeleteTemplateDAOResponseSuccess() {
        editTemplateView.showProgressBar(false);
        editTemplateView.deleteUnusedResources();
        ((Activity) mContext).finish();
    }

    /**
     * The screen stays open. Unlike the edit and create error paths, the DAO message is passed to
     * the alert as it is, with no fallback text when it is null.
     */
    @Override
    public void onDeleteTemplateDAOResponseError(String pResponseMessage) {
        editTemplateView.showProgressBar(false);
        ShowAlertsUtils.alert(mContext, pResponseMessage, mContext.getResources().getString(R.string.video_template));
    }

    /**
     * The images are encoded before the DAO call, so the list must hold only this request's
     * images. Both edit callbacks empty it, which keeps a retry from resending the previous batch.
     */
    public void editExistingTemplate(CustomTemplates mCustomTemplate) {

        if (mCustomTemplate != null) {
            editTemplateView.showProgressBar(true);
            convertImageToByteData(mCustomTemplate);
            customTemplateDAO.editTemplate(mCustomTemplate, mByteImageList, "EDIT_TEMPLATE");
        }
    }

    /**
     * The list is emptied first so that the next create or edit starts from nothing.
     */
    @Override
    public void onEditTemplateDAOResponseSuccess() {
        // clear the image byte list
        mByteImageList.clear();

        //Clear the unused images
        editTemplateView.deleteUnusedResources();

        ((Activity) mContext).finish();
        editTemplateView.showProgressBar(false);
    }


    /**
     * When the DAO gives no message, the bundled template_edit_error text is shown instead.
     */
    @Override
    public void onEditTemplateDAOResponseError(String pResponseMessage) {
        editTemplateView.showProgressBar(false);
        mByteImageList.clear();
        ShowAlertsUtils.alert(mContext, ((pResponseMessage == null) ? mContext.getResources().getString(R.string.template_edit_error) : pResponseMessage), mContext.getResources().getString(R.string.video_template));
    }


    /**
     * Handles each segment in one of three ways. With no image URL, the bundled default background
     * is encoded, which requires that drawable to be a BitmapDrawable. With a URL that ImageUtils
     * does not count as a server image, the URL is read as a local file path, decoded, and
     * encoded. A server image is skipped, since it is already stored remotely. Each image is
     * compressed as JPEG at quality 100 and Base64-encoded with DEFAULT flags, which insert line
     * breaks.
     */
    private void convertImageToByteData(CustomTemplates mCustomTemplate) {

        if (mCustomTemplate != null) {
            for (int imagecount = 0; imagecount < mCustomTemplate.getTemplateSegmentList().size(); imagecount++) {
                TemplateSegment mTemplateSegment = mCustomTemplate.getTemplateSegmentList().get(imagecount);
                if (mTemplateSegment.getTemplateImageUrl() != null) {
                    if (!ImageUtils.isServerImage(mTemplateSegment.getTemplateImageUrl())) {
                        Bitmap bitmap = BitmapFactory.decodeFile(mTemplateSegment.getTemplateImageUrl());
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                        String imageString = Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
                        mByteImageList.add(imageString);
                    }
                } else {
                    Drawable drawable = mContext.getResources().getDrawable(R.drawable.bg_video_template);
                    Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                    String imageString = Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
                    mByteImageList.add(imageString);
                }
            }
        }
    }

    /**
     * Same flow as editExistingTemplate, except that the DAO's createTemplate is called, so the
     * same list-clearing rules apply.
     */
    public void createNewTemplate(CustomTemplates mCustomTemplate) {
        if (mCustomTemplate != null) {
            editTemplateView.showProgressBar(true);
            convertImageToByteData(mCustomTemplate);
            customTemplateDAO.createTemplate(mCustomTemplate, mByteImageList, "EDIT_TEMPLATE");
        }
    }

    /**
     * Resources are discarded and the list is emptied before the Activity is finished.
     */
    @Override
    public void onCreateTemplateDAOResponseSuccess() {

        //Clear the unused images
        editTemplateView.deleteUnusedResources();
        mByteImageList.clear();
        ((Activity) mContext).finish();
        editTemplateView.showProgressBar(false);
    }

    /**
     * The list is emptied so a retried create does not append to stale images.
     */
    @Override
    public void onCreateTemplateDAOResponseError(String pResponseMessage) {
        mByteImageList.clear();
        editTemplateView.showProgressBar(false);
        ShowAlertsUtils.alert(mContext, ((pResponseMessage == null) ? mContext.getResources().getString(R.string.template_edit_error) : pResponseMessage), mContext.getResources().getString(R.string.video_template));
    }
}
