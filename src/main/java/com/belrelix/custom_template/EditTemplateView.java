/*
 * Lets the user build or edit a video template on a scrolling form: a 30 or 60 second length, one
 * to four segments each with a title and a picture, slider-set boundaries between segments, a
 * template type, and save or delete through EditTemplateController. After inflation the views are
 * bound, wired and given fonts; processTemplate must then run before any click or slider event,
 * because almost every handler reads mMainTemplate. The slider thumbs hold cumulative boundary
 * times, and adjustTimeRangeBar, updateTimeRangeBar and onValueChanged turn them into per-segment
 * durations stored on the template. mSelectedSegment is the index that the title field, image
 * picker and reset act on.
 */
package com.belrelix.custom_template;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.android.volley.toolbox.NetworkImageView;
import com.belrelix.db.UserConfig;
import com.belrelix.domain.Circle;
import com.belrelix.domain.ConcreteCircle;
import com.belrelix.domain.CustomTemplates;
import com.belrelix.domain.TemplateSegment;
import com.belrelix.domain.User;
import com.belrelix.io.FileIO;
import com.belrelix.utils.FontUtils;
import com.belrelix.utils.ImageUtils;
import com.belrelix.utils.ShowAlertsUtils;
import com.belrelix.utils.TemplateUtils;
import com.belrelix.utils.UIUtils;
import com.belrelix.utils.Utils;
import com.belrelix.views.custom.rangeseekbar.MultiSlider;
import com.belrelix.winsight.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own click listener for the form buttons and as the slider's listener, so onClick and
 * onValueChanged below receive those events; the template-type buttons get separate listeners.
 */
public class EditTemplateView extends ScrollView implements View.OnClickListener, MultiSlider.OnThumbValueChangeListener {

    @Bind(R.id.lbl_select_duration)
    TextView mLblSelectDuration;

    @Bind(R.id.lbl_define_transitions)
    TextView mLblDefineTransitions;

    @Bind(R.id.lbl_publish_community)
    TextView mLblPublishCommunity;

    @Bind(R.id.lbl_add_photo)
    TextView mLblAddPhoto;

    @Bind(R.id.lbl_add_trans)
    TextView mLblAddTransition;

    @Bind(R.id.lbl_slide_set_time)
    TextView mLblSlideToSetTime;

    @Bind(R.id.btn_30_sec)
    Button mBtn30SecDuration;

    @Bind(R.id.btn_60_sec)
    Button mBtn60SecDuration;

    @Bind(R.id.btn_on_of)
    Button mBtnOnOff;

    @Bind(R.id.btn_save)
    Button mBtnSave;

    @Bind(R.id.btn_delete_segment)
    Button mBtnDeleteSegment;

    @Bind(R.id.btn_delete_template)
    Button mBtnDeleteTemplate;

    @Bind(R.id.segment_1)
    Button mBtnSegment1;

    @Bind(R.id.segment_2)
    Button mBtnSegment2;

    @Bind(R.id.segment_3)
    Button mBtnSegment3;

    @Bind(R.id.segment_4)
    Button mBtnSegment4;

    @Bind(R.id.btn_reset)
    Button mBtnReset;

    @Bind(R.id.edt_template_title)
    EditText mEdtTempalteTitle;

    @Bind(R.id.edt_enter_community)
    EditText mEdtPublishCommunity;

    @Bind(R.id.btn_add_template_segment)
    RelativeLayout mBtnAddTemplateSegment;

    @Bind(R.id.template_type_tray)
    LinearLayout mTemplateTypeLayout;

    @Bind(R.id.rl_thumbnail_lay)
    RelativeLayout mBtnAddTemplateImage;

    @Bind(R.id.lay_publish_community)
    LinearLayout mLayPublishToCommunity;

    @Bind(R.id.lay_footer_view)
    RelativeLayout mLayFooterView;

    @Bind(R.id.img_add_trans)
    ImageView mImgAddTransition;

    @Bind(R.id.img_template_segment)
    NetworkImageView mImgTemplateSegment;

    @Bind(R.id.progress_bar)
    ProgressBar mProgressBar;

    @Bind(R.id.template_duration_seekbar)
    MultiSlider mTimeRangeBar;

    /**
     * Must be an Activity: it is cast to one for the image picker, the launching intent, the
     * layout inflater and the screen density.
     */
    private Context mContext;

    /**
     * Created fresh in each processTemplate call; saving, deleting and the moderator check all go
     * through it.
     */
    EditTemplateController mEditTemplateController;
    Button btnPersonalType;
    Button btnCommunityType;

    /**
     * Shared layout params for every template-type button. populateTemplateTypeViews builds them
     * and loadCircles reuses them, so the tray must be populated before circles are loaded.
     */
    LinearLayout.LayoutParams lpForBtns;
    /**
     * These flags describe the next length change rather than the last one. durationChangedTo60Seg
     * is true while the template is 30 seconds long, so the following switch doubles the thumbs;
     * durationChangedTo30Seg is true while it is 60 seconds long, so the following switch halves
     * them.
     */
    private boolean durationChangedTo60Seg;
    private boolean durationChangedTo30Seg;

    /**
     * Slider thumb indexes: THUMB0 is held at 0 and THUMB4 at the template length, while THUMB1 to
     * THUMB3 are the boundaries between segments and are hidden when fewer segments exist.
     */
    private int THUMB0 = 0, THUMB1 = 1, THUMB2 = 2, THUMB3 = 3, THUMB4 = 4;
    User mCurrentUser;
    List<Circle> userCirclesList;
    boolean isNewTemplate;
    /**
     * The template being edited. Its segment list is replaced several times, so the code reads it
     * through getTemplateSegmentList each time instead of caching the list.
     */
    CustomTemplates mMainTemplate;

    /**
     * Zero-based index of the selected segment, 0 to 3, set by the selectSegment methods and by
     * addTemplateSegment.
     */
    int mSelectedSegment;
    /**
     * Working list of segments. createTemplateSegments inserts into it and hands it to the
     * template, and the other paths that replace the template's list copy the result back here to
     * keep both in step.
     */
    List<TemplateSegment> mMainTemplateSegmentList = new ArrayList<TemplateSegment>();
    /**
     * Set by most edits; isTemplateEdited may recompute it from the current field values before
     * returning it.
     */
    boolean isTemplateEdited = false;
    final int TEMPLATE_DURATION_30 = 30;
    final int TEMPLATE_DURATION_60 = 60;


    public EditTemplateView(Context context) {
        super(context);
        init(context);
    }

    public EditTemplateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public EditTemplateView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Only the context is stored here; the bound views do not exist until onFinishInflate.
     */
    private void init(Context context) {
        mContext = context;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Binding has to come first, since each following step dereferences bound fields.
        // populateTemplateTypeViews builds the personal and community buttons and lpForBtns here,
        // and loadCircles needs them later when processTemplate runs.
        ButterKnife.bind(this);
        setupViews();
        setListeners();
        setupFonts();
        populateTemplateTypeViews();
    }

    private void setupViews() {
        // Hidden until showProgressBar(true) is called around controller work.
        mProgressBar.setVisibility(View.GONE);
    }

    private void setListeners() {
        mBtn30SecDuration.setOnClickListener(this);
        mBtn60SecDuration.setOnClickListener(this);
        mBtnOnOff.setOnClickListener(this);
        mBtnDeleteTemplate.setOnClickListener(this);
        mBtnDeleteSegment.setOnClickListener(this);
        mBtnSave.setOnClickListener(this);
        mBtnSegment1.setOnClickListener(this);
        mBtnSegment2.setOnClickListener(this);
        mBtnSegment3.setOnClickListener(this);
        mBtnSegment4.setOnClickListener(this);
        mBtnAddTemplateSegment.setOnClickListener(this);
        mBtnAddTemplateImage.setOnClickListener(this);
        // The title field is the only input that updates the template on every keystroke; see
        // getTemplateTitleTextWatcher.
        mEdtTempalteTitle.addTextChangedListener(getTemplateTitleTextWatcher());
        mBtnReset.setOnClickListener(this);
        mTimeRangeBar.setOnThumbValueChangeListener(this);
    }

    private void setupFonts() {
        FontUtils.setTextViewFont(mContext, FontUtils.FONT_ROBOTO_LIGHT, mLblSelectDuration, mLblDefineTransitions, mLblPublishCommunity, mLblAddPhoto, mLblAddTransition, mLblSlideToSetTime);
        FontUtils.setEditTextFont(mContext, FontUtils.FONT_ROBOTO_LIGHT, mEdtTempalteTitle, mEdtPublishCommunity);
        FontUtils.setButtonFont(mContext, FontUtils.FONT_ROBOTO_LIGHT,
                mBtnOnOff, mBtnDeleteTemplate, mBtnSave, mBtnDeleteSegment, mBtnSegment1, mBtnSegment2,
                mBtnSegment3, mBtnSegment4);
        // The two length buttons are set apart from the helper calls above because they also need
        // the italic style.
        Typeface robotoLightTypeface = Typeface.createFromAsset(mContext.getAssets(), FontUtils.FONT_ROBOTO_LIGHT);
        mBtn30SecDuration.setTypeface(robotoLightTypeface, Typeface.ITALIC);
        mBtn60SecDuration.setTypeface(robotoLightTypeface, Typeface.ITALIC);
    }

    @Override
    public void onClick(View v) {
        // Every case that touches the template requires processTemplate to have run first.
        switch (v.getId()) {
            // adjustTimeRangeBar reads the length flags before this case updates them, and that is
            // what makes the rescale go the right way. Example: at 60 seconds with two segments
            // and THUMB1 at 25, durationChangedTo30Seg is still true, so THUMB1 becomes 25 / 2 =
            // 12 and the segments get 12 and 18 seconds. The flags then flip so that the next
            // change to 60 doubles.
            case R.id.btn_30_sec:
                select30SecTemplate();
                adjustTimeRangeBar(true);
                isTemplateEdited = true;
                // Making the chosen button unclickable stops a second tap from rescaling the
                // thumbs again for a length that did not change.
                mBtn30SecDuration.setClickable(false);
                mBtn60SecDuration.setClickable(true);
                durationChangedTo60Seg = true;
                durationChangedTo30Seg = false;
                break;

            // Mirror of the 30 second case: with THUMB1 at 12 and durationChangedTo60Seg set,
            // THUMB1 becomes 24 and the segments get 24 and 36 seconds.
            case R.id.btn_60_sec:
                select60SecTemplate();
                adjustTimeRangeBar(true);
                isTemplateEdited = true;
                mBtn30SecDuration.setClickable(true);
                mBtn60SecDuration.setClickable(false);
                durationChangedTo30Seg = true;
                durationChangedTo60Seg = false;
                break;

            case R.id.btn_delete_segment:
                // Deleting always removes the last segment in the list, and never the only one.
                if (mMainTemplate.getTemplateSegmentList().size() > 1)
                    deleteTemplateSegment();

                // hide the slider hint and delete button once only one segment remains
                if (mMainTemplate.getTemplateSegmentList().size() == 1) {
                    mLblSlideToSetTime.setVisibility(View.INVISIBLE);
                    mBtnDeleteSegment.setVisibility(View.INVISIBLE);
                }
                isTemplateEdited = true;
                break;

            // Each segment button first sets mSelectedSegment and then loads that segment's title
            // and image. The order matters because setting the title text fires the watcher, which
            // writes into the selected segment.
            case R.id.segment_4:
                selectSegment4();
                populateTemplateSegments(3);
                break;

            case R.id.segment_3:
                selectSegment3();
                populateTemplateSegments(2);
                break;

            case R.id.segment_2:
                selectSegment2();
                populateTemplateSegments(1);
                break;

            case R.id.segment_1:
                selectSegment1();
                populateTemplateSegments(0);
                break;

            case R.id.btn_on_of:
                // Flips the selection; the selected state maps to the community type and the
                // unselected state to personal.
                mBtnOnOff.setSelected(mBtnOnOff.isSelected() ? false : true);

                if (mBtnOnOff.isSelected())
                    mMainTemplate.setType("community");
                else
                    mMainTemplate.setType("personal");
                break;

            case R.id.btn_save:
                saveTemplate();
                break;

            case R.id.btn_delete_template:
                deleteExistingTemplate();
                break;

            case R.id.rl_thumbnail_lay:
                // mContext must be an Activity; 100 is the request code passed with the pick
                // request.
                Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
                photoPickerIntent.setType("image/*");
                ((Activity) mContext).startActivityForResult(photoPickerIntent, 100);
                break;

            case R.id.btn_reset:
                isTemplateEdited = true;
                // Only the segment's stored image path is cleared and the default background
                // restored; no image file is deleted here.
                mImgTemplateSegment.setBackground(mContext.getResources().getDrawable(R.drawable.bg_video_template));
                if (mMainTemplate.getTemplateSegmentList().get(mSelectedSegment).getTemplateImageUrl() != null)
                    mMainTemplate.getTemplateSegmentList().get(mSelectedSegment).setTemplateImageUrl(null);
                break;

            case R.id.btn_add_template_segment:
                mLblSlideToSetTime.setVisibility(View.VISIBLE);
                // addTemplateSegment disables this button when the fourth segment is added.
                if (mMainTemplate.getTemplateSegmentList().size() <= 4) {
                    addTemplateSegment();
                }
                isTemplateEdited = true;
                break;

            default:
                break;

        }
    }

    /**
     * Every change writes the whole text into the title of the segment at mSelectedSegment.
     * Programmatic setText calls fire it too: populateTemplateSegments writes the loaded title, or
     * an empty one, back to the same segment, and clearTransitionView writes an empty title into a
     * newly added one.
     */
    public TextWatcher getTemplateTitleTextWatcher() {
        return new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The null check covers only the list; mMainTemplate itself must already be set.
                if (mMainTemplate.getTemplateSegmentList() != null)
                    mMainTemplate.getTemplateSegmentList().get(mSelectedSegment).setTemplateTitle(s.toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };

    }

    /**
     * Entry point after inflation. A new template starts with one segment and no delete button; an
     * existing one is loaded from its segments and starts with isTemplateEdited set. Afterwards
     * the publish section is shown, the type buttons are selected and circle buttons are added.
     */
    public void processTemplate(CustomTemplates mCustomTemplate, boolean isNewTemplate) {
        this.isNewTemplate = isNewTemplate;
        // A new controller is made on each call; save, delete and the moderator check on the next
        // lines use it.
        mEditTemplateController = new EditTemplateController(mContext, this);
        if (isNewTemplate) {
            mBtnDeleteTemplate.setVisibility(View.GONE);
            createNewTemplate(mCustomTemplate);
        } else {
            isTemplateEdited = true;
            mBtnDeleteTemplate.setVisibility(View.VISIBLE);
            populateExistingTemplate(mCustomTemplate);
        }
        togglePublishToCommunityView(mEditTemplateController.isUserCommunityModerator());
        computeTemplateTypeViews();
    }

    private void togglePublishToCommunityView(boolean isCommunityModerator) {
        // Fresh layout params replace the footer's existing ones, so only the rule placing it
        // below the publish section applies.
        RelativeLayout.LayoutParams mParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        mParams.addRule(RelativeLayout.BELOW, R.id.lay_publish_community);
        mLayFooterView.setLayoutParams(mParams);
        mLayPublishToCommunity.setVisibility(View.VISIBLE);
    }

    private void createNewTemplate(CustomTemplates mCustomTemplate) {
        // The template must be set before select30SecTemplate writes its length. The single
        // segment must exist before adjustTimeRangeBar, whose one-segment case gives it all 30
        // seconds and disables the slider.
        this.mMainTemplate = mCustomTemplate;
        enableSlider(false);
        // The template starts at 30 seconds, so the flags are set for a later change to 60 to
        // double the thumbs.
        durationChangedTo60Seg = true;
        durationChangedTo30Seg = false;
        select30SecTemplate();
        mLblSlideToSetTime.setVisibility(View.INVISIBLE);
        selectSegment1();
        createTemplateSegments(0);
        adjustTimeRangeBar(false);
    }

    /**
     * Keeps only the segments whose raw image file exists locally, points each kept segment at
     * that file, then lays out the slider from the stored durations. Example: with three segments
     * where only the first and third have files, two segments remain, buttons 1 and 2 show, and
     * segment 1 is selected.
     */
    private void populateExistingTemplate(CustomTemplates mCustomTemplate) {
        this.mMainTemplate = mCustomTemplate;
        // The working list is filled from the template here and refilled from the filtered list
        // further down.
        mMainTemplateSegmentList.clear();
        mMainTemplateSegmentList.addAll(mCustomTemplate.getTemplateSegmentList());

        if (mCustomTemplate != null) {

            int tempDuration = mCustomTemplate.getDuration();

            // Lengths other than 30 or 60 select neither button and leave both flags as they were.
            if (tempDuration == TEMPLATE_DURATION_30) {
                select30SecTemplate();
                durationChangedTo30Seg = false;
                durationChangedTo60Seg = true;
            } else if (tempDuration == TEMPLATE_DURATION_60) {
                select60SecTemplate();
                durationChangedTo30Seg = true;
                durationChangedTo60Seg = false;
            }

            List<TemplateSegment> mNewSegList = new ArrayList<TemplateSegment>();
            String rawImgPath;
            for (TemplateSegment mSeg : mCustomTemplate.getTemplateSegmentList()) {
                rawImgPath = TemplateUtils.getRawTemplateFilePath(mContext, mSeg.getTemplateId());
                // A segment without its local file is dropped from the template entirely, not just
                // left without an image.
                if (TemplateUtils.isFileExists(mContext, rawImgPath)) {
                    mSeg.setTemplateImageUrl(rawImgPath);
                    mNewSegList.add(mSeg);
                }

            }
            mMainTemplate.setTemplateSegmentList(mNewSegList);
            mMainTemplateSegmentList.clear();
            mMainTemplateSegmentList.addAll(mNewSegList);

            // Thumbs are placed from the stored per-segment durations rather than spread evenly,
            // so a saved split is shown as it was.
            updateTimeRangeBar(mMainTemplate.getTemplateSegmentList());
            int numOfSegments = mMainTemplate.getTemplateSegmentList().size();
            // Segment buttons are shown up to the segment count. The delete button is hidden with
            // a single segment, and the add button is disabled with four. A count of zero matches
            // no case and leaves the buttons as they are.
            switch (numOfSegments) {
                case 1:
                    mBtnSegment1.setVisibility(VISIBLE);
                    mBtnSegment2.setVisibility(INVISIBLE);
                    mBtnSegment3.setVisibility(INVISIBLE);
                    mBtnSegment4.setVisibility(INVISIBLE);
                    mBtnDeleteSegment.setVisibility(INVISIBLE);
                    selectSegment1();
                    populateTemplateSegments(0);
                    toogleAddTemplateSegmentView(true);
                    break;
                case 2:
                    mBtnSegment1.setVisibility(VISIBLE);
                    mBtnSegment2.setVisibility(VISIBLE);
                    mBtnSegment3.setVisibility(INVISIBLE);
                    mBtnSegment4.setVisibility(INVISIBLE);
                    mBtnDeleteSegment.setVisibility(VISIBLE);
                    selectSegment1();
                    populateTemplateSegments(0);
                    toogleAddTemplateSegmentView(true);
                    break;
                case 3:
                    mBtnSegment1.setVisibility(VISIBLE);
                    mBtnSegment2.setVisibility(VISIBLE);
                    mBtnSegment3.setVisibility(VISIBLE);
                    mBtnSegment4.setVisibility(INVISIBLE);
                    mBtnDeleteSegment.setVisibility(VISIBLE);
                    selectSegment1();
                    populateTemplateSegments(0);
                    toogleAddTemplateSegmentView(true);
                    break;
                case 4:
                    mBtnSegment1.setVisibility(VISIBLE);
                    mBtnSegment2.setVisibility(VISIBLE);
                    mBtnSegment3.setVisibility(VISIBLE);
                    mBtnSegment4.setVisibility(VISIBLE);
                    mBtnDeleteSegment.setVisibility(VISIBLE);
                    selectSegment1();
                    populateTemplateSegments(0);
                    toogleAddTemplateSegmentView(false);
                    break;
                default:
                    break;
            }

            // The publish field holds the template's name; saveTemplate reads it back with
            // setName.
            mEdtPublishCommunity.setText(mCustomTemplate.getName());
        }
    }

    private void enableSlider(boolean enableSlider) {
        mTimeRangeBar.setEnabled(enableSlider);
    }

    /**
     * Only the length is stored here; for 30 seconds the slider maximum is set later by
     * adjustTimeRangeBar or updateTimeRangeBar.
     */
    private void select30SecTemplate() {
        mBtn30SecDuration.setSelected(true);
        mBtn60SecDuration.setSelected(false);
        mMainTemplate.setDuration(TEMPLATE_DURATION_30);
    }

    private void select60SecTemplate() {
        mBtn30SecDuration.setSelected(false);
        mBtn60SecDuration.setSelected(true);
        mTimeRangeBar.setMax(TEMPLATE_DURATION_60);
        mMainTemplate.setDuration(TEMPLATE_DURATION_60);
    }

    /**
     * The four selectSegment methods act as a radio group: each sets mSelectedSegment to its
     * zero-based index and selects only its own button.
     */
    private void selectSegment1() {
        mSelectedSegment = 0;
        mBtnSegment1.setSelected(true);
        mBtnSegment2.setSelected(false);
        mBtnSegment3.setSelected(false);
        mBtnSegment4.setSelected(false);
    }

    private void selectSegment2() {
        mSelectedSegment = 1;
        mBtnSegment1.setSelected(false);
        mBtnSegment2.setSelected(true);
        mBtnSegment3.setSelected(false);
        mBtnSegment4.setSelected(false);
    }

    private void selectSegment3() {
        mSelectedSegment = 2;
        mBtnSegment1.setSelected(false);
        mBtnSegment2.setSelected(false);
        mBtnSegment3.setSelected(true);
        mBtnSegment4.setSelected(false);
    }

    private void selectSegment4() {
        mSelectedSegment = 3;
        mBtnSegment1.setSelected(false);
        mBtnSegment2.setSelected(false);
        mBtnSegment3.setSelected(false);
        mBtnSegment4.setSelected(true);
    }

    /**
     * The new segment's id is its position at creation, and populateTemplateSegments later uses
     * that id to locate the segment's raw image file. Callers pass 0 for the first segment or the
     * current size, which appends.
     */
    private void createTemplateSegments(int index) {
        TemplateSegment mTemplateSegment = new TemplateSegment();
        mTemplateSegment.setTemplateId(index);
        mMainTemplateSegmentList.add(index, mTemplateSegment);

        mMainTemplate.setTemplateSegmentList(mMainTemplateSegmentList);
    }

    /**
     * Adjusts TimeRangeBar according to templates duration and number of
     * segments
     *
     * @param isUpdated true to rescale the current thumb positions after a duration change,
     *                  false to spread the thumbs evenly
     */
    private void adjustTimeRangeBar(boolean isUpdated) {

        // The segment count picks how many boundary thumbs are visible. Each segment's duration is
        // then written as the distance between the thumbs on either side of it, with THUMB4 held
        // at the template length.
        int noOfSegments = mMainTemplate.getTemplateSegmentList().size();

        switch (noOfSegments) {
            case 1:
                mTimeRangeBar.setMax(mMainTemplate.getDuration());
                // With one segment no boundary is shown, the slider is disabled, and the segment
                // takes the whole length.
                mTimeRangeBar.getThumb(THUMB1).setInvisibleThumb(true);
                mTimeRangeBar.getThumb(THUMB2).setInvisibleThumb(true);
                mTimeRangeBar.getThumb(THUMB3).setInvisibleThumb(true);
                mTimeRangeBar.getThumb(THUMB4).setMin(mMainTemplate.getDuration());
                mTimeRangeBar.getThumb(THUMB4).setValue(mMainTemplate.getDuration());
                mTimeRangeBar.requestLayout();
                mTimeRangeBar.setEnabled(false);
                mMainTemplate.getTemplateSegmentList().get(0).setTemplateDuration(mMainTemplate.getDuration());
                break;

            case 2:
                // The old boundary is read before the maximum changes, so the rescale works from
                // the position before the switch.
                int thum2_1 = mTimeRangeBar.getThumb(THUMB1).getValue();

                mTimeRangeBar.setMax(mMainTemplate.getDuration());
                mTimeRangeBar.getThumb(THUMB1).setInvisibleThumb(false);
                mTimeRangeBar.getThumb(THUMB2).setInvisibleThumb(true);
                mTimeRangeBar.getThumb(THUMB3).setInvisibleThumb(true);
                mTimeRangeBar.getThumb(THUMB4).setMin(mMainTemplate.getDuration());
                mTimeRangeBar.getThumb(THUMB4).setValue(mMainTemplate.getDuration());
                mTimeRangeBar.getThumb(THUMB3).setValue(mMainTemplate.getDuration());
                mTimeRangeBar.getThumb(THUMB2).setValue(mMainTemplate.getDuration());
                mTimeRangeBar.getThumb(THUMB1).setMax(mMainTemplate.getDuration());

                // Rescaling keeps the split proportional up to integer rounding: going from 30 to
                // 60 turns 12 into 24, and going from 60 to 30 turns 25 into 12. When isUpdated is
                // false the boundary goes to the middle, for example 15 of 30.
                if (isUpdated) {
                    if (durationChangedTo60Seg)
                        mTimeRangeBar.getThumb(THUMB1).setValue(thum2_1 * 2);

                    if (durationChangedTo30Seg)
                        mTimeRangeBar.getThumb(THUMB1).setValue(thum2_1 / 2);

                } else
                    mTimeRangeBar.getThumb(THUMB1).setValue(mMainTemplate.getDuration() / 2);

                // A maximum of 0 holds the start thumb at 0 so it cannot be dragged.
                mTimeRangeBar.getThumb(THUMB0).setMax(0); //disable start thumb
                mTimeRangeBar.requestLayout();
                mTimeRangeBar.setEnabled(true);
                mMainTemplate.getTemplateSegmentList().get(0).setTemplateDuration(mTimeRangeBar.getThumb(THUMB1).getValue());
                mMainTemplate.getTemplateSegmentList().get(1)
                        .setTemplateDuration(mMainTemplate.getDuration() - mTimeRangeBar.getThumb(THUMB1).getValue());
                break;

            case 3:
                // Both boundaries are captured before any thumb moves, because the rescale below
                // needs their values from before the length change.
                int thum3_1 = mTimeRangeBar.getThumb(THUMB1).getValue();
                int thum3_2 = mTimeRangeBar.getThumb(THUMB2).getValue();

                mTimeRangeBar.setMax(mMainTemplate.getDuration());
                mTimeRangeBar.getThumb(THUMB4).setMax(mMainTemplate.getDuration());
                mTimeRangeBar.getThumb(THUMB4).setValue(mMainTemplate.getDuration());
                mTimeRangeBar.getThumb(THUMB3).setValue(mMainTemplate.getDuration());
                mTimeRangeBar.getThumb(THUMB1).setInvisibleThumb(false);
                mTimeRangeBar.getThumb(THUMB2).setInvisibleThumb(false);
                mTimeRangeBar.getThumb(THUMB3).setInvisibleThumb(true);

                if (isUpdated) {
                    if (durationChangedTo60Seg) {
                        mTimeRangeBar.getThumb(THUMB2).setValue(thum3_2 * 2);
                        mTimeRangeBar.getThumb(THUMB1).setValue(thum3_1 * 2);
                    }

                    if (durationChangedTo30Seg) {
                        mTimeRangeBar.getThumb(THUMB1).setValue(thum3_1 / 2);
                        mTimeRangeBar.getThumb(THUMB2).setValue(thum3_2 / 2);
                    }

                } else {
                    // An even three-way split: 30 / 3 = 10 puts the boundaries at 10 and 20, and
                    // 60 gives 20 and 40.
                    int minValue = mMainTemplate.getDuration() / 3;
                    mTimeRangeBar.getThumb(THUMB1).setValue(minValue);
                    mTimeRangeBar.getThumb(THUMB2).setValue(minValue * 2);
                }

                mTimeRangeBar.getThumb(THUMB0).setMax(0); // disable start thumb
                mTimeRangeBar.requestLayout();
                mTimeRangeBar.setEnabled(true);

                // Durations are the differences between consecutive thumbs; for example,
                // boundaries 10 and 20 in 30 seconds give 10, 10 and 10.
                mMainTemplate.getTemplateSegmentList().get(0).setTemplateDuration(mTimeRangeBar.getThumb(THUMB1).getValue());
                mMainTemplate.getTemplateSegmentList().get(1)
                        .setTemplateDuration(mTimeRangeBar.getThumb(THUMB2).getValue() - mTimeRangeBar.getThumb(THUMB1).getValue());
                mMainTemplate.getTemplateSegmentList().get(2)
                        .setTemplateDuration(mMainTemplate.getDuration() - mTimeRangeBar.getThumb(THUMB2).getValue());
                break;

            case 4:
                int thum4_1 = mTimeRangeBar.getThumb(THUMB1).getValue();
                int thum4_2 = mTimeRangeBar.getThumb(THUMB2).getValue();
                int thum4_3 = mTimeRangeBar.getThumb(THUMB3).getValue();

                mTimeRangeBar.setMax(mMainTemplate.getDuration());
                mTimeRangeBar.getThumb(THUMB4).setMax(mMainTemplate.getDuration());
                mTimeRangeBar.getThumb(THUMB4).setValue(mMainTemplate.getDuration());
                mTimeRangeBar.getThumb(THUMB1).setInvisibleThumb(false);
                mTimeRangeBar.getThumb(THUMB2).setInvisibleThumb(false);
                mTimeRangeBar.getThumb(THUMB3).setInvisibleThumb(false);

                if (isUpdated) {
                    if (durationChangedTo60Seg) {
                        mTimeRangeBar.getThumb(THUMB3).setValue(thum4_3 * 2);
                        mTimeRangeBar.getThumb(THUMB2).setValue(thum4_2 * 2);
                        mTimeRangeBar.getThumb(THUMB1).setValue(thum4_1 * 2);
                    }

                    if (durationChangedTo30Seg) {
                        mTimeRangeBar.getThumb(THUMB1).setValue(thum4_1 / 2);
                        mTimeRangeBar.getThumb(THUMB2).setValue(thum4_2 / 2);
                        mTimeRangeBar.getThumb(THUMB3).setValue(thum4_3 / 2);
                    }
                } else {
                    // Integer division leaves any remainder to the last segment. For 30 seconds,
                    // 30 / 4 = 7, so the boundaries sit at 7, 14 and 21 and the durations come out
                    // 7, 7, 7 and 9.
                    int minValue = mMainTemplate.getDuration() / 4;

                    mTimeRangeBar.getThumb(THUMB1).setValue(minValue);
                    mTimeRangeBar.getThumb(THUMB2).setValue(minValue * 2);
                    mTimeRangeBar.getThumb(THUMB3).setValue(minValue * 3);
                }
                mTimeRangeBar.getThumb(THUMB0).setMax(0); // disable start thumb
                mTimeRangeBar.requestLayout();
                mTimeRangeBar.setEnabled(true);
                // The last segment runs to THUMB4, so its duration here comes from the end thumb
                // rather than from the template length.
                mMainTemplate.getTemplateSegmentList().get(0).setTemplateDuration(mTimeRangeBar.getThumb(THUMB1).getValue());
                mMainTemplate.getTemplateSegmentList().get(1)
                        .setTemplateDuration(mTimeRangeBar.getThumb(THUMB2).getValue() - mTimeRangeBar.getThumb(THUMB1).getValue());
                mMainTemplate.getTemplateSegmentList().get(2)
                        .setTemplateDuration(mTimeRangeBar.getThumb(THUMB3).getValue() - mTimeRangeBar.getThumb(THUMB2).getValue());
                mMainTemplate.getTemplateSegmentList().get(3)
                        .setTemplateDuration(mTimeRangeBar.getThumb(THUMB4).getValue() - mTimeRangeBar.getThumb(THUMB3).getValue());
                break;
            default:
                break;

        }

    }

    /**
     * Checks if template is edited or not
     *
     * @return true if template is edited
     */
    public boolean isTemplateEdited() {

        // A new template counts as edited once it has a name or its first segment has a title;
        // otherwise the flag keeps whatever earlier actions set.
        if (isNewTemplate) {
            if (!TextUtils.isEmpty(mEdtPublishCommunity.getText().toString()))
                isTemplateEdited = true;
            else if (!TextUtils.isEmpty(mMainTemplate.getTemplateSegmentList().get(0).getTemplateTitle()))
                isTemplateEdited = true;
        } else if (!mMainTemplate.getName().equals(mEdtPublishCommunity.getText().toString())) {
            // For an existing template, a name that differs from the publish field is enough.
            isTemplateEdited = true;
        } else if (((Activity) mContext).getIntent().getExtras().get("EDIT_TEMPLATE") != null) {

            // Otherwise, the template handed in through the launching intent under EDIT_TEMPLATE
            // is the baseline. A different type means edited; with the same type, segments are
            // compared by index on title and duration. The first difference sets the flag; if at
            // least one segment is compared and all match, the flag ends false, replacing any
            // earlier true.
            CustomTemplates mIntialTemplate = (CustomTemplates) ((Activity) mContext).getIntent().getExtras().get("EDIT_TEMPLATE");

            if (mMainTemplate.getType().equals(mIntialTemplate.getType())) {
                for (int i = 0; i < mMainTemplate.getTemplateSegmentList().size(); i++) {
                    if (!mMainTemplate.getTemplateSegmentList().get(i).getTemplateTitle()
                            .equals(mIntialTemplate.getTemplateSegmentList().get(i).getTemplateTitle())) {
                        isTemplateEdited = true;
                        break;
                    } else if (mMainTemplate.getTemplateSegmentList().get(i).getTemplateDuration() != mIntialTemplate
                            .getTemplateSegmentList().get(i).getTemplateDuration()) {
                        isTemplateEdited = true;
                        break;
                    } else
                        isTemplateEdited = false;

                }
            } else
                isTemplateEdited = true;

        }
        return isTemplateEdited;
    }

    /**
     * The bitmap is saved through TemplateUtils with the selected segment's index before anything
     * else. If saving throws IOException, neither the preview nor the segment's stored path
     * changes, though the edited flag is already set.
     */
    public void populateThumbnail(Bitmap thumbnail) {
        isTemplateEdited = true;
        String mTemplateFilePath;
        try {
            mTemplateFilePath = TemplateUtils.saveRawTemplateBitmapToFile(mContext, thumbnail, mSelectedSegment);
            mImgTemplateSegment.setBackground(new BitmapDrawable(getResources(), thumbnail));
            mMainTemplate.getTemplateSegmentList().get(mSelectedSegment).setTemplateImageUrl(mTemplateFilePath);
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

	/* functionality related to adding transition */

    private void addTemplateSegment() {
        // The new segment is appended and selected. mSelectedSegment must point at it before
        // clearTransitionView runs, because clearing the title fires the watcher, which would
        // otherwise blank the previous segment's title.
        mBtnDeleteSegment.setVisibility(View.VISIBLE);
        createTemplateSegments(mMainTemplate.getTemplateSegmentList().size());
        mSelectedSegment = mMainTemplate.getTemplateSegmentList().size() - 1;
        clearTransitionView();

        // With four segments, the add button is also disabled.
        switch (mMainTemplate.getTemplateSegmentList().size()) {
            case 2:
                mBtnSegment2.setVisibility(View.VISIBLE);
                selectSegment2();
                break;
            case 3:
                mBtnSegment3.setVisibility(View.VISIBLE);
                selectSegment3();
                break;
            case 4:
                mBtnSegment4.setVisibility(View.VISIBLE);
                selectSegment4();
                toogleAddTemplateSegmentView(false);
                break;

            default:
                break;
        }
        // Passing false spreads all boundaries evenly, so adding a segment discards the user's
        // earlier split: a 30 second template going to three segments gets 10, 10 and 10.
        adjustTimeRangeBar(false);
    }

    /**
     * Resets only the form fields for a fresh segment; the title reset reaches the model through
     * the watcher.
     */
    private void clearTransitionView() {
        mEdtTempalteTitle.setText("");
        mImgTemplateSegment.setBackground(mContext.getResources().getDrawable(R.drawable.bg_video_template));
    }

    /**
     * Swaps the add icon and enables or disables the add area together, so the icon matches
     * whether tapping adds a segment.
     */
    private void toogleAddTemplateSegmentView(boolean flag) {
        if (flag) {
            mImgAddTransition.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_vtemplate_add_segment));
            mBtnAddTemplateSegment.setEnabled(flag);
        } else {
            mImgAddTransition.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_vtemplate_add_segment_disabled));
            mBtnAddTemplateSegment.setEnabled(flag);
        }
    }

    /**
     * The name comes from the publish field and is required. When present, it is stored on the
     * template, and the controller creates or updates depending on isNewTemplate.
     */
    private void saveTemplate() {

        if (TextUtils.isEmpty(mEdtPublishCommunity.getText())) {
            showAlertEmptyTitle();
        } else {
            mMainTemplate.setName(mEdtPublishCommunity.getText().toString());
            if (isNewTemplate)
                mEditTemplateController.createNewTemplate(mMainTemplate);
            else
                mEditTemplateController.editExistingTemplate(mMainTemplate);
        }
    }

    private void deleteExistingTemplate() {
        showAlertBeforeDelete();
    }

    /**
     * Shown when the name is empty; it only explains and closes, leaving the form as it was.
     */
    private void showAlertEmptyTitle() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(getResources().getString(R.string.add_template));
        builder.setCancelable(false);
        builder.setMessage(getResources().getString(R.string.template_name_missing_alert_msg));
        builder.setNeutralButton(getResources().getString(R.string.ok),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

        builder.show();
    }

    /**
     * The controller is asked to delete only from the Yes button. No just closes the dialog, and
     * the dialog cannot be cancelled by touching outside it or pressing back.
     */
    private void showAlertBeforeDelete() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(getResources().getString(R.string.video_template));
        builder.setCancelable(false);
        builder.setMessage(getResources().getString(R.string.template_delete_alert_msg));
        builder.setNegativeButton(getResources().getString(R.string.no),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                    }
                });
        builder.setPositiveButton(getResources().getString(R.string.yes),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mEditTemplateController.deleteExistingTemplate(mMainTemplate);
                        dialog.dismiss();
                    }
                });
        builder.show();
    }

    /**
     * Shown while the controller works, with save and delete hidden and disabled. On completion,
     * the delete button returns only for an existing template, matching processTemplate.
     */
    public void showProgressBar(boolean flag) {
        if (flag) {
            mProgressBar.setVisibility(View.VISIBLE);
            mBtnSave.setEnabled(false);
            mBtnDeleteTemplate.setEnabled(false);
            mBtnSave.setVisibility(View.INVISIBLE);
            mBtnDeleteTemplate.setVisibility(View.INVISIBLE);
        } else {
            mProgressBar.setVisibility(View.GONE);
            mBtnSave.setEnabled(true);
            mBtnDeleteTemplate.setEnabled(true);
            mBtnSave.setVisibility(View.VISIBLE);

            if (!isNewTemplate)
                mBtnDeleteTemplate.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Places thumbs from the stored durations as running totals, the reverse of
     * adjustTimeRangeBar, which derives durations from thumbs. Example: segment durations 10, 12
     * and 8 in a 30 second template put THUMB1 at 10 and THUMB2 at 22, with THUMB4 at 30.
     */
    private void updateTimeRangeBar(List<TemplateSegment> mTemplateSegmentList) {
        int numSeg, seg2_1, seg3_1, seg3_2, seg4_1, seg4_2, seg4_3;
        numSeg = mTemplateSegmentList.size();

        switch (numSeg) {
            case 1:
                mTimeRangeBar.setMax(mMainTemplate.getDuration());
                mTimeRangeBar.getThumb(THUMB0).setValue(0);
                mTimeRangeBar.getThumb(THUMB0).setMax(0); // disable start thumb
                mTimeRangeBar.getThumb(THUMB1).setInvisibleThumb(true);
                mTimeRangeBar.getThumb(THUMB2).setInvisibleThumb(true);
                mTimeRangeBar.getThumb(THUMB3).setInvisibleThumb(true);
                mTimeRangeBar.getThumb(THUMB4).setValue(mMainTemplate.getDuration());
                // A minimum equal to the length, set after the value, pins the end thumb at the
                // template length.
                mTimeRangeBar.getThumb(THUMB4).setMin(mMainTemplate.getDuration());
                mTimeRangeBar.requestLayout();
                mTimeRangeBar.setEnabled(false);
                break;

            case 2:
                // Only the first duration is needed; the second segment fills the rest up to the
                // end thumb.
                seg2_1 = mTemplateSegmentList.get(0).getTemplateDuration();

                mTimeRangeBar.setMax(mMainTemplate.getDuration());
                mTimeRangeBar.getThumb(THUMB0).setValue(0);
                mTimeRangeBar.getThumb(THUMB0).setMax(0); // disable start thumb

                mTimeRangeBar.getThumb(THUMB1).setInvisibleThumb(false);
                mTimeRangeBar.getThumb(THUMB2).setInvisibleThumb(true);
                mTimeRangeBar.getThumb(THUMB3).setInvisibleThumb(true);
                mTimeRangeBar.getThumb(THUMB1).setValue(seg2_1);
                mTimeRangeBar.getThumb(THUMB2).setValue(mMainTemplate.getDuration());
                mTimeRangeBar.getThumb(THUMB3).setValue(mMainTemplate.getDuration());
                mTimeRangeBar.getThumb(THUMB4).setValue(mMainTemplate.getDuration());
                mTimeRangeBar.getThumb(THUMB4).setMin(mMainTemplate.getDuration());
                mTimeRangeBar.requestLayout();
                mTimeRangeBar.setEnabled(true);
                break;

            case 3:
                seg3_1 = mTemplateSegmentList.get(0).getTemplateDuration();
                seg3_2 = mTemplateSegmentList.get(1).getTemplateDuration();

                mTimeRangeBar.setMax(mMainTemplate.getDuration());
                mTimeRangeBar.getThumb(THUMB3).setInvisibleThumb(true);
                mTimeRangeBar.getThumb(THUMB0).setValue(0);
                mTimeRangeBar.getThumb(THUMB0).setMax(0); // disable start thumb
                mTimeRangeBar.getThumb(THUMB1).setValue(seg3_1);
                mTimeRangeBar.getThumb(THUMB2).setValue(seg3_1 + seg3_2);
                mTimeRangeBar.getThumb(THUMB3).setValue(mMainTemplate.getDuration());
                mTimeRangeBar.getThumb(THUMB4).setValue(mMainTemplate.getDuration());
                mTimeRangeBar.getThumb(THUMB4).setMin(mMainTemplate.getDuration());
                mTimeRangeBar.requestLayout();
                mTimeRangeBar.setEnabled(true);
                break;

            case 4:
                seg4_1 = mTemplateSegmentList.get(0).getTemplateDuration();
                seg4_2 = mTemplateSegmentList.get(1).getTemplateDuration();
                seg4_3 = mTemplateSegmentList.get(2).getTemplateDuration();

                mTimeRangeBar.setMax(mMainTemplate.getDuration());
                mTimeRangeBar.getThumb(THUMB0).setValue(0);
                mTimeRangeBar.getThumb(THUMB0).setMax(0); // disable start thumb
                mTimeRangeBar.getThumb(THUMB1).setValue(seg4_1);
                mTimeRangeBar.getThumb(THUMB2).setValue(seg4_1 + seg4_2);
                mTimeRangeBar.getThumb(THUMB3).setValue(seg4_1 + seg4_2 + seg4_3);
                mTimeRangeBar.getThumb(THUMB4).setValue(mMainTemplate.getDuration());
                mTimeRangeBar.getThumb(THUMB4).setMin(mMainTemplate.getDuration());
                mTimeRangeBar.requestLayout();
                mTimeRangeBar.setEnabled(true);
                break;
            default:
                break;
        }

    }

    /**
     * Always removes the last segment in the list, whichever one is selected. The selected button
     * only decides how the thumbs move beforehand. Afterwards the list is trimmed and the slider
     * is laid out again: from stored durations for a new template, or evenly for an existing one.
     */
    private void deleteTemplateSegment() {
        int seg3_2, seg4_2, seg4_3;
        switch (mMainTemplate.getTemplateSegmentList().size()) {
            // Going to one segment: every boundary thumb is hidden and parked at the length, and
            // segment 1 becomes selected if segment 2 was.
            case 2:
                mTimeRangeBar.getThumb(THUMB1).setInvisibleThumb(true);
                mTimeRangeBar.getThumb(THUMB2).setInvisibleThumb(true);
                mTimeRangeBar.getThumb(THUMB3).setInvisibleThumb(true);
                mTimeRangeBar.getThumb(THUMB3).setValue(mMainTemplate.getDuration());
                mTimeRangeBar.getThumb(THUMB2).setValue(mMainTemplate.getDuration());
                mTimeRangeBar.getThumb(THUMB1).setValue(mMainTemplate.getDuration());
                mTimeRangeBar.requestLayout();
                if (mBtnSegment2.isSelected()) {
                    selectSegment1();
                    mBtnSegment2.setVisibility(View.INVISIBLE);
                } else
                    mBtnSegment2.setVisibility(View.INVISIBLE);

                break;

            // Going to two segments: when segment 1 or 2 is selected, the remaining boundary moves
            // to the old second boundary, so boundaries 10 and 20 leave THUMB1 at 20. With segment
            // 3 selected it stays put, and selection always ends on segment 2.
            case 3:
                mTimeRangeBar.getThumb(THUMB1).getValue();
                seg3_2 = mTimeRangeBar.getThumb(THUMB2).getValue();

                if (mBtnSegment1.isSelected()) {
                    mTimeRangeBar.getThumb(THUMB1).setInvisibleThumb(false);
                    mTimeRangeBar.getThumb(THUMB2).setInvisibleThumb(true);
                    mTimeRangeBar.getThumb(THUMB3).setInvisibleThumb(true);
                    mTimeRangeBar.getThumb(THUMB3).setValue(mMainTemplate.getDuration());
                    mTimeRangeBar.getThumb(THUMB2).setValue(mMainTemplate.getDuration());
                    mBtnSegment3.setVisibility(View.INVISIBLE);
                    mTimeRangeBar.getThumb(THUMB1).setValue(seg3_2);
                }
                if (mBtnSegment2.isSelected()) {
                    mTimeRangeBar.getThumb(THUMB1).setInvisibleThumb(false);
                    mTimeRangeBar.getThumb(THUMB2).setInvisibleThumb(true);
                    mTimeRangeBar.getThumb(THUMB3).setInvisibleThumb(true);
                    mTimeRangeBar.getThumb(THUMB3).setValue(mMainTemplate.getDuration());
                    mTimeRangeBar.getThumb(THUMB2).setValue(mMainTemplate.getDuration());
                    mBtnSegment3.setVisibility(View.INVISIBLE);
                    mTimeRangeBar.getThumb(THUMB1).setValue(seg3_2);
                }

                if (mBtnSegment3.isSelected()) {
                    mTimeRangeBar.getThumb(THUMB1).setInvisibleThumb(false);
                    mTimeRangeBar.getThumb(THUMB2).setInvisibleThumb(true);
                    mTimeRangeBar.getThumb(THUMB3).setInvisibleThumb(true);
                    mTimeRangeBar.getThumb(THUMB3).setValue(mMainTemplate.getDuration());
                    mTimeRangeBar.getThumb(THUMB2).setValue(mMainTemplate.getDuration());
                    mBtnSegment3.setVisibility(View.INVISIBLE);
                } else
                    mBtnSegment3.setVisibility(View.INVISIBLE);

                mTimeRangeBar.requestLayout();
                selectSegment2();
                break;

            // Going to three segments: the visible boundaries shift to the old second and third
            // positions when segment 1 or 2 is selected. Only THUMB2 moves when segment 3 is
            // selected, none move for segment 4, and selection ends on segment 3.
            case 4:
                mTimeRangeBar.getThumb(THUMB1).getValue();
                seg4_2 = mTimeRangeBar.getThumb(THUMB2).getValue();
                seg4_3 = mTimeRangeBar.getThumb(THUMB3).getValue();

                if (mBtnSegment1.isSelected()) {
                    mTimeRangeBar.getThumb(THUMB1).setInvisibleThumb(false);
                    mTimeRangeBar.getThumb(THUMB2).setInvisibleThumb(false);
                    mTimeRangeBar.getThumb(THUMB3).setInvisibleThumb(true);
                    mTimeRangeBar.getThumb(THUMB3).setValue(mMainTemplate.getDuration());
                    mTimeRangeBar.getThumb(THUMB1).setValue(seg4_2);
                    mTimeRangeBar.getThumb(THUMB2).setValue(seg4_3);
                    mBtnSegment4.setVisibility(View.INVISIBLE);
                }
                if (mBtnSegment2.isSelected()) {
                    mTimeRangeBar.getThumb(THUMB1).setInvisibleThumb(false);
                    mTimeRangeBar.getThumb(THUMB2).setInvisibleThumb(false);
                    mTimeRangeBar.getThumb(THUMB3).setInvisibleThumb(true);
                    mTimeRangeBar.getThumb(THUMB3).setValue(mMainTemplate.getDuration());
                    mTimeRangeBar.getThumb(THUMB1).setValue(seg4_2);
                    mTimeRangeBar.getThumb(THUMB2).setValue(seg4_3);
                    mBtnSegment4.setVisibility(View.INVISIBLE);
                }

                if (mBtnSegment3.isSelected()) {
                    mTimeRangeBar.getThumb(THUMB1).setInvisibleThumb(false);
                    mTimeRangeBar.getThumb(THUMB2).setInvisibleThumb(false);
                    mTimeRangeBar.getThumb(THUMB3).setInvisibleThumb(true);
                    mTimeRangeBar.getThumb(THUMB3).setValue(mMainTemplate.getDuration());
                    mTimeRangeBar.getThumb(THUMB2).setValue(seg4_3);
                    mBtnSegment4.setVisibility(View.INVISIBLE);
                }

                if (mBtnSegment4.isSelected()) {
                    mTimeRangeBar.getThumb(THUMB1).setInvisibleThumb(false);
                    mTimeRangeBar.getThumb(THUMB2).setInvisibleThumb(false);
                    mTimeRangeBar.getThumb(THUMB3).setInvisibleThumb(true);
                    mTimeRangeBar.getThumb(THUMB3).setValue(mMainTemplate.getDuration());
                    mBtnSegment4.setVisibility(View.INVISIBLE);
                } else
                    mBtnSegment4.setVisibility(View.INVISIBLE);

                mTimeRangeBar.requestLayout();
                selectSegment3();
                break;
            default:
                break;
        }
        // A slot is free again after any delete, so adding is re-enabled.
        toogleAddTemplateSegmentView(true);

        // A new list without the last element replaces the template's list, and the working list
        // is refilled from it so both hold the same segments.
        List<TemplateSegment> temporaryList = new ArrayList<TemplateSegment>();
        temporaryList.clear();
        temporaryList.addAll(mMainTemplate.getTemplateSegmentList());
        temporaryList.remove(temporaryList.size() - 1);
        mMainTemplate.setTemplateSegmentList(temporaryList);
        mMainTemplateSegmentList.clear();
        mMainTemplateSegmentList.addAll(temporaryList);

        // New templates keep their stored durations; existing ones get an even split, so a 60
        // second template cut to two segments gets 30 and 30.
        if (isNewTemplate)
            updateTimeRangeBar(mMainTemplate.getTemplateSegmentList());
        else
            adjustTimeRangeBar(false);
        // Refreshes the form for whichever segment the switch above left selected.
        populateTemplateSegments(mSelectedSegment);
    }

    /**
     * Shows the segment's title, or an empty field, and its image. A server image is shown from
     * the local raw file found by segment id, any other path is loaded directly, and no path gives
     * the default background.
     */
    private void populateTemplateSegments(int index) {
        TemplateSegment mSegment = mMainTemplate.getTemplateSegmentList().get(index);

        if (!TextUtils.isEmpty(mSegment.getTemplateTitle()))
            mEdtTempalteTitle.setText(mSegment.getTemplateTitle());
        else
            mEdtTempalteTitle.setText("");

        if (mSegment.getTemplateImageUrl() != null) {
            if (ImageUtils.isServerImage(mSegment.getTemplateImageUrl())) {
                int mSegmentId = mSegment.getTemplateId();
                String imgPath = TemplateUtils.getRawTemplateFilePath(mContext, mSegmentId);
                mImgTemplateSegment.setBackground(Drawable.createFromPath(imgPath));
            } else {
                mImgTemplateSegment.setBackground(Drawable.createFromPath(mSegment.getTemplateImageUrl()));
            }
        } else {
            mImgTemplateSegment.setBackground(mContext.getResources().getDrawable(R.drawable.bg_video_template));
        }

    }

    /**
     * Deletes the image files of the template segments
     */
    public void deleteUnusedResources() {
        // Does nothing before a template is set; otherwise each segment's non-null image path is
        // passed to FileIO.deleteFile.
        if (mMainTemplate != null && mMainTemplate.getTemplateSegmentList() != null) {
            for (int i = 0; i < mMainTemplate.getTemplateSegmentList().size(); i++) {
                TemplateSegment mTemplateSegment = mMainTemplate.getTemplateSegmentList().get(i);
                if (mTemplateSegment.getTemplateImageUrl() != null)
                    FileIO.deleteFile(mContext, mTemplateSegment.getTemplateImageUrl());
            }
        }
    }


    /**
     * Rebuilds the tray with only the personal and community buttons; loadCircles adds circle
     * buttons later using the same lpForBtns.
     */
    public void populateTemplateTypeViews() {

        mTemplateTypeLayout.removeAllViews();

        lpForBtns = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                Utils.getYDP(mContext, 210));
        // The right margin is chosen by the exact density value returned; any other density gets
        // the smallest of the four margins.
        if (UIUtils.getScreenDensity((Activity) mContext) == 640) {
            lpForBtns.setMargins(0, Utils.getYDP(mContext, 3), Utils.getXDP(mContext, 100), Utils.getYDP(mContext, 5));
        } else if (UIUtils.getScreenDensity((Activity) mContext) == 480) {
            lpForBtns.setMargins(0, Utils.getYDP(mContext, 3), Utils.getXDP(mContext, 50), Utils.getYDP(mContext, 5));
        } else if (UIUtils.getScreenDensity((Activity) mContext) == 240) {
            lpForBtns.setMargins(0, Utils.getYDP(mContext, 3), Utils.getXDP(mContext, 15), Utils.getYDP(mContext, 5));
        } else
            lpForBtns.setMargins(0, Utils.getYDP(mContext, 3), Utils.getXDP(mContext, 10), Utils.getYDP(mContext, 5));

        btnPersonalType = createMetaButton(mContext.getResources().getString(R.string.personal));
        btnPersonalType.setOnClickListener(onPersonalTemplateTypeClicked());
        mTemplateTypeLayout.addView(btnPersonalType, lpForBtns);
        UIUtils.correctMetaButtonHeight(btnPersonalType, mContext);

        btnCommunityType = createMetaButton(mContext.getResources().getString(R.string.community));
        btnCommunityType.setOnClickListener(onCommunityTemplateTypeClicked());
        mTemplateTypeLayout.addView(btnCommunityType, lpForBtns);
        UIUtils.correctMetaButtonHeight(btnCommunityType, mContext);

        FontUtils.setButtonFont(mContext, FontUtils.FONT_ROBOTO_LIGHT, btnPersonalType, btnCommunityType);

    }


    /**
     * The community button shows only for a community moderator. Each circle the user moderates
     * then gets a button whose view id is the circle's id, which toggleTemplateTypeSelectedView
     * and the circle click handler rely on. mCurrentUser must already be set by
     * computeTemplateTypeViews.
     */
    private void loadCircles(List<Circle> circlesList) {


        if (isCommunityModerator()) {
            btnCommunityType.setVisibility(VISIBLE);
        } else {
            btnCommunityType.setVisibility(GONE);
        }

        // add a button for each circle the user moderates
        for (int i = 0; i < circlesList.size(); i++) {
            // circlesList already holds only moderated circles when it comes from
            // computeTemplateTypeViews, so this check repeats that filter.
            boolean isCircleModerator = mCurrentUser.getIsModerator(circlesList.get(i));

            if (isCircleModerator) {
                Button b = createMetaButton(circlesList.get(i).getName().toString());
                b.setId(circlesList.get(i).getId());
                mTemplateTypeLayout.addView(b, lpForBtns);
                UIUtils.correctMetaButtonHeight(b, mContext);

                b.setOnClickListener(getCirclesBtnclickAction(b));
                FontUtils.setButtonFont(mContext, FontUtils.FONT_ROBOTO_LIGHT, b);
            }
        }

    }


    public Button createMetaButton(String btnText) {
        // Inflated without a parent, so the caller's addView supplies the layout params.
        Button b = (Button) ((Activity) mContext).getLayoutInflater().inflate(R.layout.partial_meta_button, null);
        b.setText(btnText);
        b.setCompoundDrawables(null, null, null, null);
        b.setSelected(false);

        return b;
    }

    /**
     * Check is current user is moderator or not.
     *
     * @return {@code true}, if user is moderator, else {@code false}
     */
    private boolean isCommunityModerator() {
        // A local variable shadows the mCurrentUser field. The result is true only when the first
        // moderator of the user's first community is the user.
        User mCurrentUser = UserConfig.getUserProfile(mContext);

        return mCurrentUser != null && !mCurrentUser.getCommunities().isEmpty()
                && !mCurrentUser.getCommunities().get(0).getModerators().isEmpty()
                && mCurrentUser.getCommunities().get(0).getModerators().get(0).getId() == mCurrentUser.getId();
    }


    private void computeTemplateTypeViews() {
        // Collects the circles the user moderates. The template's own circle goes to the front, so
        // its button follows personal and community in the tray.
        List<Circle> mCircleList = new ArrayList<Circle>();
        mCurrentUser = UserConfig.getUserProfile(mContext);
        // Reads the stored profile into the field that loadCircles uses for its moderator checks.
        userCirclesList = mCurrentUser.getCircles();

        // collects the circles the user moderates, the template's own circle first
        for (int i = 0; i < userCirclesList.size(); i++) {
            boolean isCircleModerator = mCurrentUser.getIsModerator(userCirclesList.get(i));
            if (isCircleModerator && mMainTemplate != null) {
                if (mMainTemplate.getCircle() != null) {
                    if (mMainTemplate.getCircle().getId() == userCirclesList.get(i).getId())
                        mCircleList.add(0, userCirclesList.get(i));
                    else
                        mCircleList.add(userCirclesList.get(i));
                } else
                    mCircleList.add(userCirclesList.get(i));
            }
        }

        // A new template is reset to personal. An existing template selects the button for its
        // type; for a circle, the tray is rebuilt first and then the circle button with that id is
        // selected. Any other type adds no circle buttons.
        if (isNewTemplate) {
            toggleTemplateTypeSelectedView(true, false, -1);
            mMainTemplate.setType("personal");
            loadCircles(mCircleList);
        } else {
            if (mMainTemplate.getType().equals("community")) {
                toggleTemplateTypeSelectedView(false, true, -1);
                loadCircles(mCircleList);
            }
            if (mMainTemplate.getType().equals("personal")) {
                toggleTemplateTypeSelectedView(true, false, -1);
                loadCircles(mCircleList);
            }
            if (mMainTemplate.getType().equals("circle")) {
                if (mMainTemplate != null && mMainTemplate.getCircle() != null) {
                    populateTemplateTypeViews();
                    loadCircles(mCircleList);
                    toggleTemplateTypeSelectedView(false, false, mMainTemplate.getCircle().getId());
                }
            }

        }

    }

    public void toggleTemplateTypeSelectedView(boolean personal, boolean community, int id) {

        // An id of -1 clears every tray button; any other id selects only the child with that id.
        // The personal and community buttons are then set from the two flags, so the flags
        // override the loop for those two. Every child is cast to Button, so the tray must hold
        // only buttons.
        if (id != -1) {
            for (int i = 0; i < mTemplateTypeLayout.getChildCount(); i++) {
                Button btn = (Button) mTemplateTypeLayout.getChildAt(i);
                if (btn.getId() == id)
                    btn.setSelected(true);
                else
                    btn.setSelected(false);
            }
        } else {
            for (int i = 0; i < mTemplateTypeLayout.getChildCount(); i++) {
                Button btn = (Button) mTemplateTypeLayout.getChildAt(i);
                btn.setSelected(false);
            }

        }

        if (btnPersonalType != null)
            btnPersonalType.setSelected(personal);

        if (btnCommunityType != null)
            btnCommunityType.setSelected(community);
    }

    private OnClickListener onCommunityTemplateTypeClicked() {
        return new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The type is fixed once a template exists; editing one shows an alert instead.
                if (isNewTemplate) {
                    toggleTemplateTypeSelectedView(false, true, -1);
                    mMainTemplate.setType("community");
                } else {
                    ShowAlertsUtils.alert(mContext, mContext.getResources()
                            .getString(R.string.error_cannot_change_template_type), mContext.getResources().getString(R.string.edit_template));
                }
            }
        };
    }

    private OnClickListener onPersonalTemplateTypeClicked() {
        return new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (isNewTemplate) {
                    toggleTemplateTypeSelectedView(true, false, -1);
                    mMainTemplate.setType("personal");
                } else {
                    ShowAlertsUtils.alert(mContext, mContext.getResources()
                            .getString(R.string.error_cannot_change_template_type), mContext.getResources().getString(R.string.edit_template));
                }
            }
        };
    }

    private OnClickListener getCirclesBtnclickAction(final Button b) {
        return new OnClickListener() {

            @Override
            public void onClick(View v) {

                if (isNewTemplate) {
                    // Both the selection and the new circle use the button's id and label, which
                    // loadCircles set from the circle.
                    toggleTemplateTypeSelectedView(false, false, b.getId());
                    b.setSelected(true);
                    mMainTemplate.setType("circle");
                    Circle mCircle = new ConcreteCircle.CircleBuilder(b.getText().toString(), false).build();
                    mCircle.setId(b.getId());
                    mMainTemplate.setCircle(mCircle);
                } else {
                    ShowAlertsUtils.alert(mContext, mContext.getResources()
                            .getString(R.string.error_cannot_change_template_type), mContext.getResources().getString(R.string.edit_template));
                }
            }
        };
    }

    @Override
    public void onValueChanged(MultiSlider multiSlider, MultiSlider.Thumb thumb, int thumbIndex, int value) {

        // Recomputes every segment's duration from the thumb positions whenever any thumb moves.
        // Example: 60 seconds with four segments and boundaries 15, 30 and 50 gives 15, 15, 20 and
        // 10. Here the last segment runs to the template length, not to THUMB4.
        int numSegments = mMainTemplate.getTemplateSegmentList().size();

        int mSelectedMaxDuration = mMainTemplate.getDuration();

        switch (numSegments) {
            case 1:
                mMainTemplate.getTemplateSegmentList().get(0).setTemplateDuration(mSelectedMaxDuration);
                break;
            case 2:
                mMainTemplate.getTemplateSegmentList().get(0).setTemplateDuration(multiSlider.getThumb(THUMB1).getValue());
                mMainTemplate.getTemplateSegmentList().get(1)
                        .setTemplateDuration(mSelectedMaxDuration - multiSlider.getThumb(THUMB1).getValue());
                break;
            case 3:
                // Converting through a string yields the same int.
                mMainTemplate.getTemplateSegmentList().get(0)
                        .setTemplateDuration(Integer.parseInt("" + multiSlider.getThumb(THUMB1).getValue()));
                mMainTemplate.getTemplateSegmentList().get(1)
                        .setTemplateDuration(Integer.parseInt("" + multiSlider.getThumb(THUMB2).getValue())
                                - Integer.parseInt("" + multiSlider.getThumb(THUMB1).getValue()));
                // The third segment ends at the template length, so the three durations add up to
                // it.
                mMainTemplate.getTemplateSegmentList().get(2)
                        .setTemplateDuration(mSelectedMaxDuration
                                - Integer.parseInt("" + multiSlider.getThumb(THUMB2).getValue()));
                break;
            case 4:
                mMainTemplate.getTemplateSegmentList().get(0).setTemplateDuration(multiSlider.getThumb(THUMB1).getValue());
                mMainTemplate.getTemplateSegmentList().get(1)
                        .setTemplateDuration(multiSlider.getThumb(THUMB2).getValue() - multiSlider.getThumb(THUMB1).getValue());
                mMainTemplate.getTemplateSegmentList().get(2)
                        .setTemplateDuration(multiSlider.getThumb(THUMB3).getValue() - multiSlider.getThumb(THUMB2).getValue());
                mMainTemplate.getTemplateSegmentList().get(3)
                        .setTemplateDuration(mSelectedMaxDuration - multiSlider.getThumb(THUMB3).getValue());
                break;
            default:
                break;

        }

    }

    /**
     * No work at touch start or end, because onValueChanged already keeps the durations current.
     */
    @Override
    public void onStartTrackingTouch(MultiSlider multiSlider, MultiSlider.Thumb thumb, int value) {

    }

    @Override
    public void onStopTrackingTouch(MultiSlider multiSlider, MultiSlider.Thumb thumb, int value) {

    }
}
