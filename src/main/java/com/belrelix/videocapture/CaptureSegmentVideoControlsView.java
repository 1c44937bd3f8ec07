/*
 * Shows one of four control pages of a segment-capture screen and forwards taps on its controls to
 * a listener. It is a ViewFlipper whose children sit at indices 0 to 3: first preview, recording,
 * second preview and playback, the same numbers HlVideoCaptureModel uses for its stage constants.
 * Controls are looked up by ID once inflation finishes. Each switch method stops any automatic
 * flipping, chooses a fade or no animation, shows its page and sets which of the four controls
 * accept clicks. onClick then maps the tapped view to one listener callback.
 */
package com.belrelix.videocapture;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.belrelix.utils.FontUtils;
import com.belrelix.winsight.R;

public class CaptureSegmentVideoControlsView extends ViewFlipper implements View.OnClickListener {

    private View playButton;
    private View recordAgainButton;
    private Context mContext;

    private Button recordButton;
    private View stopRecordButton;
    private TextView stopRecordTextView;
    private TextView tvDuration;

    public static interface CaptureVideoControlsEventListener {

        public void onRecordButtonClicked(CaptureSegmentVideoControlsView controlsView);

        public void onStopRecordClicked(CaptureSegmentVideoControlsView controlsView);

        public void onPlayButtonClicked(CaptureSegmentVideoControlsView controlsView);

        public void onRecordAgainButtonclicked(CaptureSegmentVideoControlsView controlsView);

    }

    /**
     * Null until setEventListener is called; while it is null, onClick drops every tap.
     */
    private CaptureVideoControlsEventListener listener;

    public void setEventListener(CaptureVideoControlsEventListener listener) {
        this.listener = listener;
    }

    public CaptureSegmentVideoControlsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CaptureSegmentVideoControlsView(Context context) {
        super(context);
        init(context);
    }

    /**
     * Keeps the context for the font calls in setupView and the animation loading in
     * setFlippingAnimation, both of which run later.
     */
    private void init(Context context) {

        mContext = context;

    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Lookups must wait until the XML children are inflated. setupListeners then calls each
        // found view with no null check, so every ID must exist in the inflated layout.
        setupView();
        setupListeners();
    }

    private void setupListeners() {
        recordButton.setOnClickListener(this);
        stopRecordButton.setOnClickListener(this);
        playButton.setOnClickListener(this);
        recordAgainButton.setOnClickListener(this);
    }

    /**
     * The record view must be a Button and the two text views TextViews, or the casts throw
     * ClassCastException. The stop, play and record-again controls may be any View.
     */
    private void setupView() {

        recordButton = (Button) findViewById(R.id.btn_record_insight_video_capture);
        stopRecordButton = findViewById(R.id.stop_recording_insight_video_capture_layout);
        playButton = findViewById(R.id.rl_play_video_capture_lay);
        recordAgainButton = findViewById(R.id.rl_record_again_video_capture_lay);
        stopRecordTextView = (TextView) findViewById(R.id.stop_recording_insight_video_capture_text_view);
        tvDuration = (TextView) findViewById(R.id.txt_duration);

        FontUtils.setTextViewFont(mContext, FontUtils.FONT_ROBOTO_LIGHT, stopRecordTextView);
        FontUtils.setButtonFont(mContext, FontUtils.FONT_ROBOTO_LIGHT, recordButton);


    }

    public void setRecordButtonText(String text) {
        recordButton.setText(text);
    }

    public void setRecordButtonDuration(int duration) {
        // Appends a seconds suffix, so a duration of 30 shows as the text 30s.
        tvDuration.setText(duration + "s");
    }

    /**
     * This method returns the text of the button
     */
    public String getRecordButtonText() {
        return recordButton.getText().toString();
    }

    /**
     * Page 0: only the record button responds.
     */
    public void switchToPreviewFirstStageLayout(boolean animate) {
        stopPreviousFlip();
        setFlippingAnimation(animate);
        setDisplayedChild(0);
        recordButton.setClickable(true);
        stopRecordButton.setClickable(false);
        playButton.setClickable(false);
        recordAgainButton.setClickable(false);
    }

    /**
     * Page 1: only the stop control responds, so the record button cannot fire again while this
     * page shows.
     */
    public void switchToRecordLayout(boolean animate) {
        stopPreviousFlip();
        setFlippingAnimation(animate);
        setDisplayedChild(1);
        recordButton.setClickable(false);
        stopRecordButton.setClickable(true);
        playButton.setClickable(false);
        recordAgainButton.setClickable(false);
    }

    /**
     * Page 2: play and record-again respond, while record and stop are turned off.
     */
    public void switchToPreviewSecondStageLayout(boolean animate) {
        stopPreviousFlip();
        setFlippingAnimation(animate);
        setDisplayedChild(2);
        recordButton.setClickable(false);
        stopRecordButton.setClickable(false);
        playButton.setClickable(true);
        recordAgainButton.setClickable(true);
    }

    /**
     * Page 3 turns off all four controls, so no listener callback can fire until a switch method
     * or setRecordButtonClickable enables one again.
     */
    public void switchToPlaybackLayout(boolean animate) {
        stopPreviousFlip();
        setFlippingAnimation(animate);
        setDisplayedChild(3);
        recordButton.setClickable(false);
        stopRecordButton.setClickable(false);
        playButton.setClickable(false);
        recordAgainButton.setClickable(false);
    }

    /**
     * Has the same clickability effect as the playback page but leaves the shown page as it is.
     */
    public void disableAllViews() {
        recordButton.setClickable(false);
        stopRecordButton.setClickable(false);
        playButton.setClickable(false);
        recordAgainButton.setClickable(false);
    }

    /**
     * Changes only the record button, so it can override what the last switch method set.
     */
    public void setRecordButtonClickable(boolean isClickable) {
        recordButton.setClickable(isClickable);
    }

    /**
     * A running auto-flip would move on from the page just chosen, so it is stopped before
     * setDisplayedChild.
     */
    private void stopPreviousFlip() {
        if (isFlipping())
            stopFlipping();
    }

    /**
     * Passing null removes the in and out animations, so setDisplayedChild swaps pages at once.
     */
    private void setFlippingAnimation(boolean animate) {
        if (animate) {
            setInAnimation(mContext, R.anim.fade_in_anim);
            setOutAnimation(mContext, R.anim.fade_out_anim);
        } else {
            setInAnimation(null);
            setOutAnimation(null);
        }
    }

    @Override
    public void onClick(View v) {
        // Compares by identity against the four stored views; a click on any other view, or with
        // no listener set, does nothing.
        if (listener != null) {

            if (v == recordButton) {

                listener.onRecordButtonClicked(this);

            } else if (v == stopRecordButton) {

                listener.onStopRecordClicked(this);

            } else if (v == playButton) {

                listener.onPlayButtonClicked(this);

            } else if (v == recordAgainButton) {

                listener.onRecordAgainButtonclicked(this);

            }
        }
    }

}
