/*
 * Refreshes the stored custom templates from the API and keeps each segment's image files on disk
 * in step with them. fetchCustomTemplates asks the DAO for the templates. On a response, the
 * previously stored list is read from UserConfig before the new response replaces it, then the
 * response is parsed. Images are downloaded for templates that are new, whose last-modified date
 * changed, or whose titled image file is missing. Each download is queued on the application's
 * Volley request queue. When it arrives, the raw bitmap is saved, and a copy with the segment
 * title and a logo drawn on it is saved as the template image. Old files of a changed template are
 * deleted unless a local draft still uses that template id.
 */
package com.belrelix.custom_template;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.belrelix.dao.CustomTemplateDAO;
import com.belrelix.dao.DAOFactory;
import com.belrelix.dao.HlLocalDatabaseDAOFactory;
import com.belrelix.dao.InsightDAO;
import com.belrelix.db.UserConfig;
import com.belrelix.domain.CustomTemplates;
import com.belrelix.domain.TemplateSegment;
import com.belrelix.io.FileIO;
import com.belrelix.net.JSONMarshal;
import com.belrelix.utils.Logger;
import com.belrelix.utils.TemplateUtils;
import com.belrelix.winsight.R;
import com.belrelix.winsight.WinSightApplication;

import java.io.IOException;
import java.util.List;

import org.json.JSONObject;

public class FetchTemplateController implements CustomTemplateDAO.CustomTemplatesDAOListener {

    Context mContext;
    private CustomTemplateDAO customTemplateDAO;

    public FetchTemplateController(Context pContext) {
        mContext = pContext;
    }

    /**
     * The DAO is obtained here, not in the constructor, and this object is registered as its
     * listener on every call. Results arrive later through the callbacks below.
     */
    public void fetchCustomTemplates() {
        customTemplateDAO = DAOFactory.getDAOFactory(DAOFactory.PersistentStorageType.HL_API, mContext).getCustomTemplateDAO();
        customTemplateDAO.setCustomTemplateDAOListener(this);
        customTemplateDAO.getCustomTemplate(true,"CustomTemplate");
    }

    @Override
    public void onCustomTemplateDAOResponseSuccess(JSONObject pResponse) {
        // A null response changes nothing: the stored templates and files stay as they were.
        if (pResponse != null) {
            //Retrieving Old Template from user config
            List<CustomTemplates> mOlderTemplateList = UserConfig.getCustomTemplates(mContext);
            //Saving New Template to user config
            UserConfig.setCustomTemplates(mContext, pResponse);
            //Parsing New template from the response
            List<CustomTemplates> mNewTemplateList = JSONMarshal.JSONtoCustomTemplate(pResponse, mContext);
            // The old list was read before setCustomTemplates overwrote it. Without that order the
            // comparison would run against the new list. When nothing was stored, as on a first
            // fetch, every segment of every template is downloaded.
            if (mOlderTemplateList != null) {
               ifModifiedDownloadImage(mOlderTemplateList, mNewTemplateList);

            } else {
                if (mNewTemplateList.size() != 0) {
                    for (int i = 0; i < mNewTemplateList.size(); i++) {
                        CustomTemplates mCustomTemplate = mNewTemplateList.get(i);
                        for (int j = 0; j < mCustomTemplate.getTemplateSegmentList().size(); j++) {
                            TemplateSegment mTemplateSegment = mCustomTemplate.getTemplateSegmentList().get(j);
                            downloadImage(mTemplateSegment.getTemplateImageUrl(), mTemplateSegment.getTemplateTitle(), mTemplateSegment.getTemplateId(), j);
                        }
                    }
                }
            }
        }
    }

    /**
     * A failed fetch is ignored, leaving the stored list and image files untouched.
     */
    @Override
    public void onCustomTemplateDAOResponseError() {

    }


    /**
     * Only queues the request, so the files are written later when Volley delivers the bitmap. Max
     * width and height of 0 tell ImageRequest to decode at full size. The raw file is named only
     * by the segment's template id, while the titled file also uses the segment index iPos.
     */
    private void downloadImage(final String pImageUrl, final String pTemplateTitle, final int pTemplateId, final int iPos) {
        ImageRequest imgReq = new ImageRequest(pImageUrl, new Response.Listener<Bitmap>() {
            @Override
            public void onResponse(Bitmap bitmap) {
                //Save the downloaded image and its titled version to files
                if (bitmap != null) {
                    // A failed save is only printed. A later fetch re-downloads only if the titled
                    // file is missing or the template's date changed.
                    try {
                        TemplateUtils.saveRawTemplateBitmapToFile(mContext, bitmap, pTemplateId);
                        BitmapDrawable mBitmapDrawable = getImageWriteTitle(bitmap, pTemplateTitle);
                        TemplateUtils.saveTemplateBitmapToFile(mContext, mBitmapDrawable.getBitmap(), pTemplateId, iPos);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, 0, 0, null, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Download errors are only logged, so the segment keeps whatever file it had
                // before.
                Logger.d(Logger.LogFor.HL_SERVICE, "FetchPeriodicDataReciever", "Error for custom template image downloading " + error.getMessage());
            }
        });
        // Access the RequestQueue through your singleton class.
        WinSightApplication.getInstance().getRequestQueue().add(imgReq);
    }

    /**
     * Copies the bitmap as mutable ARGB_8888 because a Canvas can draw only on a mutable bitmap,
     * and the original stays unchanged. Draws the title in white with a centred font from the
     * app's assets.
     */
    private BitmapDrawable getImageWriteTitle(Bitmap bmp, String text) {
        Bitmap mBitmap = bmp.copy(Bitmap.Config.ARGB_8888, true);
        Typeface tf = Typeface.createFromAsset(mContext.getAssets(), "Font/Nunito-Light.ttf");
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        p.setStyle(Paint.Style.FILL_AND_STROKE);
        p.setColor(Color.WHITE);
        p.setTypeface(tf);
        p.setTextAlign(Paint.Align.CENTER);

        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics mDisplayMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(mDisplayMetrics);
        int densityDpi = mDisplayMetrics.densityDpi;
        // The base title size is in dp: 25 for xhigh and xxhigh screens, 50 for high and all other
        // densities. convertToPixels then scales it, so at xhigh (density 2.0) 25 dp becomes 50
        // px, and at high (1.5) 50 dp becomes 75 px.
        switch (densityDpi) {
            case DisplayMetrics.DENSITY_HIGH:
                p.setTextSize(convertToPixels(mContext, 50));
                break;
            case DisplayMetrics.DENSITY_XHIGH:
                p.setTextSize(convertToPixels(mContext, 25));
                break;
            case DisplayMetrics.DENSITY_XXHIGH:
                p.setTextSize(convertToPixels(mContext, 25));
                break;
            default:
                p.setTextSize(convertToPixels(mContext, 50));
                break;
        }
        Rect textRect = new Rect();
        p.getTextBounds(text, 0, text.length(), textRect);
        Canvas mCanvas = new Canvas(mBitmap);
        //Shrink the template title if it is not narrower than the template
        if (textRect.width() >= mCanvas.getWidth() - 4) {
            // When the title is at least as wide as the bitmap minus 4 px, it falls back to a
            // fixed 7 dp (14 px at density 2.0) without measuring again.
            p.setTextSize(convertToPixels(mContext,7));
        }
        //Draw Template title on bitmap
        int mX = mCanvas.getWidth() / 2 - 2;
        // Centres the text vertically. The baseline sits half the height down, shifted by half of
        // (descent + ascent), and ascent is negative. For example, height 400, ascent -30 and
        // descent 8 give 200 - (-22 / 2) = 211. With centre alignment, x is the middle minus 2.
        int mY = (int) ((mCanvas.getHeight() / 2) - ((p.descent() + p.ascent()) / 2));
        mCanvas.drawText(text, mX, mY, p);
        // The logo's top-left corner goes at 85% of the width and 5% of the height, for example
        // (850, 25) on a 1000×500 bitmap. The logo is drawn at its own pixel size, not scaled to
        // fit.
        int xLogopos = (int) (mCanvas.getWidth()-.15*mCanvas.getWidth());
        int yLogopos = (int) (.05*mCanvas.getHeight());
        Bitmap HlLogo = BitmapFactory.decodeResource(mContext.getResources(),
                R.drawable.tx_image_hl_logo);
        Rect dest = new Rect(xLogopos, yLogopos,xLogopos +
                HlLogo.getWidth(), yLogopos + HlLogo.getHeight());
        mCanvas.drawBitmap(HlLogo, null, dest, null);

        return new BitmapDrawable(mContext.getResources(), mBitmap);
    }

    /**
     * Multiplies dp by the screen density and rounds half up. For example, 25 dp at density 3.0
     * gives 75.5, then 75 px.
     */
    public static int convertToPixels(Context ctx, int nDP) {
        float conversionScale = ctx.getResources().getDisplayMetrics().density;
        return (int) ((nDP * conversionScale) + 0.5F);
    }


    /**
     * Matches each new template to an old one by id. With a different last-modified date, all
     * segments are downloaded again. With the same date, only segments whose titled file is
     * missing are downloaded. With no old match, all segments are downloaded. Templates present
     * only in the old list are not touched here.
     */
    private void ifModifiedDownloadImage(List<CustomTemplates> mOlderTemplateList,List<CustomTemplates> mNewTemplateList) {
        for (int i = 0; i < mNewTemplateList.size(); i++) {
            CustomTemplates mNewTemplate = mNewTemplateList.get(i);
            CustomTemplates mOldTemplate = getOldTemplateWithId(mNewTemplate.getId(), mOlderTemplateList);
            if (mOldTemplate != null) {
                if (!mNewTemplate.getLastModifiedDate().equals(mOldTemplate.getLastModifiedDate())) {
                    for (int j = 0; j < mNewTemplate.getTemplateSegmentList().size(); j++) {
                        downloadImage(mNewTemplate.getTemplateSegmentList().get(j).getTemplateImageUrl(),mNewTemplate.getTemplateSegmentList().get(j).getTemplateTitle(), mNewTemplate.getTemplateSegmentList().get(j).getTemplateId(), j);
                    }
                    // The new template's id equals the old one's here, because the match was made
                    // on id.
                    int oldTemplateId = mNewTemplate.getId();
                    // The downloads above are only queued, so this deletion runs before any of
                    // their files are written.
                    boolean isUsed = checkDraftWithTemplateId(oldTemplateId);
                    if (!isUsed) {
                        deleteUnusedResources(mOldTemplate);
                    }
                }else{
                    checkIfFileExists(mNewTemplate);
                }
            }else {
                for (int j = 0; j < mNewTemplate.getTemplateSegmentList().size(); j++) {
                    TemplateSegment mTemplateSegment = mNewTemplate.getTemplateSegmentList().get(j);
                    downloadImage(mTemplateSegment.getTemplateImageUrl(),mTemplateSegment.getTemplateTitle(), mTemplateSegment.getTemplateId(), j);
                }
            }
        }
    }

    /**
     * Linear scan that returns the first template with that id, or null if none has it.
     */
    private CustomTemplates getOldTemplateWithId(int newTemplateId, List<CustomTemplates> pCustomTemplates) {
        CustomTemplates mCustomTemplate;
        for (int i = 0; i < pCustomTemplates.size(); i++) {
            mCustomTemplate = pCustomTemplates.get(i);
            if (newTemplateId == pCustomTemplates.get(i).getId()) {
                return mCustomTemplate;
            }
        }
        return null;
    }

    /**
     * For each segment, deletes both the titled file (keyed by template id and segment index) and
     * the raw file (keyed by template id alone).
     */
    private void deleteUnusedResources(CustomTemplates pCustomTemplate) {
        for (int i = 0; i < pCustomTemplate.getTemplateSegmentList().size(); i++) {
            TemplateSegment mTemplateSegment = pCustomTemplate.getTemplateSegmentList().get(i);
            String filePath = TemplateUtils.getTemplateFilePath(mContext, mTemplateSegment.getTemplateId(), i);
            FileIO.deleteFile(mContext, filePath);
            String rawFilePath = TemplateUtils.getRawTemplateFilePath(mContext, mTemplateSegment.getTemplateId());
            FileIO.deleteFile(mContext, rawFilePath);
        }
    }

    /**
     * Only a DAO result of exactly 1 counts as "in use". Any other value, such as 0 or 2, returns
     * false and lets the old files be deleted.
     */
    private boolean checkDraftWithTemplateId(int oldTemplateId) {
        boolean bDraftStatus = false;
        InsightDAO mDbInsightDao = HlLocalDatabaseDAOFactory.getDAOFactory(DAOFactory.PersistentStorageType.HL_LOCAL_DB, mContext).getInsightDAO();
        int val = mDbInsightDao.isDraftExistWithTemplateId(oldTemplateId);
        if(val==1){
            bDraftStatus= true;
        }
        return bDraftStatus;
    }

    /**
     * Only the titled file's presence is checked. A re-download rewrites both the raw and the
     * titled file for that segment.
     */
    private void checkIfFileExists(CustomTemplates mNewTemplate) {
        for (int j = 0; j < mNewTemplate.getTemplateSegmentList().size(); j++) {
            TemplateSegment mTemplateSegment = mNewTemplate.getTemplateSegmentList().get(j);
            String filePath = TemplateUtils.getTemplateFilePath(mContext, mTemplateSegment.getTemplateId() ,j);
            boolean exists = TemplateUtils.isFileExists(mContext, filePath);
            if(!exists){
                downloadImage(mTemplateSegment.getTemplateImageUrl(),mTemplateSegment.getTemplateTitle(), mTemplateSegment.getTemplateId(), j);
            }
        }
    }
}
