package com.belrelix.widget;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.DecelerateInterpolator;
import android.widget.HorizontalScrollView;

/**
 * このスクロールビューに子としてLinearLayoutを置く
 *
 */
public class CenterLockedHorizontalScrollView extends HorizontalScrollView {
	/**
	 * setItemDetails must supply a positive count and width before snapping can happen.
	 */
	private int mNumItems;
	private int mItemWidth;
	private int mGap;
	private boolean mEnabled;
	float xDown , xUp;
	public CenterLockedHorizontalScrollView(Context context) {
		super(context);
		if(!isInEditMode()){
			init();
		}
	}

	public CenterLockedHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		if(!isInEditMode()){
			init();
		}
	}
    public CenterLockedHorizontalScrollView(Context context, AttributeSet attrs,int defStyle){
        super(context,attrs,defStyle);
        if(!isInEditMode()){
            init();
        }
    }
	
	/**
	 * アイテムの情報を設定する
	 * @param numItems アイテムの数
	 * @param width 各アイテムの横幅
	 * @param gap アイテムの間隔
	 */
	public void setItemDetails(int numItems, int width, int gap) {
		mNumItems = numItems;
		mItemWidth = width;
		mGap = gap;
	}
	
	/**
	 * Fling時のSnap ToをMainCenterに合わせる。
	 * falseにするとSnap toなくなる
	 * @param enabled snap to centerにする
	 */
	public void setSnapToCenter(boolean enabled) {
		mEnabled = enabled;
	}

	private void init() {
		mEnabled = false;
	}

	@Override
	public void fling(int velocityX) {
		// Snapping needs setSnapToCenter(true) and positive item details. Otherwise the default
		// fling runs.
		if(mEnabled && mItemWidth > 0 && mNumItems > 0) {
			flingImpl(velocityX);
		} else {
			super.fling(velocityX);
		}
	}
	
	public void flingImpl(int velocityX) {
		
		int width = getMeasuredWidth();
		
		// This divides by zero if the view is not yet measured. Example: width 1000 and velocity
		// 9000 give 9000/4000 = 2 items. Integer division truncates, so weak flings stay on the
		// current item.
		int moveByItem = velocityX / (width * 4);
		int currX = getScrollX();
		// The item is taken from the view centre. With width 1000, item 300 and gap 20, scrollX 290
		// gives (290+500)/320 = 2.
		int currItem = (currX + width / 2) / (mItemWidth + mGap);
		int moveToItem = currItem + moveByItem;
		if(moveToItem < 0) {
			moveToItem = 0;
		}
		if(moveToItem > (mNumItems - 1)) {
			moveToItem = (mNumItems - 1);
		}
		
		// Scroll so that the target item is centered in the view
		int offset = (width - mItemWidth) / 2;
		// With width 1000 and item 300, the offset is 350. Item 2 gives 600 - 350 + 2*20 =
		// 290.
		int scrollTo = mItemWidth * moveToItem - offset;
		if(moveToItem > 0) {
			scrollTo += moveToItem * mGap;
		}
		// Animates the scrollX property for 450 ms instead of calling super.fling.
		ObjectAnimator anim = ObjectAnimator.ofInt(this, "scrollX", scrollTo);
		anim.setDuration(450);
		anim.setInterpolator(new DecelerateInterpolator(1.2f));
		anim.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {
			}
			
			@Override
			public void onAnimationEnd(Animator animation) {
			}
			
			@Override
			public void onAnimationCancel(Animator animation) {
			}

			@Override
			public void onAnimationRepeat(Animator animation) {
			}
		});
		anim.start();
	}
	
	
}
