package com.belrelix.custom_template;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;

import com.belrelix.common.BaseViewActivity;
import com.belrelix.domain.CustomTemplates;
import com.belrelix.io.FileIO;
import com.belrelix.utils.Constants;
import com.belrelix.utils.TextFormatUtils;
import com.belrelix.utils.ThemeUtils;
import com.belrelix.winsight.R;
/**
 * Creates a video template ("CREATE_TEMPLATE" true) or edits the one in the "EDIT_TEMPLATE" extra.
 * EditTemplateView does the screen's work and its EditTemplateController saves or deletes the
 * template and finishes this activity. Back asks before dropping unsaved changes.
 */
public class EditTemplateActivity extends BaseViewActivity {

    private EditTemplateView mEditTemplateView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mEditTemplateView = (EditTemplateView) LayoutInflater.from(this).inflate(R.layout.activity_edit_template, null);
        setContentView(mEditTemplateView);

        boolean isNewTemplate = getIntent().getBooleanExtra("CREATE_TEMPLATE", false);
        setTitle(getResources().getString(isNewTemplate ? R.string.add_template : R.string.edit_template));
        setSubtitle(null);

        // The view compares the edited template with the extra read again from the intent, so it
        // is read here through getExtras() in the same way.
        CustomTemplates template = isNewTemplate ? new CustomTemplates()
                : (CustomTemplates) getIntent().getExtras().getParcelable("EDIT_TEMPLATE");
        mEditTemplateView.processTemplate(template, isNewTemplate);
    }

    @Override
    public void onActivityResult(int request, int response, Intent data) {
        super.onActivityResult(request, response, data);
        // Request 100 is the gallery pick of the selected segment's background image.
        if (request == 100 && response == Activity.RESULT_OK) {
            String path = TextFormatUtils.uriToRealPath(this, data.getData());
            mEditTemplateView.populateThumbnail(
                    FileIO.getScaledThumbnailFromFile(path, Constants.HL_VIDEO_WIDTH, Constants.HL_VIDEO_HEIGHT));
        }
    }

    @Override
    public void onBackPressed() {
        if (!mEditTemplateView.isTemplateEdited()) {
            super.onBackPressed();
            return;
        }
        new AlertDialog.Builder(this)
                .setTitle(getResources().getString(R.string.video_template))
                .setMessage(getResources().getString(R.string.template_discard_alert_msg))
                .setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                })
                .setNegativeButton(getResources().getString(R.string.no), null)
                .show();
    }

    @Override
    public void applyBackgroundTheme() {
        ThemeUtils.applyBackgroundTheme(this, ThemeUtils.getSkinColor(this, 0f), mEditTemplateView);
    }
}
