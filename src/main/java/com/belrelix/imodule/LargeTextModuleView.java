/*
 * Shows an insight as a large card with a title, author metadata, badges and a long description
 * cut to as many whole lines as its laid-out height fits. After inflation, onFinishInflate calls
 * setupView, which finds the description, loads fonts and waits for the first layout to size it.
 * setInsight then fills every child from one Insight. The description is either the full content
 * or text built from the content's sections, with a feedback layout used when there are no next
 * steps.
 */
package com.belrelix.imodule;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.belrelix.domain.Insight;
import com.belrelix.domain.InsightContent;
import com.belrelix.utils.FontLoader;
import com.belrelix.winsight.R;

public class LargeTextModuleView extends ProfilePictureModuleView {

    private TextView mDesc;
    private Context mContext;

    /**
     * Each constructor keeps the context only outside the layout editor, so in a preview mContext
     * stays null and the font loading in setupView is skipped as well.
     */
    public LargeTextModuleView(Context context) {
        super(context);
        if (!isInEditMode()) {
            init(context);
        }
    }

    public LargeTextModuleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()) {
            init(context);
        }
    }

    public LargeTextModuleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (!isInEditMode()) {
            init(context);
        }
    }

    @Override
    public void setModuleClickListener(ModuleClickListener listener) {
        mListener = listener;
    }

    private void init(Context context) {
        mContext = context;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        setupView();
    }

    @Override
    protected void setupView() {
        super.setupView();
        mDesc = (TextView) findViewById(R.id.desc);
        ViewTreeObserver observer = mDesc.getViewTreeObserver();
        observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Integer division keeps only whole lines: a height of 200 px with a line height
                // of 48 px gives 4 lines, so no partly visible line is drawn.
                int maxLinesToShow = mDesc.getHeight() / mDesc.getLineHeight();
                mDesc.setMaxLines(maxLinesToShow);
                // The listener removes itself, so the line limit is worked out once from the first
                // layout and not on later layouts.
                mDesc.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });

        if (!isInEditMode()) {
            FontLoader.setTypeface(mTitle, mContext, "Font/Nunito-Light.ttf");
            FontLoader.setTypeface(mDesc, mContext, "Font/Nunito-Light.ttf");
        }
    }

    @Override
    public void setInsight(Insight insight, int badgeType) {
        super.setInsight(insight, badgeType);
        mTitle.setText(insight.getTitle());

        mMeta.setMetaData(insight.getAuthor(),
                insight.getLatestVersionDate(),
                insight.getCircles());

        ModuleUtils.setAllBadges(mBadgeOverlay, insight);
        setDescription(insight.getContent());

    }

    /**
     * Full content, when present, is shown as it is. Otherwise a null or empty next-steps section
     * selects the feedback layout. In the other layout each present section becomes a heading line
     * followed by its text indented four spaces, and every section after the first starts with a
     * newline, so a null context makes the text begin with a newline.
     */
    private void setDescription(InsightContent content) {

        if (content.getFullContent() != null) {
            mDesc.setText(content.getFullContent());
        } else {
            Resources res = getContext().getResources();
            String context = res.getString(R.string.context_title);
            String keyPoints = res.getString(R.string.key_points);
            String nextSteps = res.getString(R.string.next_steps);

            StringBuilder sb = new StringBuilder();

            if (TextUtils.isEmpty(content.getNextSteps())) { //Display as Feedback
                feedbackFormatString(content);
            } else {
                if (content.getContext() != null) {
                    sb.append(String.format("%s\n    %s", context, content.getContext()));
                }

                if (content.getKeyPoints() != null) {
                    sb.append(String.format("\n%s\n    %s", keyPoints, content.getKeyPoints()));
                }

                if (content.getNextSteps() != null) {
                    sb.append(String.format("\n%s\n    %s", nextSteps, content.getNextSteps()));
                }

                mDesc.setText(sb.toString());
            }
        }

    }

    /**
     * The context goes under the i_love heading and the key points under the change heading, and
     * each is skipped when null.
     */
    private void feedbackFormatString(InsightContent content) {
        StringBuilder sb = new StringBuilder();
        Resources res = getContext().getResources();

        String iLove = res.getString(R.string.i_love);
        String feedback = res.getString(R.string.change);

        if (content.getContext() != null) {
            sb.append(String.format("%s\n    %s", iLove, content.getContext()));
        }

        if (content.getKeyPoints() != null) {
            sb.append(String.format("\n%s\n    %s", feedback, content.getKeyPoints()));
        }
        mDesc.setText(sb.toString());
    }
}
