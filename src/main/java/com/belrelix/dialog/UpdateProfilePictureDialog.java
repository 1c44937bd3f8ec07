/*
 * Shows a transparent dialog with no title bar and three buttons for changing a profile picture:
 * import from the gallery, remove the current picture, or cancel. The caller passes a
 * "default_picture" flag in the arguments, and when it is true the remove button is hidden. Clicks
 * go through onClick, which dismisses the dialog and, for the first two buttons, notifies the
 * listener given to setListener. The flag is written in onSaveInstanceState and read back when the
 * dialog is recreated.
 */
package com.belrelix.dialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.belrelix.utils.FontUtils;
import com.belrelix.winsight.R;

public class UpdateProfilePictureDialog extends DialogFragment implements View.OnClickListener{

    @Bind(R.id.update_profile_dialog_gallery)
    Button mImportFromGalleryBtn;

    @Bind(R.id.update_profile_dialog_remove)
    Button mRemoveExistingBtn;

    @Bind(R.id.update_profile_dialog_cancel)
    Button mCancelBtn;

    @Bind(R.id.tv_dialog_title)
    TextView mDialogTitle;

    /**
     * True when the current picture is the default one; it hides the remove button in initViews
     * and stays false when no arguments are given.
     */
    private boolean mDefaultPicture = false;

    /**
     * Stays null until setListener is called; onClick checks for null, so a dialog without a
     * listener only dismisses itself.
     */
    private UpdateProfilePictureDialogListener mListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_update_profile_picture,container);
        // Android only accepts window feature requests before content is added to the window, so
        // this has to happen here and not after the dialog is shown.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        //Setting up the dialog transparent window
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        Bundle extras = this.getArguments();
        if(extras!= null) {
            mDefaultPicture = extras.getBoolean("default_picture");
        }

        // Must run before initViews and initListeners, because both use the bound button and title
        // fields.
        ButterKnife.bind(this, view);

        initViews(view);
        initListeners();

        // A restored flag replaces the value from the arguments, so onSaveInstanceState writes it
        // again on the next save.
        if(savedInstanceState!= null) {
            mDefaultPicture = savedInstanceState.getBoolean("default_picture");
        }
        return view;
    }

    private void initListeners(){
        mImportFromGalleryBtn.setOnClickListener(this);
        mRemoveExistingBtn.setOnClickListener(this);
        mCancelBtn.setOnClickListener(this);
    }

    private void initViews(View parentView) {
        FontUtils.setButtonFont(getActivity(), FontUtils.FONT_ROBOTO_LIGHT,
                mImportFromGalleryBtn, mRemoveExistingBtn, mCancelBtn);
        FontUtils.setTextViewFont(getActivity(), FontUtils.FONT_ROBOTO_MEDIUM,
                mDialogTitle);

        if(mDefaultPicture){
            mRemoveExistingBtn.setVisibility(View.GONE);
        }
    }


    @Override
    public void onClick(View v) {
        // Each case dismisses the dialog before calling the listener, so the listener runs with
        // the dialog already closing.
        switch (v.getId()){
            case R.id.update_profile_dialog_gallery:
                dismiss();
                if(mListener!=null){
                    mListener.onImportFromGallerySelected();
                }

                break;
            case R.id.update_profile_dialog_remove:
                dismiss();
                if(mListener!=null){
                    mListener.onRemoveExistingSelected();
                }

                break;
            case R.id.update_profile_dialog_cancel:
                dismiss();
                break;
        }
    }

    public void setListener(UpdateProfilePictureDialogListener listener) {
        this.mListener = listener;
    }

    public interface UpdateProfilePictureDialogListener{
        void onImportFromGallerySelected();
        void onRemoveExistingSelected();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("default_picture", mDefaultPicture);
    }
}
