/*
 * Hosts a segmented video capture screen: a camera preview, playback of the recorded clip, and a
 * set of per-segment control panels. After inflation it binds its child views and builds the
 * camera, preview player and recorder. It then registers itself as the listener for those objects
 * and for every panel. Taps, drags, playback completion and camera failures are turned into
 * INSIGHT_ segment ids and forwarded to an EventListener, which drives recording and playback
 * through the public configure, start, stop and render methods. Two self-reposting runnables
 * animate the record countdown and the playback progress until they are removed. Templates stored
 * in UserConfig choose which of the four panel layouts is shown and how long each segment may
 * record, and a popup lets the user pick another template.
 */
package com.belrelix.videocapture;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ViewFlipper;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.belrelix.adapters.TemplateListAdapter;
import com.belrelix.custom_template.EditTemplateActivity;
import com.belrelix.db.UserConfig;
import com.belrelix.domain.Community;
import com.belrelix.domain.CustomTemplates;
import com.belrelix.domain.TemplateSegment;
import com.belrelix.domain.User;
import com.belrelix.io.FileIO;
import com.belrelix.media.HLCamera;
import com.belrelix.media.HLMediaRecorder;
import com.belrelix.media.HLPreviewPlayer;
import com.belrelix.utils.Constants;
import com.belrelix.utils.FontUtils;
import com.belrelix.utils.Logger;
import com.belrelix.utils.TemplateUtils;
import com.belrelix.winsight.R;
import com.joshdholtz.sentry.Sentry;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The view itself listens to the camera, player, recorder, both seek bars, both buttons, the
 * panels and audio focus. Callbacks tell their sources apart by comparing the argument with the
 * bound fields.
 */
public class HlVideoCaptureView extends RelativeLayout implements
        HLCamera.HLCameraListener, HLPreviewPlayer.HLPreviewPlayerListener, MediaRecorder.OnErrorListener, SeekBar.OnSeekBarChangeListener, View.OnClickListener, MediaPlayer.OnCompletionListener, CaptureSegmentVideoControlsView.CaptureVideoControlsEventListener, AudioManager.OnAudioFocusChangeListener {

    /**
     * Set by requestAudioFocus and read by closeCamera to give focus back. It stays null until a
     * preview start has asked for focus.
     */
    private AudioManager mAudioManager;
    private Context mContext;
    private HLCamera mCamera;
    private HLMediaRecorder mRecorder;
    private HLPreviewPlayer mPlayer;
    /**
     * Toggled by the camera surface callbacks; openCamera and startPreview do nothing while it is
     * false.
     */
    private boolean surfaceAvailable = false;
    /**
     * Toggled by the player surface callbacks and reported through isPlayerSurfaceAvailable.
     */
    private boolean playerSurfaceAvailable = false;
    /**
     * Filled only by setScreenSize. onProgressChanged scales the overlay weights by this width, so
     * before that call both weights come out as 0.
     */
    private int screenWidth;
    private int screenHeight;

    /**
     * preparePopUp replaces this with the filtered list, and computeTemplatesSegments replaces it
     * with the full stored list.
     */
    private List<CustomTemplates> mCustomTemplatesList;
    private ViewFlipper storyBoardSettingsSelectionViewFlipper;

    /**
     * getSegmentId maps a panel to one of these ids, getSegment maps an id back to its panel, and
     * the ids are the what values passed to EventListener. INSIGHT_UNKNOWN marks events that are
     * not tied to a panel, such as the stop-playback button or the record timer reaching its
     * limit.
     */
    public final static int INSIGHT_UNKNOWN = -1;
    public final static int INSIGHT_FULL_CONTENT = 0;
    public final static int INSIGHT_CONTEXT = 1;
    public final static int INSIGHT_KEY_POINTS = 2;
    public final static int INSIGHT_NEXT_STEPS = 3;
    public final static int INSIGHT_FIRST_SEGMENT = 4;
    public final static int INSIGHT_SECOND_SEGMENT = 5;
    public final static int INSIGHT_FOUR_FIRST_SEGMENT = 6;
    public final static int INSIGHT_FOUR_SECOND_SEGMENT = 7;
    public final static int INSIGHT_FOUR_THIRD_SEGMENT = 8;
    public final static int INSIGHT_FOUR_FOURTH_SEGMENT = 9;

    /**
     * May be null until setEventListener runs; several callbacks check for null before using it.
     */
    private EventListener mListener;

    /**
     * Created anew by each showPopUpWindow call. Footer clicks, item clicks and onEditClicked
     * dismiss it.
     */
    private PopupWindow popupWindow;
    private TemplateListAdapter mTemplateListAdapter;

    /**
     * A Runnable whose counters can be reset before it is posted again, as startRecordMovingBar
     * does.
     */
    private interface MyRunner extends Runnable {
        void init(int maxDuration);
    }

    /**
     * One control panel per possible segment: full content for the single layout, context, key
     * points and next steps for three, two panels for two, and four for four.
     */
    @Bind(R.id.video_control_lay_full_content)
    CaptureSegmentVideoControlsView fullContentControlView;
    @Bind(R.id.video_control_lay_context)
    CaptureSegmentVideoControlsView contextControlView;
    @Bind(R.id.video_control_lay_key_points)
    CaptureSegmentVideoControlsView keyPointsControlView;
    @Bind(R.id.video_control_lay_next_steps)
    CaptureSegmentVideoControlsView nextStepsControlView;
    @Bind(R.id.video_control_lay_first_segment)
    CaptureSegmentVideoControlsView firstSegmentControlView;
    @Bind(R.id.video_control_lay_second_segment)
    CaptureSegmentVideoControlsView secondSegmentControlView;
    @Bind(R.id.video_control_lay_four_first_segment)
    CaptureSegmentVideoControlsView fourFirstSegmentControlView;
    @Bind(R.id.video_control_lay_four_second_segment)
    CaptureSegmentVideoControlsView fourSecondSegmentControlView;
    @Bind(R.id.video_control_lay_four_third_segment)
    CaptureSegmentVideoControlsView fourThirdSegmentControlView;
    @Bind(R.id.video_control_lay_four_fourth_segment)
    CaptureSegmentVideoControlsView fourFourthSegmentControlView;

    /**
     * mPreview shows the camera and mVideoView shows playback; the render methods switch which one
     * is visible.
     */
    @Bind(R.id.txtr_view_preview)
    TextureView mPreview;
    @Bind(R.id.txtr_view_video)
    TextureView mVideoView;

    @Bind(R.id.Progressbar_play_video)
    ProgressBar mProgressBar;
    @Bind(R.id.Progressbar_record_video)
    ProgressBar mProgressBarRecord;

    @Bind(R.id.iv_camera_switch)
    ImageView switchCamera;
    @Bind(R.id.iv_video_stop)
    ImageView stopVideoPlay;
    @Bind(R.id.iv_overlay)
    RelativeLayout overlayVideoView;
    @Bind(R.id.iv_overlay_dummy)
    RelativeLayout overlayVideoViewDummy;


    @Bind(R.id.rl_play_video_main_lay)
    RelativeLayout videoPlayMainLay;
    @Bind(R.id.rl_record_video_main_lay)
    RelativeLayout videoRecordMainLay;

    @Bind(R.id.sb_SeekBar_play_video)
    SeekBar mseeSeekBar;
    @Bind(R.id.sb_SeekBar_record_video)
    SeekBar mSeekBarRecord;
    @Bind(R.id.top_text_sec)
    TextView secondsText;
    @Bind(R.id.video_capture_status_msg)
    TextView captureStatusMsg;

    /**
     * Holds the same object as rlParams (see setupViews), so margins written through either name
     * change the one params instance that secondsText uses.
     */
    private RelativeLayout.LayoutParams secondsTextInitialParams;

    private RelativeLayout.LayoutParams rlParams;

    /**
     * The two overlay strips in the record bar are weighted against each other, splitting the
     * width between the elapsed part and the remaining part.
     */
    private LinearLayout.LayoutParams lParams1;

    private LinearLayout.LayoutParams lParams2;

    /**
     * Ticks once a second while recording: it adds 1000 ms to the elapsed count, reposts itself,
     * then updates both record bars. It keeps running until renderSecondStagePreviewView removes
     * it. When the count equals maxDuration exactly, it restarts from 0 and asks the listener to
     * stop. The limit is therefore reached only when maxDuration is a multiple of 1000; with 30000
     * that happens on the thirtieth tick.
     */
    private MyRunner onEverySecondRecord = new MyRunner(){
        private final int TIME_REPEATING_WINDOW = 1000;
        private int recordProgress;
        private int maxDuration;
        @Override
        public void run() {
            recordProgress += TIME_REPEATING_WINDOW;
            // The next tick is posted before anything else, so a tick that reaches the limit still
            // schedules another one.
            mSeekBarRecord.postDelayed(onEverySecondRecord, TIME_REPEATING_WINDOW);

            if(mSeekBarRecord!=null) {
                mSeekBarRecord.setProgress(recordProgress);
                mProgressBarRecord.setProgress(recordProgress);
            }

            if(recordProgress==maxDuration){
                recordProgress=0;
                // INSIGHT_UNKNOWN tells the listener that the stop came from the timer rather than
                // from a panel.
                if(mListener!=null) mListener.onStopRecorder(HlVideoCaptureView.INSIGHT_UNKNOWN);
            }
        }
        @Override
        public void init(int maxDuration){
            recordProgress = 0;
            this.maxDuration = maxDuration;
        }
    };

    /**
     * Polls the player once a second and copies its position onto both playback bars. It stops
     * reposting once the position reaches the bar's maximum, and renderSecondStagePreviewView also
     * removes it.
     */
    private Runnable onEverySecond = new Runnable(){
        private final int TIME_REPEATING_WINDOW = 1000;

        @Override
        public void run() {
            Logger.d(Logger.LogFor.HL_CAPTURE,"HlVideoCapture","%s" , "onEverySecond()");

            if(mseeSeekBar!=null) {
                mseeSeekBar.setProgress(mPlayer.getCurrentPosition());
                mProgressBar.setProgress(mPlayer.getCurrentPosition());
            }

            // The max is the clip duration set by enablePlaybackProgressBar. For a 12000 ms clip,
            // the first tick whose position is at or past 12000 posts no further tick.
            if(mPlayer.getCurrentPosition()<mseeSeekBar.getMax())
                mseeSeekBar.postDelayed(onEverySecond, TIME_REPEATING_WINDOW);
        }
    };

    /**
     * The constructors only store the context. Child views do not exist yet at this point, so all
     * setup waits for onFinishInflate.
     */
    public HlVideoCaptureView(Context context) {
        super(context);
        init(context);
    }

    public HlVideoCaptureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public HlVideoCaptureView(Context context, AttributeSet attrs, int defStyle){
        super(context,attrs,defStyle);
        init(context);
    }

    private void init(Context c){
        mContext = c;
    }

    /**
     * ButterKnife.bind must run first because setupViews reads the fields it fills. setupMedia
     * must create the camera, player and recorder before setupListeners registers on them.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        ButterKnife.bind(this);

        setupViews();
        setupMedia();
        setupListeners();
        setupFonts();
    }

    /**
     * The context is cast to Activity here and in alert, so the view must be inflated with an
     * Activity context. The camera draws into mPreview and the player into mVideoView.
     */
    private void setupMedia(){
        mCamera = new HLCamera((Activity)mContext, mPreview, Constants.HL_VIDEO_WIDTH, Constants.HL_VIDEO_HEIGHT);
        mPlayer = new HLPreviewPlayer(mContext, mVideoView);
        mRecorder = new HLMediaRecorder();
    }

    private void setupFonts(){
        FontUtils.setTextViewFont(mContext,FontUtils.FONT_ROBOTO_LIGHT,secondsText);
        FontUtils.setTextViewFont(mContext,FontUtils.FONT_ROBOTO_LIGHT,captureStatusMsg);
    }

    /**
     * Registers this view on every source. The prepared listener only logs and passes no readiness
     * signal on.
     */
    private void setupListeners(){
        mCamera.setHLCameraListener(this);

        mPlayer.setHLPreviewPlayerListener(this);

        mRecorder.setOnErrorListener(this);

        mSeekBarRecord.setOnSeekBarChangeListener(this);

        mseeSeekBar.setOnSeekBarChangeListener(this);

        mPlayer.setOnCompletionListener(this);

        switchCamera.setOnClickListener(this);
        stopVideoPlay.setOnClickListener(this);

        mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                Logger.d(Logger.LogFor.HL_CAPTURE,"HlVideoCapture","mPlayer" , "PREPARED");
            }
        });
    }

    private View backgroundView;
    /**
     * Connects each panel to this view and captures the layout params that onProgressChanged edits
     * later. The casts require overlayVideoView and overlayVideoViewDummy to sit inside a
     * LinearLayout and secondsText inside a RelativeLayout; otherwise a ClassCastException is
     * thrown.
     */
    private void setupViews(){

        backgroundView = findViewById(R.id.video_capture_background_layout);
        storyBoardSettingsSelectionViewFlipper = (ViewFlipper) findViewById(R.id.story_board_settings_selection_view_flipper);

        fullContentControlView.setEventListener(this);
        contextControlView.setEventListener(this);
        keyPointsControlView.setEventListener(this);
        nextStepsControlView.setEventListener(this);
        firstSegmentControlView.setEventListener(this);
        secondSegmentControlView.setEventListener(this);
        fourFirstSegmentControlView.setEventListener(this);
        fourSecondSegmentControlView.setEventListener(this);
        fourThirdSegmentControlView.setEventListener(this);
        fourFourthSegmentControlView.setEventListener(this);

        lParams1 = (LinearLayout.LayoutParams) overlayVideoView.getLayoutParams();
        lParams2 = (LinearLayout.LayoutParams) overlayVideoViewDummy.getLayoutParams();

        rlParams = (RelativeLayout.LayoutParams) secondsText.getLayoutParams();

        // Copies the reference, not the values, so edits through secondsTextInitialParams and
        // rlParams reach the same object and the original margins are not kept anywhere.
        secondsTextInitialParams = rlParams;

    }

    /**
     * For the record bar it redraws the countdown. The elapsed and remaining times become overlay
     * weights scaled to screenWidth, and secondsText shows the whole seconds left, with a colour
     * and position that change near the end. Example with screenWidth 1080, max 30000 and progress
     * 12000: the weights are 1080*12000/30000 = 432 and 1080*18000/30000 = 648, 18 seconds are
     * left, and the left margin is 432 - 50 = 382. For the playback bar, only user drags matter,
     * and they seek the player.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        int secondsLeft=0;
        int leftValue;
        int rightValue;
        int progressChangeRatio;
        int progressChangeRatioright;
        int defaultLeftMargin=50;

        if(seekBar==mSeekBarRecord){
            leftValue = progress;
            rightValue = seekBar.getMax() - progress;

            progressChangeRatio = ((screenWidth * leftValue) / seekBar.getMax());

            progressChangeRatioright = ((screenWidth * rightValue) / seekBar.getMax());

            // Integer division floors, so 2999 ms remaining shows as 2 seconds.
            secondsLeft = rightValue / 1000;

            lParams1.weight = progressChangeRatio;

            overlayVideoView.requestLayout();

            Logger.d(Logger.LogFor.HL_CAPTURE, "HlVideoCapture", "remaining sec", "=" + secondsLeft);

            secondsText.setText(secondsLeft + " " + getResources().getString(R.string.sec));

            // 4 or 5 seconds left give the yellow background. 3 seconds falls into neither branch
            // and keeps the background set before. 2 or fewer give red and pull the text 90 rather
            // than 50 pixels left of the boundary.
            if (secondsLeft>3 && secondsLeft<=5){
                secondsText.setBackground(getResources().getDrawable(R.drawable.bg_capture_video_seconds_yellow));
                secondsTextInitialParams.topMargin = 35;
                secondsText.setPadding(10,4,10,4);
                secondsText.requestLayout();
            }
            else if(secondsLeft<=2){
                secondsText.setBackground(getResources().getDrawable(R.drawable.bg_capture_video_seconds_red));
                secondsTextInitialParams.topMargin = 35;
                secondsText.setPadding(10,4,10,4);
                secondsText.requestLayout();
                defaultLeftMargin = 90;
            }
            // At 0 seconds the text gets its initial look back and both overlays drop to weight 0.
            if (secondsLeft==0){
                resetSecondsTextParams();
                lParams1.weight = 0;
                progressChangeRatio=0;
                progressChangeRatioright=0;
            }

            // The margin moves only from the third second on. With max 30000 the bound is 28, so
            // the text stays put while 29 or 30 seconds remain.
            if(secondsLeft>0 && secondsLeft<=(seekBar.getMax()/ 1000) - 2){
                rlParams.leftMargin = progressChangeRatio -defaultLeftMargin;
                secondsText.setLayoutParams(rlParams);
                secondsText.requestLayout();
            }
            lParams2.weight = progressChangeRatioright;

            overlayVideoViewDummy.requestLayout();
        }else if(seekBar==mseeSeekBar){
            // setProgress calls from onEverySecond arrive with fromUser false, so they never seek
            // the player.
            if(fromUser){
                mPlayer.seekTo(progress);
                seekBar.setProgress(progress);
                Logger.d(Logger.LogFor.HL_CAPTURE,"HlVideoCapture","%s" , "SEEK BAR PROGRESS " + progress);
            }
        }
    }


    /**
     * The record bar is disabled while a touch is in progress and re-enabled in
     * onStopTrackingTouch. The playback bar branch does nothing.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        if(seekBar==mSeekBarRecord){
            seekBar.setEnabled(false);
        }else if(seekBar==mseeSeekBar){

        }
    }


    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if(seekBar==mSeekBarRecord){
            seekBar.setEnabled(true);
        }else if(seekBar==mseeSeekBar){

        }
    }

    /**
     * Recorder errors are only logged; nothing stops the recorder or informs the listener.
     */
    @Override
    public void onError(MediaRecorder mr, int what, int extra) {
        Logger.e(Logger.LogFor.HL_CAPTURE,"HlVideoCapture","Error while recording %d, %d" , what, extra);
    }

    /**
     * Called by the camera when it is ready. Any exception while opening it or starting the
     * preview is reported to Sentry and shown in a non-cancelable alert, whose OK button leaves
     * the screen through onBackPressed.
     */
    @Override
    public void onHLCameraReady() {
        try {
            openCamera();
            startPreview();
        } catch (Exception e) {
            Sentry.captureException(new Throwable(mContext.getResources().getString(R.string.camera_not_supported),e));
            alert(mContext, mContext.getResources().getString(R.string.camera_not_supported),mContext.getResources().getString(R.string.title_dummy));
        }
    }

    /**
     * Both buttons only forward to the listener and change nothing in the view itself. With no
     * listener set, a tap has no effect.
     */
    @Override
    public void onClick(View v) {
        Logger.d(Logger.LogFor.HL_CAPTURE,"HlVideoCapture","%s" , "HlVideoCaptureView : onClick()");
        if (v==switchCamera){
           Logger.d(Logger.LogFor.HL_CAPTURE,"HlVideoCapture","%s" , "Switch camera pressed");
            if(mListener!=null) mListener.onSwitchCamera();
        }else if(v==stopVideoPlay){
            Logger.d(Logger.LogFor.HL_CAPTURE,"HlVideoCapture","%s" , "Playback stop pressed");
            if(mListener!=null) mListener.onStopPlayback(HlVideoCaptureView.INSIGHT_UNKNOWN);
        }
    }

    public void setEventListener(EventListener listener){
        mListener = listener;
    }

    public void useFrontCamera(){
        mCamera.useFrontCamera();
    }

    public void useBackCamera(){
        mCamera.useBackCamera();
    }

    /**
     * Reads the camera's current device, video size and orientation, so call it after the camera
     * is open and after any switch between front and back.
     */
    public void configureRecorder(String videoFilePath){
        mRecorder.configure(mCamera.getCamera(), mCamera.getVideoSize(), mCamera.getOrientation(), videoFilePath);
    }

    /**
     * prepare must come before start. Failures reset the recorder and are thrown to the caller as
     * unchecked exceptions.
     */
    public synchronized void startRecording(int what){
        if(mRecorder!=null) {
            try {
                mRecorder.prepare();
                mRecorder.start();
            } catch (IllegalStateException e) {
                e.printStackTrace();
                mRecorder.reset();
                throw e;
            } catch (IOException e) {
                e.printStackTrace();
                mRecorder.reset();
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * The reset after stop prepares the recorder for the next configureRecorder call;
     * releaseRecorder is a separate step.
     */
    public synchronized void stopRecording(){
        if(mRecorder!=null) {
            mRecorder.stop();
            mRecorder.reset();
        }
    }

    public void releaseRecorder(){
        mRecorder.release();
    }

    /**
     * Sets the data source, then the flip, then prepares. Every listed exception is only printed,
     * so a bad path leaves the player unprepared without the caller learning of it.
     */
    public void configurePlayer(String videoFilePath, boolean flip){
        Logger.d(Logger.LogFor.HL_CAPTURE,"HlVideoCapture","%s" , "configurePlayer() : STARTED");
        try {
            mPlayer.setDataSource(videoFilePath);
            mPlayer.enableFlip(flip);
            mPlayer.prepare();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void startPlayback(){
        if(mPlayer!=null)
            mPlayer.start();
    }

    /**
     * The reset after stop lets configurePlayer give the player a new data source.
     */
    public void stopPlayback(){
        if(mPlayer!=null) {
            mPlayer.stop();
            mPlayer.reset();
        }
    }

    /**
     * Restores the white countdown look with a left margin of 5 and a top margin of 35. The
     * margins are written after setLayoutParams, but on the same object, so requestLayout picks
     * them up.
     */
    private void resetSecondsTextParams(){
        secondsText.setVisibility(View.VISIBLE);
        secondsText.setBackgroundResource(R.drawable.bg_capture_video_seconds_white);
        secondsText.setLayoutParams(secondsTextInitialParams);
        secondsTextInitialParams.leftMargin = 5;
        secondsTextInitialParams.topMargin = 35;
        secondsText.setPadding(10,4,10,4);
        secondsText.requestLayout();
    }

    public boolean isCameraOpen(){
        // state 2 is the camera's opened state
        return mCamera.getState()==2;
    }

    /**
     * Audio focus is handed back only if a preview start asked for it, since mAudioManager stays
     * null until then.
     */
    public void closeCamera(){
        Logger.d(Logger.LogFor.HL_CAPTURE,"HlVideoCapture","%s" , "HlVideoCaptureView : closeCamera() ");
        if(mCamera!=null) {
            Logger.d(Logger.LogFor.HL_CAPTURE,"HlVideoCapture","%s" , "camera state : " + mCamera.getState());
            mCamera.close();
            if(mAudioManager!=null)
                mAudioManager.abandonAudioFocus(this);
        }else {
            Logger.d(Logger.LogFor.HL_CAPTURE,"HlVideoCapture","%s" , "camera null ");
        }
    }

    /**
     * Opens only when the camera surface exists and the camera is not already in its opened state,
     * so repeated calls do not reopen it.
     */
    public void openCamera(){
        Logger.d(Logger.LogFor.HL_CAPTURE,"HlVideoCapture","%s" , "HlVideoCaptureView : openCamera() ");
        if(surfaceAvailable){
            if(mCamera!=null) {
                Logger.d(Logger.LogFor.HL_CAPTURE,"HlVideoCapture","%s" , "camera state : " + mCamera.getState());
                if(!isCameraOpen())
                    mCamera.open();
            }else {
                Logger.d(Logger.LogFor.HL_CAPTURE,"HlVideoCapture","%s" , "camera null ");
            }
        }
    }

    /**
     * The preview starts only once audio focus is granted; a refusal is logged and the preview
     * stays off. An IOException from the camera goes to Sentry and to the same leave-the-screen
     * alert that onHLCameraReady uses.
     */
    public void startPreview(){
        if(surfaceAvailable){
            try {
                if(requestAudioFocus())
                    mCamera.startPreview();
                else
                    Logger.e(Logger.LogFor.HL_CAPTURE, "HlVideoCapture", "Error requesting audio focus");
            } catch (IOException e) {
                e.printStackTrace();
                Sentry.captureException(new Throwable(mContext.getResources().getString(R.string.camera_not_supported),e));
                alert(mContext, mContext.getResources().getString(R.string.camera_not_supported),mContext.getResources().getString(R.string.title_dummy));
            }
        }

    }

    /**
     * Requests lasting focus on the music stream with this view as the change listener;
     * onAudioFocusChange ignores any later change.
     */
    private boolean requestAudioFocus(){
        mAudioManager =  (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        int audioFocus = mAudioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        return audioFocus==AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
    }

    public void stopPreview(){
        mCamera.stopPreview();
    }

    @Override
    public void onHLCameraSurfaceDestroyed() {
        surfaceAvailable = false;
    }

    @Override
    public void onHLCameraSurfaceAvailable() {
        surfaceAvailable = true;
    }

    /**
     * Stops any automatic flipping and sets fade animations, so later setDisplayedChild calls
     * switch layouts with a fade.
     */
    private void initViewFlipper(ViewFlipper v){
        if (v.isFlipping()) {
            v.stopFlipping();
        }
        v.setInAnimation(mContext, R.anim.fade_in_anim);
        v.setOutAnimation(mContext, R.anim.fade_out_anim);

    }

    /**
     * Must be called before recording, or the countdown overlays get zero weights.
     */
    public void setScreenSize(int screenWidth, int screenHeight) {
        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;
    }

    /**
     * Resets the countdown text and timer state, sets both record bars to the limit in
     * milliseconds, and posts the first tick one second later. Posting on a view runs each tick on
     * the UI thread.
     */
    public void startRecordMovingBar(int maxRecordDuration){
        resetSecondsTextParams();
        onEverySecondRecord.init(maxRecordDuration);
        mSeekBarRecord.setMax(maxRecordDuration);
        mProgressBarRecord.setMax(maxRecordDuration);
        mSeekBarRecord.postDelayed(onEverySecondRecord, 1000);
    }

    /**
     * A clip that plays to its end is reported exactly like a tap on the stop button, with
     * INSIGHT_UNKNOWN.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        if(mListener!=null)
            mListener.onStopPlayback(HlVideoCaptureView.INSIGHT_UNKNOWN);
    }

    /**
     * Needs a prepared player, so that getDuration returns the clip length in milliseconds. Both
     * playback bars take that as their max, and the first poll runs after one second.
     */
    public void enablePlaybackProgressBar(){
        int duration = mPlayer.getDuration();
        mseeSeekBar.setMax(duration);
        mProgressBar.setMax(duration);
        mseeSeekBar.postDelayed(onEverySecond, 1000);
    }

    /**
     * Calls the listener without a null check, so setEventListener must run before the player
     * surface appears.
     */
    @Override
    public void onHLPreviewPlayerSurfaceAvailable() {
        playerSurfaceAvailable = true;
        mListener.onPlaybackTextureViewAvailable();

    }

    @Override
    public void onHLPreviewPlayerSurfaceDestroyed() {
        playerSurfaceAvailable = false;
    }

    /**
     * The segment code chooses the flipper page and which panels accept record taps. 4 shows page
     * 3 with the four-segment panels; 0 shows page 1 with context, key points and next steps; 2
     * shows page 2 with the two-segment panels. Any other value, such as the 1 that
     * computeTemplatesSegments passes, shows page 0 with the single full-content panel. Texts and
     * durations are handed out in order, and arguments beyond the chosen layout's panel count are
     * ignored.
     */
    public void toggleStoryboardSettingsLayout(int segmented, String firstButtonText, String secondButtonText, String thirdButtonText, String fouthButtonText,int firstDuration,int secondDuration,int thirdDuration,int fourthduration){
        initViewFlipper(storyBoardSettingsSelectionViewFlipper);
        if(segmented == 4){
            storyBoardSettingsSelectionViewFlipper.setDisplayedChild(3);
            fullContentControlView.setRecordButtonClickable(false);
            firstSegmentControlView.setRecordButtonClickable(false);
            secondSegmentControlView.setRecordButtonClickable(false);
            contextControlView.setRecordButtonClickable(false);
            keyPointsControlView.setRecordButtonClickable(false);
            nextStepsControlView.setRecordButtonClickable(false);
            fourFirstSegmentControlView.setRecordButtonClickable(true);
            fourSecondSegmentControlView.setRecordButtonClickable(true);
            fourThirdSegmentControlView.setRecordButtonClickable(true);
            fourFourthSegmentControlView.setRecordButtonClickable(true);
            fourFirstSegmentControlView.setRecordButtonText(firstButtonText);
            fourSecondSegmentControlView.setRecordButtonText(secondButtonText);
            fourThirdSegmentControlView.setRecordButtonText(thirdButtonText);
            fourFourthSegmentControlView.setRecordButtonText(fouthButtonText);
            fourFirstSegmentControlView.setRecordButtonDuration(firstDuration);
            fourSecondSegmentControlView.setRecordButtonDuration(secondDuration);
            fourThirdSegmentControlView.setRecordButtonDuration(thirdDuration);
            fourFourthSegmentControlView.setRecordButtonDuration(fourthduration);
        }
        else if(segmented == 0)
        {
            storyBoardSettingsSelectionViewFlipper.setDisplayedChild(1);
            fullContentControlView.setRecordButtonClickable(false);
            firstSegmentControlView.setRecordButtonClickable(false);
            secondSegmentControlView.setRecordButtonClickable(false);
            fourFirstSegmentControlView.setRecordButtonClickable(false);
            fourSecondSegmentControlView.setRecordButtonClickable(false);
            fourThirdSegmentControlView.setRecordButtonClickable(false);
            fourFourthSegmentControlView.setRecordButtonClickable(false);
            contextControlView.setRecordButtonClickable(true);
            keyPointsControlView.setRecordButtonClickable(true);
            nextStepsControlView.setRecordButtonClickable(true);
            contextControlView.setRecordButtonText(firstButtonText);
            keyPointsControlView.setRecordButtonText(secondButtonText);
            nextStepsControlView.setRecordButtonText(thirdButtonText);
            contextControlView.setRecordButtonDuration(firstDuration);
            keyPointsControlView.setRecordButtonDuration(secondDuration);
            nextStepsControlView.setRecordButtonDuration(thirdDuration);
        }
        else if(segmented == 2){
            storyBoardSettingsSelectionViewFlipper.setDisplayedChild(2);
            fullContentControlView.setRecordButtonClickable(false);
            firstSegmentControlView.setRecordButtonClickable(true);
            secondSegmentControlView.setRecordButtonClickable(true);
            contextControlView.setRecordButtonClickable(false);
            keyPointsControlView.setRecordButtonClickable(false);
            nextStepsControlView.setRecordButtonClickable(false);
            fourFirstSegmentControlView.setRecordButtonClickable(false);
            fourSecondSegmentControlView.setRecordButtonClickable(false);
            fourThirdSegmentControlView.setRecordButtonClickable(false);
            fourFourthSegmentControlView.setRecordButtonClickable(false);
            firstSegmentControlView.setRecordButtonText(firstButtonText);
            secondSegmentControlView.setRecordButtonText(secondButtonText);
            firstSegmentControlView.setRecordButtonDuration(firstDuration);
            secondSegmentControlView.setRecordButtonDuration(secondDuration);

        }
        else {
            storyBoardSettingsSelectionViewFlipper.setDisplayedChild(0);
            fullContentControlView.setRecordButtonClickable(true);
            fullContentControlView.setRecordButtonText(firstButtonText);
            fullContentControlView.setRecordButtonDuration(firstDuration);
            contextControlView.setRecordButtonClickable(false);
            keyPointsControlView.setRecordButtonClickable(false);
            nextStepsControlView.setRecordButtonClickable(false);
            firstSegmentControlView.setRecordButtonClickable(false);
            secondSegmentControlView.setRecordButtonClickable(false);
            fourFirstSegmentControlView.setRecordButtonClickable(false);
            fourSecondSegmentControlView.setRecordButtonClickable(false);
            fourThirdSegmentControlView.setRecordButtonClickable(false);
            fourFourthSegmentControlView.setRecordButtonClickable(false);
        }
    }

    public int getCameraOrientation() {
        return mCamera.getOrientation();
    }

    /**
     * The view reports user and device events through these callbacks. The what arguments are
     * INSIGHT_ ids, and duration is in milliseconds as computed by getTemplateDuration.
     */
    public interface EventListener{
        void onPlaybackTextureViewAvailable();
        void onStartRecorder(int what, int duration);
        void onStopRecorder(int what);
        void onStartPlayback(int what);
        void onStopPlayback(int what);
        void onSwitchCamera();
        void onFrontCameraFailed();
        void onBackCameraFailed();
        void onUpdateModel(boolean flag);
    }

    /**
     * Record and record-again behave the same: both resolve the panel to its id and look up that
     * segment's duration from the last-used template before asking the listener to start.
     */
    @Override
    public void onRecordButtonClicked(CaptureSegmentVideoControlsView view) {
        Logger.d(Logger.LogFor.HL_CAPTURE,"HlVideoCapture","%s" , "Record clicked " + view.getId());
        if(mListener!=null) {
            int what = getSegmentId(view);
            int duration = getTemplateDuration(what);
            mListener.onStartRecorder(what, duration);
        }
    }

    @Override
    public void onStopRecordClicked(CaptureSegmentVideoControlsView view){
        Logger.d(Logger.LogFor.HL_CAPTURE,"HlVideoCapture","%s" , "Stop Record clicked " + view.getId());
        if(mListener!=null) {
            int what = getSegmentId(view);
            mListener.onStopRecorder(what);
        }
    }

    @Override
    public void onPlayButtonClicked(CaptureSegmentVideoControlsView view) {
        Logger.d(Logger.LogFor.HL_CAPTURE,"HlVideoCapture","%s" , "Play clicked " + view.getId());
        if(mListener!=null){
            int what = getSegmentId(view);
            mListener.onStartPlayback(what);
        }
    }

    @Override
    public void onRecordAgainButtonclicked(CaptureSegmentVideoControlsView view) {
        Logger.d(Logger.LogFor.HL_CAPTURE,"HlVideoCapture","%s" , "Record again clicked " + view.getId());
        if(mListener!=null){
            int what = getSegmentId(view);
            int duration = getTemplateDuration(what);
            mListener.onStartRecorder(what, duration);
        }
    }

    /**
     * Compares by identity against the bound panels; any other view maps to INSIGHT_UNKNOWN.
     */
    private int getSegmentId(CaptureSegmentVideoControlsView view){


        return view==fullContentControlView ? INSIGHT_FULL_CONTENT :
                view==contextControlView ? INSIGHT_CONTEXT :
                view==keyPointsControlView ? INSIGHT_KEY_POINTS :
                view==nextStepsControlView ? INSIGHT_NEXT_STEPS :
                view==firstSegmentControlView ? INSIGHT_FIRST_SEGMENT :
                view==secondSegmentControlView ? INSIGHT_SECOND_SEGMENT :
                view==fourFirstSegmentControlView ? INSIGHT_FOUR_FIRST_SEGMENT:
                view==fourSecondSegmentControlView ? INSIGHT_FOUR_SECOND_SEGMENT:
                view==fourThirdSegmentControlView ? INSIGHT_FOUR_THIRD_SEGMENT:
                view==fourFourthSegmentControlView ? INSIGHT_FOUR_FOURTH_SEGMENT:
                INSIGHT_UNKNOWN;
    }

    /**
     * The inverse of getSegmentId; ids outside 0 to 9 give null.
     */
    private CaptureSegmentVideoControlsView getSegment(int which){
        return which==INSIGHT_FULL_CONTENT ? fullContentControlView :
                which==INSIGHT_CONTEXT ? contextControlView :
                        which==INSIGHT_KEY_POINTS ? keyPointsControlView :
                                which==INSIGHT_NEXT_STEPS ? nextStepsControlView :
                                        which==INSIGHT_FIRST_SEGMENT ? firstSegmentControlView :
                                                which==INSIGHT_SECOND_SEGMENT ? secondSegmentControlView:
                                                        which==INSIGHT_FOUR_FIRST_SEGMENT ? fourFirstSegmentControlView:
                                                                which==INSIGHT_FOUR_SECOND_SEGMENT ? fourSecondSegmentControlView:
                                                                        which==INSIGHT_FOUR_THIRD_SEGMENT ? fourThirdSegmentControlView:
                                                                                which==INSIGHT_FOUR_FOURTH_SEGMENT ? fourFourthSegmentControlView: null;
    }

    /**
     * The last-used segment is switched first, with animation, and its stage then governs the
     * others. The others switch without animation. With no last-used segment, stage stays
     * INSIGHT_UNKNOWN and nothing is disabled.
     */
    public void renderControls(Map<Integer,HlVideoCaptureModel.Segment> videoSegments, HlVideoCaptureModel.Segment lastUsedSegment){
        int stage = INSIGHT_UNKNOWN;
        int lastUsedSegmentedId = INSIGHT_UNKNOWN;
        if(lastUsedSegment!=null) {
            stage = lastUsedSegment.getStage();
            lastUsedSegmentedId = lastUsedSegment.getSegmentId();
            CaptureSegmentVideoControlsView view = getSegment(lastUsedSegment.getSegmentId());
            switchLayout(view, stage, true);
        }
        for(Map.Entry<Integer,HlVideoCaptureModel.Segment> e : videoSegments.entrySet()){
            HlVideoCaptureModel.Segment s = e.getValue();
            if(s.getSegmentId()!=lastUsedSegmentedId){
                CaptureSegmentVideoControlsView view = getSegment(s.getSegmentId());
                switchLayout(view, s.getStage(), false);

                // while another segment records (1) or plays back (3), the others are disabled
                if(stage==1 || stage==3)
                    view.disableAllViews();

            }

        }
    }

    /**
     * Sets every segment's layout from its stage, without animation and without disabling any
     * panel.
     */
    public void initControls(Map<Integer, HlVideoCaptureModel.Segment> videoSegments) {
        for(Map.Entry<Integer,HlVideoCaptureModel.Segment> e : videoSegments.entrySet()){
            HlVideoCaptureModel.Segment s = e.getValue();
            CaptureSegmentVideoControlsView view = getSegment(s.getSegmentId());
            switchLayout(view, s.getStage(), false);
        }
    }

    // stages: 0 first-stage preview, 1 record, 2 second-stage preview, 3 playback
    private void switchLayout(CaptureSegmentVideoControlsView view, int stage, boolean animated){
        // Stages outside 0 to 3 leave the panel as it is.
        if(stage==0)
            view.switchToPreviewFirstStageLayout(animated);
        else if(stage==1)
            view.switchToRecordLayout(animated);
        else if(stage==2)
            view.switchToPreviewSecondStageLayout(animated);
        else if(stage==3)
            view.switchToPlaybackLayout(animated);
    }

    /**
     * Switches the bottom area to the record bar and hides the camera switch. It then shows the
     * recording string followed by the panel's whole button text. All ten id branches set the same
     * text.
     */
    public void renderRecordView(int what) {
        switchCamera.setVisibility(View.GONE);
        findViewById(R.id.included_seekbar_record_video).setVisibility(View.VISIBLE);
        findViewById(R.id.included_seekbar_play_video).setVisibility(View.GONE);

        // A substring from 0 to the full length keeps the entire text.
        String btnText = getSegment(what).getRecordButtonText().substring(0,getSegment(what).getRecordButtonText().length());
        String content = getResources().getString(R.string.recording) + " " + btnText;

        if(what==HlVideoCaptureView.INSIGHT_FULL_CONTENT)
            captureStatusMsg.setText(content);
        else if(what==HlVideoCaptureView.INSIGHT_CONTEXT)
            captureStatusMsg.setText(content);
        else if(what==HlVideoCaptureView.INSIGHT_KEY_POINTS)
            captureStatusMsg.setText(content);
        else if(what==HlVideoCaptureView.INSIGHT_NEXT_STEPS)
            captureStatusMsg.setText(content);
        else if(what==HlVideoCaptureView.INSIGHT_FIRST_SEGMENT)
            captureStatusMsg.setText(content);
        else if(what==HlVideoCaptureView.INSIGHT_SECOND_SEGMENT)
            captureStatusMsg.setText(content);
        else if(what==HlVideoCaptureView.INSIGHT_FOUR_FIRST_SEGMENT)
            captureStatusMsg.setText(content);
        else if(what==HlVideoCaptureView.INSIGHT_FOUR_SECOND_SEGMENT)
            captureStatusMsg.setText(content);
        else if(what==HlVideoCaptureView.INSIGHT_FOUR_THIRD_SEGMENT)
            captureStatusMsg.setText(content);
        else if(what==HlVideoCaptureView.INSIGHT_FOUR_FOURTH_SEGMENT)
            captureStatusMsg.setText(content);
    }

    /**
     * Returns to the camera preview after recording or playback. It shows the preview surface and
     * camera switch, hides the playback parts, removes both tickers and zeroes all four bars;
     * removing the callback is what ends onEverySecondRecord.
     */
    public void renderSecondStagePreviewView(){
        secondsText.setVisibility(View.GONE);
        videoRecordMainLay.setVisibility(View.VISIBLE);
        mPreview.setVisibility(View.VISIBLE);
        videoPlayMainLay.setVisibility(View.GONE);
        mVideoView.setVisibility(View.GONE);
        switchCamera.setVisibility(View.VISIBLE);
        stopVideoPlay.setVisibility(View.GONE);
        secondsText.setVisibility(View.GONE);
        captureStatusMsg.setText("");
        mSeekBarRecord.removeCallbacks(onEverySecondRecord);
        mSeekBarRecord.setProgress(0);
        mProgressBarRecord.setProgress(0);

        mseeSeekBar.removeCallbacks(onEverySecond);
        mseeSeekBar.setProgress(0);
        mProgressBar.setProgress(0);
        findViewById(R.id.included_seekbar_play_video).setVisibility(View.GONE);

        findViewById(R.id.included_seekbar_record_video).setVisibility(View.VISIBLE);
        captureStatusMsg.setText("");
    }

    /**
     * Shows the playback surface and the stop button and hides the preview and camera switch. It
     * then shows the playing string with the panel's button text.
     */
    public void renderPlaybackView(int what) {
        stopVideoPlay.setVisibility(View.VISIBLE);
        stopVideoPlay.setClickable(true);
        videoRecordMainLay.setVisibility(View.GONE);
        mPreview.setVisibility(View.GONE);
        videoPlayMainLay.setVisibility(View.VISIBLE);
        mVideoView.setVisibility(View.VISIBLE);
        switchCamera.setVisibility(View.GONE);
        findViewById(R.id.ll_single_shoot_play_lay_disabled).setVisibility(View.VISIBLE);

        findViewById(R.id.included_seekbar_play_video).setVisibility(View.VISIBLE);
        findViewById(R.id.included_seekbar_record_video).setVisibility(View.GONE);

        // Drops the first seven characters of the button text, so the text must have at least
        // seven characters or substring throws. For a text of length 20, the message gets
        // characters 7 to 19.
        String btnText = getSegment(what).getRecordButtonText().substring(7,getSegment(what).getRecordButtonText().length());
        String content = getResources().getString(R.string.playing) + " " + btnText;

        if(what==HlVideoCaptureView.INSIGHT_FULL_CONTENT)
            captureStatusMsg.setText(content);
        else if(what==HlVideoCaptureView.INSIGHT_CONTEXT)
            captureStatusMsg.setText(content);
        else if(what==HlVideoCaptureView.INSIGHT_KEY_POINTS)
            captureStatusMsg.setText(content);
        else if(what==HlVideoCaptureView.INSIGHT_NEXT_STEPS)
            captureStatusMsg.setText(content);
        else if(what==HlVideoCaptureView.INSIGHT_FIRST_SEGMENT)
            captureStatusMsg.setText(content);
        else if(what==HlVideoCaptureView.INSIGHT_SECOND_SEGMENT)
            captureStatusMsg.setText(content);
        else if(what==HlVideoCaptureView.INSIGHT_FOUR_FIRST_SEGMENT)
            captureStatusMsg.setText(content);
        else if(what==HlVideoCaptureView.INSIGHT_FOUR_SECOND_SEGMENT)
            captureStatusMsg.setText(content);
        else if(what==HlVideoCaptureView.INSIGHT_FOUR_THIRD_SEGMENT)
            captureStatusMsg.setText(content);
        else if(what==HlVideoCaptureView.INSIGHT_FOUR_FOURTH_SEGMENT)
            captureStatusMsg.setText(content);
    }

    public boolean isPlayerSurfaceAvailable() {
        return playerSurfaceAvailable;
    }

    /**
     * Colours the background layout that setupViews looked up.
     */
    public void applyBackgroundTheme(int skinColor) {
        backgroundView.setBackgroundColor(skinColor);

    }

    /**
     * Focus changes are ignored, so preview and recording carry on if focus is lost.
     */
    @Override
    public void onAudioFocusChange(int focusChange) {
    }

    /**
     * The dialog cannot be cancelled, so OK is the only way out. OK dismisses the dialog and then
     * calls onBackPressed on the hosting Activity.
     */
    public void alert(Context context, String message, String title) {
        AlertDialog.Builder bld = new AlertDialog.Builder(context);
        bld.setTitle(title);
        bld.setMessage(message);
        bld.setNeutralButton(context.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                ((Activity) mContext).onBackPressed();
            }
        });
        bld.setCancelable(false);
        bld.create().show();

    }

    /**
     * The camera-failure callbacks pass straight to the listener without a null check, so a
     * listener must be set first.
     */
    @Override
    public void onHLFrontCameraFailed() {
        mListener.onFrontCameraFailed();
    }

    @Override
    public void onHLBackCameraFailed() {
        mListener.onBackCameraFailed();
    }

    @Override
    public void onCameraFailedUpdateModel(boolean flag) {
        mListener.onUpdateModel(flag);
    }

    /**
     * Loads the stored user profile and returns true as soon as that user's id appears among the
     * moderators of any of the user's communities. A user with no communities gets false.
     */
    public boolean isUserCommunityModerator(){
        User mCurrentUser = UserConfig.getUserProfile(mContext);
        List<Community> currentUserCommunities = mCurrentUser.getCommunities();

        for(Community mCommunity : currentUserCommunities){
            for(User mUser : mCommunity.getModerators()){
                if(mUser.getId()==mCurrentUser.getId())
                    return true;
            }
        }
        return false;
    }

    private View footerView;
    /**
     * The footer opens EditTemplateActivity with the CREATE_TEMPLATE extra set to true, then
     * closes the popup. It is added as non-selectable, so the item click handler in preparePopUp
     * never sees it.
     */
    public void initFooterView(ListView mListView) {
        footerView = View.inflate(mContext, R.layout.item_template, null);
        footerView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent inEditTemplate = new Intent(mContext, EditTemplateActivity.class);
                inEditTemplate.putExtra("CREATE_TEMPLATE", true);
                mContext.startActivity(inEditTemplate);
                popupWindow.dismiss();
            }
        });

        TextView templateTitle = (TextView) footerView.findViewById(R.id.template_title);
        templateTitle.setText("Create custom template");
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(45, 5, 0, 5);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        templateTitle.setLayoutParams(params);
        FontUtils.setTextViewFont(mContext,FontUtils.FONT_ROBOTO_LIGHT,templateTitle);

        mListView.addFooterView(footerView, null, false);
    }

    private View popupView;
    /**
     * Rebuilds the popup content on every call and measures it with unspecified specs to get its
     * unconstrained size; the window is three times that measured height. xOffset shifts the popup
     * left: with the button at x 600, width 100 and a measured width of 400, 600 + 50 - 400 - 50 =
     * 200. The popup is then shown 200 pixels left of and 20 pixels above its normal drop-down
     * position.
     */
    public void showPopUpWindow(View mStoryBoardButton) {

        preparePopUp();

        popupView.measure(0, 0);

        popupWindow = new PopupWindow(popupView);

        popupWindow.setWidth(RelativeLayout.LayoutParams.WRAP_CONTENT);

        popupWindow.setHeight(popupView.getMeasuredHeight() * 3);

        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);

        popupWindow.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.template_popup));
        float xOffset = mStoryBoardButton.getX() + (mStoryBoardButton.getWidth() / 2) - popupView.getMeasuredWidth() - 50;

        popupWindow.showAsDropDown(mStoryBoardButton, (int) -xOffset, -20);
    }

    /**
     * Lists only the custom templates whose files all exist, adds the create-template footer, and
     * installs the click handler before setting the adapter.
     */
    private void preparePopUp(){
        mCustomTemplatesList = new ArrayList<CustomTemplates>();
        // If no templates are stored, the list stays empty and the popup shows only the footer.
        if(UserConfig.getCustomTemplates(mContext) != null)
            mCustomTemplatesList = checkIfTemplateAvialable(UserConfig.getCustomTemplates(mContext));

        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        popupView = inflater.inflate(R.layout.partial_capture_video_template_popup, null);

        ListView mListView = (ListView) popupView.findViewById(R.id.template_list);
        initFooterView(mListView);
        mTemplateListAdapter = new TemplateListAdapter(mContext, mCustomTemplatesList, this);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Clears the previous last-used files before any choice writes new ones.
                TemplateUtils.deleteLastUsedTemplateFiles();

                CustomTemplates mLastUsedTemplate;
                // Positions 0 and 1 build the default three-segment and single-shoot templates and
                // switch the layout directly. Every other position is a custom template from the
                // adapter; its images are copied to the last-used files before it is stored and
                // laid out.
                switch (position) {
                    case 0:
                        mLastUsedTemplate = createDefaultTemplate(0);
                        UserConfig.setLastUsedTemplate(mContext, mLastUsedTemplate);
                        toggleStoryboardSettingsLayout(0, getResources().getString(R.string.record_context), getResources().getString(R.string.record_key_points), getResources().getString(R.string.record_next_steps), "", mLastUsedTemplate.getTemplateSegmentList().get(0).getTemplateDuration(), mLastUsedTemplate.getTemplateSegmentList().get(1).getTemplateDuration(), mLastUsedTemplate.getTemplateSegmentList().get(2).getTemplateDuration(), 0);
                        break;
                    case 1:
                        mLastUsedTemplate = createDefaultTemplate(1);
                        UserConfig.setLastUsedTemplate(mContext, mLastUsedTemplate);
                        toggleStoryboardSettingsLayout(1, getResources().getString(R.string.record_insight), "", "", "", mLastUsedTemplate.getTemplateSegmentList().get(0).getTemplateDuration(), 0, 0, 0);
                        break;
                    default:
                        mLastUsedTemplate = (CustomTemplates) mTemplateListAdapter
                                .getItem(position);
                        // here copying bitmap to files.

                        mLastUsedTemplate = copyImagesToLastUsed(mLastUsedTemplate);
                        UserConfig.setLastUsedTemplate(mContext, mLastUsedTemplate);
                        computeTemplatesSegments(mLastUsedTemplate);
                        break;
                }
                popupWindow.dismiss();
            }
        });

        mListView.setAdapter(mTemplateListAdapter);

    }

    /**
     * Copies each segment's image, keyed by its template id and its position i, to the last-used
     * path and points the segment at the copy. A failed copy keeps the old image URL. The template
     * passed in is modified and then returned.
     */
    private CustomTemplates copyImagesToLastUsed(CustomTemplates mLastUsedTemplate) {
        for (int i = 0; i < mLastUsedTemplate.getTemplateSegmentList().size(); i++) {
            int tempId = mLastUsedTemplate.getTemplateSegmentList().get(i)
                    .getTemplateId();

            String srcPath = TemplateUtils
                    .getTemplateFilePath(mContext,
                            tempId, i);
            String destPath = TemplateUtils
                    .getLastUsedTemplateFilePath(mContext, tempId, i);

            boolean isSuccess = TemplateUtils.copyFiles(srcPath, destPath);
            if (isSuccess)
                mLastUsedTemplate.getTemplateSegmentList().get(i)
                        .setTemplateImageUrl(destPath);

        }
        return mLastUsedTemplate;
    }

    // 0: three-segment default template, 1: single-shoot default template
    private CustomTemplates createDefaultTemplate(int defaultTemplateId) {
        // Ids 0 and 1 are what computeSegmentsView and getTemplateDuration read to tell default
        // templates from custom ones. Segment durations are stored in whole seconds (millis /
        // 1000), and computeDuration multiplies them back by 1000. Any other id returns an empty
        // template.
        CustomTemplates mLastUsedTemplate = new CustomTemplates();
        switch (defaultTemplateId) {
            case 0:
                mLastUsedTemplate.setId(0);
                mLastUsedTemplate.setName("hL 3 Segment");
                mLastUsedTemplate.setDuration(30);
                mLastUsedTemplate.setType("default");
                mLastUsedTemplate.setCanUserEdit(false);

                ArrayList<TemplateSegment> mHL3TemplateList = new ArrayList<TemplateSegment>();
                try {
                    TemplateSegment hlContextTemplate = new TemplateSegment();
                    hlContextTemplate
                            .setTemplateDuration(Constants.MULTI_SHOOT_CONTEXT_VIDEO_DURATION_IN_MILLIS / 1000);
                    hlContextTemplate.setTemplateId(0);
                    hlContextTemplate.setTemplateTitle("Context");
                    hlContextTemplate
                            .setTemplateImageUrl(TemplateUtils
                                    .saveLastUsedTemplateBitmapToFile(
                                            mContext,
                                            FileIO.getBitmapFromAsset(
                                                    mContext,
                                                    "images/video_tx_watermark_img.png"),
                                            0, 0));

                    TemplateSegment hlKeyPointsTemplate = new TemplateSegment();
                    hlKeyPointsTemplate
                            .setTemplateDuration(Constants.MULTI_SHOOT_KEY_POINTS_VIDEO_DURATION_IN_MILLIS / 1000);
                    hlKeyPointsTemplate.setTemplateId(0);
                    hlKeyPointsTemplate.setTemplateTitle("Key Points");
                    hlKeyPointsTemplate
                            .setTemplateImageUrl(TemplateUtils
                                    .saveLastUsedTemplateBitmapToFile(
                                            mContext,
                                            FileIO.getBitmapFromAsset(
                                                    mContext,
                                                    "images/video_tx_keypoints_img.png"),
                                            0, 1));

                    TemplateSegment hlNextStepsTemplate = new TemplateSegment();
                    hlNextStepsTemplate
                            .setTemplateDuration(Constants.MULTI_SHOOT_NEXT_STEPS_VIDEO_DURATION_IN_MILLIS / 1000);
                    hlNextStepsTemplate.setTemplateId(0);
                    hlNextStepsTemplate.setTemplateTitle("Next Steps");
                    hlNextStepsTemplate
                            .setTemplateImageUrl(TemplateUtils
                                    .saveLastUsedTemplateBitmapToFile(
                                            mContext,
                                            FileIO.getBitmapFromAsset(
                                                    mContext,
                                                    "images/video_tx_nextsteps_img.png"),
                                            0, 2));

                    // Segments are added only after all three images have been saved, so an
                    // IOException leaves the list empty rather than partly filled.
                    mHL3TemplateList.add(hlContextTemplate);
                    mHL3TemplateList.add(hlKeyPointsTemplate);
                    mHL3TemplateList.add(hlNextStepsTemplate);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                mLastUsedTemplate.setTemplateSegmentList(mHL3TemplateList);
                break;
            case 1:

                mLastUsedTemplate.setId(1);
                mLastUsedTemplate.setName("hL Single Shoot");
                mLastUsedTemplate.setDuration(30);
                mLastUsedTemplate.setType("default");
                mLastUsedTemplate.setCanUserEdit(false);

                ArrayList<TemplateSegment> mHL1TemplateList = new ArrayList<TemplateSegment>();
                try {
                    TemplateSegment hlFullContentTemplate = new TemplateSegment();
                    hlFullContentTemplate
                            .setTemplateDuration(Constants.SINGLE_SHOOT_VIDEO_DURATION_IN_MILLIS / 1000);
                    hlFullContentTemplate.setTemplateId(0);
                    hlFullContentTemplate.setTemplateTitle("Insight");
                    hlFullContentTemplate
                            .setTemplateImageUrl(TemplateUtils
                                    .saveLastUsedTemplateBitmapToFile(
                                            mContext,
                                            FileIO.getBitmapFromAsset(
                                                    mContext,
                                                    "images/video_tx_watermark_img.png"),
                                            0, 0));

                    mHL1TemplateList.add(hlFullContentTemplate);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                mLastUsedTemplate.setTemplateSegmentList(mHL1TemplateList);
                break;
        }
        return mLastUsedTemplate;

    }

    /**
     * Keeps a template only when, for every segment j, both the raw file for its template id and
     * the template file at index j exist. A template with no segments passes, because a count of 0
     * equals a size of 0.
     */
    private List<CustomTemplates> checkIfTemplateAvialable(List<CustomTemplates> mCustomTemplatesList) {
        List<CustomTemplates> mNewCustomTemplatesList = new ArrayList<CustomTemplates>();
        for (int i = 0; i < mCustomTemplatesList.size(); i++) {
            CustomTemplates mTemplate = mCustomTemplatesList.get(i);
            int count = 0;
            for (int j = 0; j < mTemplate.getTemplateSegmentList().size(); j++) {
                int templateId = mTemplate.getTemplateSegmentList().get(j).getTemplateId();
                String rawFilePath = TemplateUtils.getRawTemplateFilePath(
                        mContext, templateId);

                String transtionTemplatePath = TemplateUtils
                        .getTemplateFilePath(mContext, templateId, j);

                if (TemplateUtils.isFileExists(mContext, rawFilePath)
                        && TemplateUtils.isFileExists(mContext,
                        transtionTemplatePath))
                    count++;
            }
            if (count == mTemplate.getTemplateSegmentList().size())
                mNewCustomTemplatesList.add(mTemplate);
        }


        return mNewCustomTemplatesList;

    }

    /**
     * Restores the storyboard layout from the stored last-used template, and no stored template
     * counts as id 0. For the default ids it rebuilds and stores a fresh template; other ids go
     * through computeTemplatesSegments.
     */
    public void computeSegmentsView() {
        CustomTemplates mLastUsedTemplate = UserConfig.getLastUsedTemplate(mContext);

        int lastId = 0;
        if (mLastUsedTemplate != null)
            lastId = mLastUsedTemplate.getId();

        switch (lastId) {
            case 0:
                mLastUsedTemplate = createDefaultTemplate(0);
                toggleStoryboardSettingsLayout(0, getResources().getString(R.string.record_context), getResources().getString(R.string.record_key_points), getResources().getString(R.string.record_next_steps), "", mLastUsedTemplate.getTemplateSegmentList().get(0).getTemplateDuration(), mLastUsedTemplate.getTemplateSegmentList().get(1).getTemplateDuration(), mLastUsedTemplate.getTemplateSegmentList().get(2).getTemplateDuration(), 0);
                UserConfig.setLastUsedTemplate(mContext, mLastUsedTemplate);
                break;
            case 1:
                mLastUsedTemplate = createDefaultTemplate(1);
                toggleStoryboardSettingsLayout(1, getResources().getString(R.string.record_insight), "", "", "", mLastUsedTemplate.getTemplateSegmentList().get(0).getTemplateDuration(), 0, 0, 0);
                UserConfig.setLastUsedTemplate(mContext, mLastUsedTemplate);
                break;
            default:
                computeTemplatesSegments(mLastUsedTemplate);
                break;
        }

    }

    /**
     * Checks that the template is still among the stored custom templates. A match stops the loop;
     * reaching the last entry without a match replaces it with the three-segment default and
     * stores that. With an empty stored list the loop does not run and the template is kept.
     */
    private void computeTemplatesSegments(CustomTemplates mPreSelectedTemplates) {
        mCustomTemplatesList = UserConfig.getCustomTemplates(mContext);
        for (int i = 0; i < mCustomTemplatesList.size(); i++) {
            if (mPreSelectedTemplates.getId() == mCustomTemplatesList.get(i).getId())
                break;

            if (i == mCustomTemplatesList.size() - 1) {
                mPreSelectedTemplates = createDefaultTemplate(0);
                UserConfig.setLastUsedTemplate(mContext, mPreSelectedTemplates);
            }
        }
        if (mPreSelectedTemplates != null) {
            int NoOfSegments = mPreSelectedTemplates.getTemplateSegmentList().size();
            String[] templateNames = new String[NoOfSegments];
            int[] templateDuration = new int[NoOfSegments];
            for (int j = 0; j < mPreSelectedTemplates.getTemplateSegmentList().size(); j++) {
                templateNames[j] = mPreSelectedTemplates
                        .getTemplateSegmentList().get(j).getTemplateTitle();
                templateDuration[j] = mPreSelectedTemplates
                        .getTemplateSegmentList().get(j).getTemplateDuration();
            }
            // The segment count picks the layout code: 1 maps to 1 (the single panel), 2 to 2, 3
            // to 0 and 4 to 4. Any other count leaves the layout unchanged.
            if (NoOfSegments == 1)
                toggleStoryboardSettingsLayout(1,
                        templateNames[0], "", "", "", templateDuration[0], 0, 0, 0);
            else if (NoOfSegments == 2)
                toggleStoryboardSettingsLayout(2, templateNames[0],
                        templateNames[1], "", "", templateDuration[0], templateDuration[1], 0, 0);
            else if (NoOfSegments == 3)
                toggleStoryboardSettingsLayout(0, templateNames[0],
                        templateNames[1], templateNames[2], "", templateDuration[0], templateDuration[1], templateDuration[2], 0);
            else if (NoOfSegments == 4)
                toggleStoryboardSettingsLayout(4, templateNames[0],
                        templateNames[1], templateNames[2], templateNames[3], templateDuration[0], templateDuration[1], templateDuration[2], templateDuration[3]);
        }
    }

    /**
     * Returns the record limit in milliseconds for segment what under the last-used template; no
     * stored template counts as the three-segment default. The default ids pass no template, so
     * only their constant durations apply.
     */
    private int getTemplateDuration(int what) {
        CustomTemplates mLastUsedTemplate = UserConfig.getLastUsedTemplate(mContext);

        int duration;

        int lastId = 0;
        if (mLastUsedTemplate != null)
            lastId = mLastUsedTemplate.getId();

        switch (lastId) {
            case 0:
                duration = computeDuration(what, 0, null);
                break;
            case 1:
                duration = computeDuration(what, 1, null);
                break;
            default:
                duration = computeDuration(what, lastId, mLastUsedTemplate);
                break;
        }
        return duration;
    }

    /**
     * Example: a custom template with segments of 10 and 20 seconds gives INSIGHT_FIRST_SEGMENT
     * 10000 and INSIGHT_SECOND_SEGMENT 20000. Under the three-segment default,
     * INSIGHT_FULL_CONTENT gets 0, and any id not listed also gets 0.
     */
    private int computeDuration(int what, int lastId, CustomTemplates mPreSelectedTemplates) {
        int duration = 0;
        switch (what) {
            case HlVideoCaptureView.INSIGHT_FULL_CONTENT:
                if (lastId == 1)
                    duration = Constants.SINGLE_SHOOT_VIDEO_DURATION_IN_MILLIS;
                else if (mPreSelectedTemplates != null && mPreSelectedTemplates.getTemplateSegmentList().size() > 0)
                    duration = mPreSelectedTemplates.getTemplateSegmentList().get(0).getTemplateDuration() * 1000;
                break;
            case HlVideoCaptureView.INSIGHT_CONTEXT:
                if (lastId == 0)
                    duration = Constants.MULTI_SHOOT_CONTEXT_VIDEO_DURATION_IN_MILLIS;
                else if (mPreSelectedTemplates != null && mPreSelectedTemplates.getTemplateSegmentList().size() > 0)
                    duration = mPreSelectedTemplates.getTemplateSegmentList().get(0).getTemplateDuration() * 1000;
                break;
            case HlVideoCaptureView.INSIGHT_KEY_POINTS:
                if (lastId == 0)
                    duration = Constants.MULTI_SHOOT_KEY_POINTS_VIDEO_DURATION_IN_MILLIS;
                else if (mPreSelectedTemplates != null && mPreSelectedTemplates.getTemplateSegmentList().size() >= 2)
                    duration = mPreSelectedTemplates.getTemplateSegmentList().get(1).getTemplateDuration() * 1000;
                break;
            case HlVideoCaptureView.INSIGHT_NEXT_STEPS:
                if (lastId == 0)
                    duration = Constants.MULTI_SHOOT_NEXT_STEPS_VIDEO_DURATION_IN_MILLIS;
                else if (mPreSelectedTemplates != null && mPreSelectedTemplates.getTemplateSegmentList().size() >= 3)
                    duration = mPreSelectedTemplates.getTemplateSegmentList().get(2).getTemplateDuration() * 1000;
                break;
            case HlVideoCaptureView.INSIGHT_FIRST_SEGMENT:
                duration = mPreSelectedTemplates != null && mPreSelectedTemplates.getTemplateSegmentList().size() > 0 ? mPreSelectedTemplates.getTemplateSegmentList().get(0).getTemplateDuration() * 1000 : 0;
                break;
            case HlVideoCaptureView.INSIGHT_SECOND_SEGMENT:
                duration = mPreSelectedTemplates != null && mPreSelectedTemplates.getTemplateSegmentList().size() >= 1 ? mPreSelectedTemplates.getTemplateSegmentList().get(1).getTemplateDuration() * 1000 : 0;
                break;
            case HlVideoCaptureView.INSIGHT_FOUR_FIRST_SEGMENT:
                duration = mPreSelectedTemplates != null && mPreSelectedTemplates.getTemplateSegmentList().size() > 0 ? mPreSelectedTemplates.getTemplateSegmentList().get(0).getTemplateDuration() * 1000 : 0;
                break;
            case HlVideoCaptureView.INSIGHT_FOUR_SECOND_SEGMENT:
                duration = mPreSelectedTemplates != null && mPreSelectedTemplates.getTemplateSegmentList().size() >= 1 ? mPreSelectedTemplates.getTemplateSegmentList().get(1).getTemplateDuration() * 1000 : 0;
                break;
            case HlVideoCaptureView.INSIGHT_FOUR_THIRD_SEGMENT:
                duration = mPreSelectedTemplates != null && mPreSelectedTemplates.getTemplateSegmentList().size() >= 2 ? mPreSelectedTemplates.getTemplateSegmentList().get(2).getTemplateDuration() * 1000 : 0;
                break;
            case HlVideoCaptureView.INSIGHT_FOUR_FOURTH_SEGMENT:
                duration = mPreSelectedTemplates != null && mPreSelectedTemplates.getTemplateSegmentList().size() >= 3 ? mPreSelectedTemplates.getTemplateSegmentList().get(3).getTemplateDuration() * 1000 : 0;
                break;
        }
        return duration;
    }

    /**
     * popupWindow stays null until showPopUpWindow first runs, so this does nothing before then.
     */
    public void onEditClicked() {
        if (popupWindow != null)
            popupWindow.dismiss();
    }
}
