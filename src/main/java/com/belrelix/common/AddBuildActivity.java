/*
 * Lets the user write a build for an insight that arrives in the launching intent, with an
 * optional link, and publish it. A text watcher caps the text at 60 words by trimming extra words,
 * and it keeps an "n/60" counter label up to date. Tapping the right top-bar text checks the text,
 * builds a Build, and hands the link and text to the publish controller while a progress bar
 * shows. The controller then calls back into the success handler or the error handler. The
 * isShowing flag, shared by both alert methods and the cancel listener, keeps at most one of this
 * screen's alerts on screen at a time.
 */
package com.belrelix.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.belrelix.domain.Build;
import com.belrelix.domain.ConcreteBuild;
import com.belrelix.domain.Insight;
import com.belrelix.service.PublishBuildController;
import com.belrelix.service.PublishBuildService;
import com.belrelix.utils.AnalyticsUtils;
import com.belrelix.utils.Logger;
import com.belrelix.utils.ProgressIndicator;
import com.belrelix.winsight.R;

import org.json.JSONObject;

public class AddBuildActivity extends BaseViewActivity implements View.OnClickListener,
        PublishBuildController.PublishBuildListener {
    private EditText etAddText;
    private EditText etAddLink;

    Insight insight;
    ProgressBar progressBar;
    Build build;
    /**
     * True while one of this screen's alerts is on screen. While it is set, alert and alertError
     * do nothing, so a second message is dropped, not queued. Only the OK buttons and cancelling
     * clear it.
     */
    private boolean isShowing;
    /** An alert dismissed with back or a tap outside it lets the next one show. */
    private final DialogInterface.OnCancelListener clearShowingOnCancel = new DialogInterface.OnCancelListener() {

        @Override
        public void onCancel(DialogInterface dialog) {
            isShowing = false;
        }
    };
    private Activity mContext;
    private PublishBuildController mPublishBuildController;
    /**
     * Hard cap on words in the build text, also shown in the counter label.
     */
    private final int MAXIMUM_WORD_COUNT = 60;
    /**
     * Word count from the most recent text change; only the watcher writes it.
     */
    private int wordLength = 0;
    private TextView tvAddBuildProgress;
    private RelativeLayout rlAddBuildProgressLay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_build_to_viewpoint);
        mContext = this;
        initUiElements();
        setTopBarProperrties();
        initServices();
        setLstnrs();
    }

    /**
     * Initialize the UI elements used here.
     */
    private void initUiElements() {
        etAddText = (EditText) findViewById(R.id.et_add_text);
        etAddLink = (EditText) findViewById(R.id.et_add_link);
        tvAddBuildProgress = (TextView) findViewById(R.id.tv_add_build_progress);
        rlAddBuildProgressLay = (RelativeLayout) findViewById(R.id.add_build_progress_indicator);
        // Before any typing, the label shows only the cap, e.g. "60 " followed by the
        // recommended-words string.
        tvAddBuildProgress.setText(TextUtils.concat(MAXIMUM_WORD_COUNT + " ",
                getResources().getString(R.string.recommended_words)));
    }

    /**
     * Initialize the service modules. like api controllers.
     */
    private void initServices() {
        mPublishBuildController = new PublishBuildService(mContext);
        // Routes the controller's results to onPublishBuildSuccess and onPublishBuildError.
        mPublishBuildController.setpublishBuildListener(this);
    }

    /**
     * Set Listeners for the UI elements.
     */
    private void setLstnrs() {
        etAddText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String inputText = s.toString(); // Received char sequence is converted to string object

                // Whitespace runs are replaced by a single space
                String singleWhitespacedInput = inputText.replaceAll("\\s+", " ").trim();

                // Splitting the whole string using single whitespace
                String[] words = singleWhitespacedInput.split(" ");

                // Words are counted after collapsing and trimming whitespace, e.g. "  one\n two
                // three " becomes "one two three" and counts as 3. Empty text still splits into
                // one empty string, so wordLength is 1 there, but the empty branch below does not
                // use it for the label.
                wordLength = words.length;
                // At exactly 60 words, a trailing space is deleted as soon as it is typed, so a
                // 61st word cannot be started. The deletion edits the field, which runs this
                // watcher again with the space gone.
                if (wordLength == MAXIMUM_WORD_COUNT) {
                    if (inputText.charAt(inputText.length() - 1) == ' ') {
                        etAddText.getText().delete(inputText.length() - 1, inputText.length());
                    }

                } else if (wordLength > MAXIMUM_WORD_COUNT) {
                    // Text over the cap, e.g. a pasted 65-word text, is rebuilt from the first 60
                    // words, each followed by a space. Extra whitespace and line breaks in the
                    // kept part become single spaces.
                    StringBuffer newtext = new StringBuffer(); // Holds only up to the 60th word
                    for (int i = 0; i < MAXIMUM_WORD_COUNT; i++) {
                        newtext.append(words[i]);
                        if (i < MAXIMUM_WORD_COUNT)
                            newtext.append(" "); // Space is inserted to keep the format of appearance
                    }
                    // setText runs this watcher again on the rebuilt text. That pass finds 60
                    // words ending in a space and deletes the space.
                    etAddText.setText(newtext); // Text is updated with only 60 words
                    wordLength = MAXIMUM_WORD_COUNT;
                    tvAddBuildProgress.setText(TextUtils.concat("" + wordLength, "/",
                            MAXIMUM_WORD_COUNT + " ",
                            getResources().getString(R.string.recommended_words))); // Text count is updated
                    // Replacing the text moves the cursor, so it is put back at the end to let
                    // typing go on.
                    etAddText.setSelection(etAddText.getText().length());
                }
                // Uses the collapsed text from this call, so text made only of spaces counts as
                // empty here.
                if (singleWhitespacedInput.length() == 0) {
                    // NO words are there so they are reset to initial view
                    tvAddBuildProgress.setText(TextUtils.concat(MAXIMUM_WORD_COUNT + " ",
                            getResources().getString(R.string.recommended_words)));
                    // Blank text sets the second flag to true, as publishing does. Any other text
                    // clears all three flags.
                    toggleViewVisibility(false, true, false);

                } else {
                    tvAddBuildProgress.setText(TextUtils.concat("" + wordLength, "/",
                            MAXIMUM_WORD_COUNT + " ",
                            getResources().getString(R.string.recommended_words)));
                    toggleViewVisibility(false, false, false);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    private void setTopBarProperrties() {
        setTitle(getResources().getString(R.string.add_build));
        setSubtitle(null);
        setRightTextWithIcon(getResources().getString(R.string.publish), getResources().getDrawable(R.drawable.ic_publish_selector),
                R.drawable.ic_publish_selector);
    }

    @Override
    public void onClick(View v) {
        // The left top-bar text hides the keyboard and closes the screen without publishing. The
        // right one starts a publish.
        switch (v.getId()) {
            case R.id.tv_leftText:
                hideKeyboard();
                finish();
                break;
            case R.id.tv_rightText:
                doPublish();
                break;
            default:
                break;
        }
    }

    /**
     * Initiate the publish build API.
     */
    private void doPublish() {
        // isEmpty is checked on the trimmed text, so text made only of whitespace is not
        // published.
        if (!TextUtils.isEmpty(etAddText.getText().toString().trim())) {
            // The insight comes from the "Insight" extra of the intent that started this screen.
            // Its id and author go into the Build, together with the untrimmed text and the link
            // field as typed.
            insight = (Insight) mContext.getIntent().getExtras().get("Insight");
            build = new ConcreteBuild.BuildBuilder(etAddText.getText().toString(),
                    insight.getAuthor()).withId(insight.getId())
                    .withLink(etAddLink.getText().toString()).build();
            // The request is made by reading the fields again, not from build.
            publishBuild(insight.getId());
        } else {
            alertError(mContext, getResources().getString(R.string.enter_build_text),
                    getResources().getString(R.string.add_build));
        }
    }

    /**
     * Sends the link first and the text second. A link field that is blank or only whitespace is
     * sent as "".
     */
    private void publishBuild(int id) {
        String link = "";
        if (!etAddLink.getText().toString().trim().equalsIgnoreCase("")) {
            link = etAddLink.getText().toString();
        }
        // The progress bar appears before the request goes out. The success handler and the error
        // handler each remove it.
        toggleViewVisibility(true, true, false);
        showProgressIndicator(ProgressIndicator.AddBuild);
        mPublishBuildController.publishBuild(id, new String[] {
                link, etAddText.getText().toString()
        });
    }

    /**
     * Shows the success message. Its OK button sets result code 100 for the caller and closes this
     * screen. Back or a tap outside only clears isShowing and leaves the screen open.
     */
    public void alert(Context context, String msg, String sender) {
        if (!isShowing) {
            isShowing = true;
            AlertDialog.Builder bld = new AlertDialog.Builder(context);
            bld.setTitle(sender);
            bld.setMessage(msg);
            bld.setNeutralButton(context.getResources().getString(R.string.ok),
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            isShowing = false;
                            setResult(100);
                            AddBuildActivity.this.finish();
                        }
                    });
            bld.setOnCancelListener(clearShowingOnCancel);
            bld.create().show();
        }

    }

    @Override
    public void applyBackgroundTheme() {

    }

    /**
     * Shows an error or validation message. Its OK only dismisses the dialog, leaving the screen
     * and its text as they were.
     */
    public void alertError(Context context, String msg, String sender) {
        if (!isShowing) {
            isShowing = true;
            AlertDialog.Builder bld = new AlertDialog.Builder(context);
            bld.setTitle(sender);
            bld.setMessage(msg);
            bld.setNeutralButton(context.getResources().getString(R.string.ok),
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            isShowing = false;
                            dialog.dismiss();
                        }
                    });
            bld.setOnCancelListener(clearShowingOnCancel);
            bld.create().show();
        }

    }

    /**
     * Hides the progress bar, then logs the text length in characters and whether a non-blank link
     * was given. It ends with the success alert, whose OK closes the screen.
     */
    @Override
    public void onPublishBuildSuccess(JSONObject response) {
        Logger.d(Logger.LogFor.HL_GENERAL, "AddBuild", "Inside sucess for BuildPost  %s",
                response.toString());
        updateInsightObject();
        removeProgressIndicator(ProgressIndicator.AddBuild);
        if (!etAddLink.getText().toString().trim().equalsIgnoreCase("")) {
            AnalyticsUtils.logAddBuild(mContext, etAddText.getText().length(), true);
        } else {
            AnalyticsUtils.logAddBuild(mContext, etAddText.getText().length(), false);
        }

        alert(mContext, getResources().getString(R.string.msg_build_publish_success),
                getResources().getString(R.string.add_build));
    }

    private void updateInsightObject() {

    }

    @Override
    public void onPublishBuildError(VolleyError error) {
        // The try stops a null error message, whose toString call would throw, from ending the
        // handler before the UI is reset.
        try {
            Logger.d(Logger.LogFor.HL_GENERAL, "AddBuild", "Inside errorBuildPostListnr Error handler %s",
                    error.getMessage().toString());
        } catch (Exception e) {
        }
        // The error path keeps the screen and its text, gives back the publish button and tells
        // the user.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Drops the Build made for this attempt; the next tap on publish makes a new one.
                build = null;
                removeProgressIndicator(ProgressIndicator.AddBuild);
                // Sets the same all-false flags that the watcher uses for non-empty text.
                toggleViewVisibility(false, false, false);
                alertError(mContext, getResources().getString(R.string.insight_publish_failed),
                        getResources().getString(R.string.add_build));
            }
        });

    }

    /**
     * Shows the progress indicator on the screen.
     * 
     * @param type
     *            represents the type of the progress indicator to be added.
     */
    private void showProgressIndicator(ProgressIndicator type) {
        // Each call adds a new bar and keeps it in progressBar. removeProgressIndicator takes out
        // only the bar held there, so calls need to come in show/remove pairs.
        switch (type) {
            case AddBuild:
                rlAddBuildProgressLay.setVisibility(View.VISIBLE);
                rlAddBuildProgressLay.addView(createProgressBar());
                break;
            default:
                break;
        }
    }

    /**
     * Makes an indeterminate spinner centred by its layout gravity, and keeps it in progressBar as
     * well as returning it.
     */
    private ProgressBar createProgressBar() {
        progressBar = new ProgressBar(mContext);
        progressBar.setIndeterminate(true);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER;
        progressBar.setLayoutParams(lp);
        return progressBar;
    }

    /**
     * Removes the progress indicator from the screen.
     * 
     * @param type
     *            represents the progress indicator to be removed.
     */
    private void removeProgressIndicator(ProgressIndicator type) {
        switch (type) {
            case AddBuild:
                // Removes the bar stored by the last createProgressBar call, then hides the
                // container.
                rlAddBuildProgressLay.removeView(progressBar);
                rlAddBuildProgressLay.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

}
