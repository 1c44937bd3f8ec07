/*
 * Shows two rating buttons, inspirational and actionable, each inside its own frame, and sets
 * their appearance through a request cycle. A click goes to the registered EventListener. The
 * caller then shows a spinner in that button's frame, and when the reply arrives it calls the
 * matching success or error update, which removes the spinner and sets the button's state and
 * count. The buttons and frames are bound after inflation, so this view must be inflated from a
 * layout that holds those ids. setEventListener must be called before either button is clicked.
 */
package com.belrelix.ratings_view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.belrelix.domain.Insight;
import com.belrelix.utils.FontUtils;
import com.belrelix.winsight.R;

public class RatingButtonsView extends LinearLayout{
    private EventListener mListener;
    private Context mContext;

    @Bind(R.id.btn_inspirational)
    Button btnInspirational;

    @Bind(R.id.btn_actionable)
    Button btnActionable;

    @Bind(R.id.fl_actionable_lay)
    FrameLayout flActionableLay;

    @Bind(R.id.fl_inspirational_lay)
    FrameLayout flInspirational;

    ProgressBar progressBar;

    private ProgressBar inspirationalProgressBar;

    private ProgressBar actionableProgressBar;

    
    /**
     * Both constructors only store the context; the child views are looked up later, in
     * onFinishInflate.
     */
    public RatingButtonsView(Context context){
        super(context);
        init(context);
    }

    public RatingButtonsView(Context context,AttributeSet attrs){
        super(context,attrs);
        init(context);
    }


    public void setEventListener(EventListener eventListener){
        mListener = eventListener;
    }

    private void init(Context context){
        mContext = context;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Binding has to run first, because setUpView and setUpFonts use the bound buttons, which
        // stay null until then.
        ButterKnife.bind(this);
        setUpView();
        setUpFonts();
    }

    private void setUpView(){
        btnInspirational.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onInpirationalButtonClick();
            }
        });

        btnActionable.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onActionableButtonClick();
            }
        });
    }

    private void setUpFonts(){
        // The font is not applied while isInEditMode is true, as it is in a layout preview.
        if(!isInEditMode()) {
            FontUtils.setButtonFont(mContext, FontUtils.FONT_ROBOTO_MEDIUM, btnInspirational, btnActionable);
        }
    }

    /**
     * Each call builds a new bar and stores it in progressBar; each frame keeps its own reference
     * to the bar it shows.
     */
    private ProgressBar createProgressBar(){
        progressBar = new ProgressBar(mContext);
        progressBar.setIndeterminate(true);
        LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        lp.gravity = Gravity.CENTER;
        progressBar.setLayoutParams(lp);
        return progressBar;
    }

    /**
     * Adds a new indeterminate bar that fills the inspirational frame and is drawn over the views
     * added before it. The bar is kept in inspirationalProgressBar so the success or error update
     * can remove it.
     */
    public void showProgressIndicatorForInspirationalBtnClick(){
        inspirationalProgressBar = createProgressBar();
        flInspirational.addView(inspirationalProgressBar);
        flInspirational.requestLayout();
    }

    /**
     * Does nothing when inspirationalProgressBar is not a child of this frame.
     */
    private void removeProgressIndicatorInspirationalBtn(){
        flInspirational.removeView(inspirationalProgressBar);
    }

    public void showProgressIndicatorForActionableBtnClick(){
        actionableProgressBar = createProgressBar();
        flActionableLay.addView(actionableProgressBar);
        flActionableLay.requestLayout();
    }

    private void removeProgressIndicatorActionableBtn(){flActionableLay.removeView(actionableProgressBar);}

    /**
     * The label is the count, a space, then the string resource; for example, 3 gives "3 "
     * followed by that text.
     */
    public void setInspirationalButtonCount(int inspirationalCount){
        btnInspirational.setText(inspirationalCount+" "+getResources().getString(R.string.inspirational));
    }

    public void setActionalbleButtonCount(int actionableCount){
        btnActionable.setText(actionableCount+" "+getResources().getString(R.string.actionable));
    }

    public void setinspirationalButtonClickable(boolean value){
        btnInspirational.setClickable(value);
    }

    public void setActionableButtonClickable(boolean value){
        btnActionable.setClickable(value);
    }
    /**
     * Sets the selected and clickable flags separately; the success path calls this with clickable
     * false and selected true.
     */
    public void setStateForInspirationalBtn(boolean setClickable,boolean setSelected){
        btnInspirational.setSelected(setSelected);
        btnInspirational.setClickable(setClickable);
    }
    public void setStateForActionableBtn(boolean setClickable,boolean setSelected){
        btnActionable.setSelected(setSelected);
        btnActionable.setClickable(setClickable);

    }

    /**
     * Shows the vote just made by adding one to the insight's stored count, so an insight with 4
     * inspirational votes shows 5 on the label. The button is then left selected and unclickable,
     * so further clicks do not reach the listener.
     */
    public void updateOnInspirationalSuccess(Insight insight){
        removeProgressIndicatorInspirationalBtn();
        setStateForInspirationalBtn(false,true);
        setInspirationalButtonCount(insight.getNumOfInspirationalVotes()+1);
    }

    /**
     * On error, the spinner is removed and the button becomes clickable again. Its selection and
     * count stay as they were, so the user can retry.
     */
    public void updateOnInspirationalError(){
        removeProgressIndicatorInspirationalBtn();
        setinspirationalButtonClickable(true);
    }

    /**
     * Works the same way as the inspirational success path, but for the actionable frame and
     * count; for example, an insight with 0 actionable votes shows 1.
     */
    public void updateOnActionableSuccess(Insight insight){
        removeProgressIndicatorActionableBtn();
        setStateForActionableBtn(false,true);
        setActionalbleButtonCount(insight.getNumOfActionableVotes()+1);
    }

    public void updateOnActionableError(){
        removeProgressIndicatorActionableBtn();
        setActionableButtonClickable(true);
    }



    /**
     * Receives the raw button clicks; the view itself sends no request and does not show progress
     * on its own.
     */
    public interface EventListener{
        public void onInpirationalButtonClick();
        public void onActionableButtonClick();
    }
}
