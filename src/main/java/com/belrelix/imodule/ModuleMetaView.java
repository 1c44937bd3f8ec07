/*
 * Shows an item's metadata as a vertical stack of three single-line rows built in code: author
 * name, last-modified date and a list of circles. The setMetaData overloads fill these rows either
 * from an insight's author, date and circles or from a collection, and they also record the
 * author. Taps on the author row or on a circle go to the single ModuleMetaClickListener set
 * through setModuleMetaClickListener, and are ignored while none is set.
 */
package com.belrelix.imodule;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrelix.domain.Circle;
import com.belrelix.domain.Collections;
import com.belrelix.domain.ConcreteCircle;
import com.belrelix.domain.User;
import com.belrelix.utils.FontLoader;
import com.belrelix.winsight.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ModuleMetaView extends LinearLayout {

    protected CircleListView mCircleList;
    protected TextView mTvAuthor;
    protected TextView mTvDate;
    private ModuleMetaClickListener mListener;
    /**
     * Author last stored by setMetaData and reported by author taps; it stays null until an
     * overload stores one.
     */
    private User mAuthor;

    public ModuleMetaView(Context context) {
        super(context);
        if (!isInEditMode()) {
            init(context, null, 0);
        }
    }

    public ModuleMetaView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()) {
            init(context, attrs, 0);
        }
    }

    public ModuleMetaView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (!isInEditMode()) {
            init(context, attrs, defStyle);
        }
    }

    public void setModuleMetaClickListener(ModuleMetaClickListener listener) {
        mListener = listener;
    }

    /**
     * Runs from the constructors only outside the layout editor, so in a preview the view has no
     * children.
     */
    protected void init(Context context, AttributeSet attrs, int defStyle) {
        setOrientation(VERTICAL);
        Resources res = context.getResources();
        float textSize = res.getDimension(R.dimen.module_meta_text_size);
        int textColor = res.getColor(R.color.module_meta_color);

        mTvAuthor = new TextView(context);
        mTvDate = new TextView(context);
        mCircleList = new CircleListView(context);

        setTextViewStyle(context, mTvAuthor, textSize, Color.BLACK);
        setTextViewStyle(context, mTvDate, textSize, textColor);
        setTextViewStyle(context, mCircleList, textSize, textColor);

        // This comes after setTextViewStyle, which gives every row the light font, so the author
        // row ends up with the regular font instead.
        FontLoader.setTypeface(mTvAuthor, context, "Font/Nunito-Regular.ttf");

        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        addView(mTvAuthor, params);
        addView(mTvDate, params);
        addView(mCircleList, params);

        mCircleList.setOnCircleClickedListener(new CircleListView.OnCircleClickedListener() {
            @Override
            public void onCircleClicked(Circle circle) {
                if (mListener != null) {
                    mListener.onCircleClicked(circle);
                }
            }
        });

        mTvAuthor.setClickable(true);
        mTvAuthor.setOnClickListener(
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mListener != null) {
                            mListener.onAuthorClicked(mAuthor);
                        }
                    }
                }
        );


    }

    /**
     * The size is applied in pixels because Resources.getDimension already returns a pixel value,
     * and ellipsizing at the end keeps long text to one line.
     */
    protected void setTextViewStyle(Context context, TextView tv, float textSize, int textColor) {
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        tv.setTextColor(textColor);
        if (!isInEditMode()) {
            FontLoader.setTypeface(tv, context, "Font/Nunito-Light.ttf");
        }

        tv.setSingleLine(true);
        tv.setEllipsize(TextUtils.TruncateAt.END);
    }

    /**
     * Needs a non-null author and date, since both are dereferenced here. The date reads as a
     * two-digit day, an abbreviated month name in the default locale and a four-digit year.
     */
    public void setMetaData(User author, Date lastModified, List<Circle> circles) {
        SimpleDateFormat fmt = new SimpleDateFormat("dd MMM yyyy");
        mTvDate.setText(fmt.format(lastModified));
        mTvAuthor.setText(author.getName());
        mCircleList.setCircles(circles,author);
        mAuthor = author;
    }

    /**
     * Hides the date row. A null author leaves the name and the stored author unchanged, and an
     * empty name leaves the old text. circles must not be null, and an empty list leaves the
     * circle row as it was.
     */
    public void setMetaData(User author, List<Circle> circles) {
        mTvDate.setVisibility(GONE);
        if (author != null) {
            if (!TextUtils.isEmpty(author.getName())) {
                mTvAuthor.setText(author.getName());
            }
            mAuthor = author;
        }
        if (!circles.isEmpty()) {
            mCircleList.setCircles(circles,author);
        }
    }

    /**
     * The author row shows the count text instead of a name. Sharing picks one label: a personal
     * collection shows a single Personal circle; otherwise a collection with community sharing
     * shows a single Community circle; otherwise the collection's circle sharing list is shown
     * under Circles. The built circles carry id -999.
     */
    public void setMetaData(String numOfInsights, User author, Collections collection) {
        mTvDate.setVisibility(GONE);
        if (!TextUtils.isEmpty(numOfInsights)) {
            mTvAuthor.setText(numOfInsights);
        }
        if (collection.isPersonal()) {
            List<Circle> list = new ArrayList<>();
            Circle circle = new ConcreteCircle.CircleBuilder("Personal", false).withId(-999).build();
            list.add(circle);
            mCircleList.setCircles(list, author);
        } else if (!collection.getCommunitySharedDetailsList().isEmpty()) {
            List<Circle> list = new ArrayList<>();
            Circle circle = new ConcreteCircle.CircleBuilder("Community", false).withId(-999).build();
            list.add(circle);
            mCircleList.setCircles(list,author);
        } else {
            mCircleList.setCircles("Circles",collection.getCircleSharedDetailsList(),author);
        }
        mAuthor = author;
    }

    /**
     * Uses the same sharing rules as the overload above, but the author row shows the author's
     * name, and the stored author changes only when author is not null.
     */
    public void setMetaData(User author, Collections collection) {
        mTvDate.setVisibility(GONE);
        if (author != null) {
            if (!TextUtils.isEmpty(author.getName())) {
                mTvAuthor.setText(author.getName());
            }
            mAuthor = author;
        }

        if (collection.isPersonal()) {
            List<Circle> list = new ArrayList<>();
            Circle circle = new ConcreteCircle.CircleBuilder("Personal", false).withId(-999).build();
            list.add(circle);
            mCircleList.setCircles(list, author);
        } else if (!collection.getCommunitySharedDetailsList().isEmpty()) {
            List<Circle> list = new ArrayList<>();
            Circle circle = new ConcreteCircle.CircleBuilder("Community", false).withId(-999).build();
            list.add(circle);
            mCircleList.setCircles(list,author);
        } else {
            mCircleList.setCircles("Circles",collection.getCircleSharedDetailsList(),author);
        }
    }

    /**
     * Receives taps forwarded from the circle list and the author row.
     */
    public interface ModuleMetaClickListener {
        void onCircleClicked(Circle circle);
        void onAuthorClicked(User author);
    }
}
