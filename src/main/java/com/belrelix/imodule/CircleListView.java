/*
 * Renders a list of circles as one single-line text, cut off with an ellipsis at the end, in which
 * each circle name is a tappable span reported to an OnCircleClickedListener. Both setCircles
 * variants build the joined string while recording each name's start and end offsets. They then
 * wrap it in a SpannableString and attach a click span per name. When the author is an expert or
 * star in that circle, they also attach an icon span over a space inserted before the name. The
 * offsets must match the string exactly, so the text building and the position arithmetic have to
 * change together.
 */
package com.belrelix.imodule;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.belrelix.domain.Circle;
import com.belrelix.domain.User;
import com.belrelix.domain.UserCircleMembership.Level;
import com.belrelix.utils.Logger;
import com.belrelix.winsight.R;

import java.util.List;

class CircleListView extends TextView {

    private CircleListView.OnCircleClickedListener mListener;

    public interface OnCircleClickedListener{
        public void onCircleClicked(Circle circle);
    }

    public CircleListView(Context context) {
        super(context);
        init();
    }

    public CircleListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CircleListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * LinkMovementMethod is what delivers touches to the ClickableSpans; without it the names
     * would not react to taps.
     */
    private void init() {
        setClickable(true);
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.END);
        setMovementMethod(LinkMovementMethod.getInstance());

    }

    public void setOnCircleClickedListener(OnCircleClickedListener listener) {
        this.mListener = listener;
    }

    /**
     * An empty list shows the plain text Personal with no spans; otherwise each name gets its own
     * span. Example: circles Art (star) and Math (no level) give " Art, Math". Art spans 0 to 4
     * and the star icon covers offset 0. Math spans 6 to 10, after the two-character separator.
     */
    public void setCircles(List<Circle> circles, User author) {
        int[] startPositions = new int[circles.size()];
        int[] endPositions = new int[circles.size()];
        String allCirclesStr = null;
        int currPosition = 0;
        Level level = null;
        String firstCircle = null;

        // Without circles, fall back to the personal circle
        if(circles.size() == 0) {
            firstCircle = "Personal";
        } else {
            firstCircle = circles.get(0).getName();
            if(author != null) {
                level = author.getExpertiseLevel(circles.get(0));
            }
            int len = firstCircle.length();
            // Expert and star names get a leading space that the icon span will cover, so the span
            // length grows by one.
            if(level != null && (level == Level.EXPERT || level == Level.STAR)) {
                len += 1;
                firstCircle = " " + firstCircle;
            }

            // In this variant the first name always starts at offset 0.
            startPositions[0] = currPosition;
            endPositions[0] = currPosition + len;
            currPosition = currPosition + len;
        }
        allCirclesStr = firstCircle;

        for(int i=1; i<circles.size(); i++) {
            // Skips the two-character ", " separator; for a levelled name the extra third
            // character is the space that lands at startPositions[i] and carries the icon.
            currPosition = currPosition + 2;
            Circle c = circles.get(i);
            // With a null author, level stays null throughout, so no name is widened or given an
            // icon.
            if(author != null) {
                level = author.getExpertiseLevel(c);
            }
            String circleName = c.getName();
            int len = circleName.length();
            if(level != null && (level == Level.EXPERT || level == Level.STAR)) {
                allCirclesStr += ",  " + circleName;
                len++;
            } else {
                allCirclesStr += ", " + circleName;
            }
            startPositions[i] = currPosition;
            endPositions[i] = currPosition + len;
            currPosition = currPosition + len;
        }


        SpannableString ss = new SpannableString(allCirclesStr);

        for(int i=0; i<circles.size(); i++) {
            final Circle c = circles.get(i);
            ClickableSpan span = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    Logger.d(Logger.LogFor.HL_GENERAL, "CircleListView", "Inside bottom most circle clicked %s", c.getName());
                    if(mListener != null) {
                        mListener.onCircleClicked(c);
                    }
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                }
            };
            ss.setSpan(span, startPositions[i], endPositions[i], Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The level is looked up again per circle because the build loop left it holding the
            // last circle's value.
            if(author != null) {
                level = author.getExpertiseLevel(c);
            }
            if(level != null) {
                if(level == Level.STAR) {
                    ImageSpan is = new ImageSpan(getContext(), R.drawable.ic_author_star, ImageSpan.ALIGN_BASELINE);
                    // The icon covers only the first character of the span, which is the inserted
                    // space.
                    ss.setSpan(is, startPositions[i], startPositions[i] + 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                } else if (level == Level.EXPERT) {
                    ImageSpan is = new ImageSpan(getContext(), R.drawable.ic_author_expert, ImageSpan.ALIGN_BASELINE);
                    ss.setSpan(is, startPositions[i], startPositions[i] + 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                }
            }
        }

        setText(ss);
    }

    /**
     * Same layout as the other setCircles, but every offset is shifted past prefix plus ": "; for
     * prefix "In" the first name starts at 4. Expects at least one circle, since the first is read
     * without a size check.
     */
    public void setCircles(String prefix, List<Circle> circles, User author) {
        int[] startPositions = new int[circles.size()];
        int[] endPositions = new int[circles.size()];
        String allCirclesStr = null;
        String firstCircle = circles.get(0).getName();
        Level level = null;
        if(author != null) {
            level = author.getExpertiseLevel(circles.get(0));
        }

        // The prefix part is plain text and gets no span.
        allCirclesStr = prefix + ": ";
        int previousLength = allCirclesStr.length();
        int currPosition = previousLength;

        int len = firstCircle.length();
        if(level != null) {
            if(level == Level.EXPERT || level == Level.STAR) {
                len += 1;
                firstCircle = " " + firstCircle;
            }
        }
        startPositions[0] = currPosition;
        endPositions[0] = currPosition + len;
        currPosition = currPosition + len;

        allCirclesStr += firstCircle;
        for(int i=1; i<circles.size(); i++) {
            currPosition = currPosition + 2;
            Circle c = circles.get(i);
            if(author != null) {
                level = author.getExpertiseLevel(c);
            }
            String circleName = c.getName();
            len = circleName.length();
            if(level != null && (level == Level.EXPERT || level == Level.STAR)) {
                allCirclesStr += ",  " + circleName;
                len++;
            } else {
                allCirclesStr += ", " + circleName;
            }
            startPositions[i] = currPosition;
            endPositions[i] = currPosition + len;
            currPosition = currPosition + len;
        }


        SpannableString ss = new SpannableString(allCirclesStr);

        for(int i=0; i<circles.size(); i++) {
            final Circle c = circles.get(i);
            ClickableSpan span = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    Logger.d(Logger.LogFor.HL_GENERAL, "CircleListView", "Inside bottom most circle clicked %s", c.getName());
                    if(mListener != null) {
                        mListener.onCircleClicked(c);
                    }
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                }
            };
            ss.setSpan(span, startPositions[i], endPositions[i], Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            if(author != null) {
                level = author.getExpertiseLevel(c);
            }
            if(level != null) {
                if(level == Level.STAR) {
                    ImageSpan is = new ImageSpan(getContext(), R.drawable.ic_author_star, ImageSpan.ALIGN_BASELINE);
                    ss.setSpan(is, startPositions[i], startPositions[i] + 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                } else if (level == Level.EXPERT) {
                    ImageSpan is = new ImageSpan(getContext(), R.drawable.ic_author_expert, ImageSpan.ALIGN_BASELINE);
                    ss.setSpan(is, startPositions[i], startPositions[i] + 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                }
            }
        }

        setText(ss);
    }
}
