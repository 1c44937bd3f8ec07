/*
 * Base for fragments showing an infinite horizontal list that snaps an item to the screen center
 * after each drag. Subclasses supply the list and rewind button ids, item width and gap, page
 * size, and the load and reload callbacks. initListeners needs the views found in initViews, and
 * touch handling needs the detector and speed-to-skip map built in initModel. Each touch goes
 * first to a GestureDetector whose fling handler stores the horizontal speed in mVelocity. On
 * finger lift, the touch listener works out the direction, smooth-scrolls to center an item,
 * possibly skipping more at high speed, and fades the rewind button in or out.
 */
package com.belrelix.fragments;

import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;

import com.belrelix.views.custom.inifinitelistview.InfiniteHorizontalListView;
import com.belrelix.views.custom.inifinitelistview.InfiniteHorizontalListViewFooter;
import com.belrelix.views.custom.inifinitelistview.InfiniteHorizontalScrollListener;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

import it.sephiroth.android.library.widget.AbsHListView;

import java.util.HashMap;
import java.util.Map;

public abstract class BaseInfiniteHorizontalListViewFragment extends BaseRefreshableFragment implements InfiniteHorizontalListViewFooter.FooterEventListener, View.OnClickListener {

	private GestureDetector gestureDetector;
	protected InfiniteHorizontalListView mListView;
	protected View mRewindButton;	
	private Animator mRewindButtonAnimator;

	
	
	protected int currItemIndex = 0;
	private int mScreenWidth;
	
	
	/**
	 * Lower bounds of fling speed, each paired with a number of extra items to skip; they are the
	 * keys of mThresholds and are looked up with these same constants.
	 */
	private final float LOW_THRESHOLD = 0;
	private final int LOW_INSIGHT_SKIP = 0;
	private final float MID_THRESHOLD = 7000;
	private final int MID_INSIGHT_SKIP = 0;
	private final float HIGH_THRESHOLD = 10000;
	private final int HIGH_INSIGHT_SKIP = 1;

	private Map<Float, Integer> mThresholds;

	/**
	 * The listener receives half the page size, for example 10 for pages of 20, and its onLoadMore
	 * asks the subclass for more items.
	 */
	protected InfiniteHorizontalScrollListener mScrollListener = new InfiniteHorizontalScrollListener(getPerPageItemCount() / 2) {
		@Override
		public void onScrollStateChanged(AbsHListView view, int scrollState) 
			{
			// nothing
			}

		@Override
		public void onLoadMore(int page, int totalItemsCount) 
			{
			reachedBottomOfList();
			}
			
		};
		
	/**
	 * Returns false for every event so the list keeps its own scrolling; it only watches gestures
	 * to pick a direction and snap.
	 */
	protected View.OnTouchListener mTouchListener = new View.OnTouchListener() 
		{
		float x1;
		float x2;
		float MIN_DISTANCE = 1;
		boolean fromUpEvent = true;

		@Override
		public boolean onTouch(View v, MotionEvent event) 
			{
			// Feeding the detector first matters: on ACTION_UP it may call onFling, which sets
			// mVelocity before the lift block below reads it.
			gestureDetector.onTouchEvent(event);
			
			// The user moves the finger: remember where the gesture started
			if(event.getActionMasked() == MotionEvent.ACTION_MOVE) 
				{

				// fromUpEvent marks the first move after a lift, so x1 holds where the drag began,
				// not the latest move.
				if(fromUpEvent) 
					{
					x1 = event.getX();
					fromUpEvent = false;					
					}

				} 
			
			// The user lifted his finger
			if (event.getActionMasked() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) 
				{
				boolean fromLeftToRight = false;
				fromUpEvent = true;
				
				// Log the fling velocity
				Log.e("VELOCITY ", Float.toString(mVelocity));
				// Was this a left to right gesture?
				x2 = event.getX();
				float deltaX = x2 - x1;
				Log.e("LEFT TO RIGHT", "x2 = " + Float.toString(x2) + ": x1 = " + Float.toString(x1));

				
				// A rightward drag longer than MIN_DISTANCE pixels counts as left to right; short
				// or leftward drags keep false. Example: x1 300 and x2 520 give deltaX 220, so
				// true.
				if (Math.abs(deltaX) > MIN_DISTANCE) 
					if (deltaX > 0) 
						// Left to right gesture (i.e. previous item)
						fromLeftToRight = true;
				
				// All set, do the center locking, if we had any items
				if(getCenterLockedEnabled() && getListViewItemWidth() > 0 && mListView.getAdapter().getCount() > 0) {
					centerLock(fromLeftToRight);
					}

				// Reset the velocity for the next period
				mVelocity = 0f;
				}
			return false;
			}

		public void centerLock(boolean fromLeftToRight) 
			{

			// Screen and currently visible view dimensions
			mScreenWidth = getActivity().getWindowManager().getDefaultDisplay().getWidth();
			// Get the first visible view and the current scroll position
			View c = mListView.getChildAt(0);
			// Scroll offset estimated from uniform item widths plus gaps. Example: first visible 3,
			// left -40, width 300, gap 20 gives 1000; adding half of a 1080 screen gives 1540;
			// 1540/320 = item 4.
			int currX = -c.getLeft() + mListView.getFirstVisiblePosition()*(getListViewItemWidth() + getListViewItemGap());
			// Screen center position
			currX += mScreenWidth/2;
			currItemIndex = currX/(getListViewItemWidth() + getListViewItemGap());

			// The rewind button is shown only when moving back with the centered item past index
			// 1; any right to left gesture hides it.
			if(fromLeftToRight && currItemIndex <= 1) {
				hideRewindButton();
			} else if(fromLeftToRight && currItemIndex > 1) {
				showRewindButton();				
			} else if(!fromLeftToRight) {
				hideRewindButton();				
			}
			int moveToIndex;
			int midIndex;

			int viewCount = mListView.getChildCount();
			Log.e("LEFT TO RIGHT", Boolean.toString(fromLeftToRight));

			// Picks which visible child to center. An odd count takes the middle child; an even
			// count takes the lower middle when moving left to right, otherwise the upper middle.
			// Example: 4 children give 1 or 2, and the clamps keep the index within the children.
			if(viewCount%2 == 1) {
				midIndex = mListView.getChildCount() / 2;
			} else {
				if(fromLeftToRight) {
					midIndex = mListView.getChildCount() / 2 - 1;
				} else 
					midIndex = mListView.getChildCount() / 2;
			}

			if(midIndex < 0) {
				midIndex = 0;
			}
			if(midIndex > mListView.getChildCount() - 1) {
				midIndex = mListView.getChildCount() - 1;
			}
			moveToIndex = midIndex;  			

			setCenter(moveToIndex, mScreenWidth, 
					computeNextItemIndex(fromLeftToRight, currItemIndex, mVelocity)
					);
			}

		// Returns a signed count of extra items to scroll past. With the current map, a speed of
		// 10000 or more skips 1 and anything lower skips 0, negated for left to right, so 12000 on
		// a left to right gesture gives -1.
		private int computeNextItemIndex(boolean fromLeftToRight, int currItem, float mVelocity) {

			int numOfSkipItems;
			if(mVelocity >= HIGH_THRESHOLD) {
				numOfSkipItems = mThresholds.get(HIGH_THRESHOLD);
			}
			else if(mVelocity >= MID_THRESHOLD) {
				numOfSkipItems = mThresholds.get(MID_THRESHOLD);
			}
			else  {
				numOfSkipItems = mThresholds.get(LOW_THRESHOLD);
			}

			// Skip backwards on a left to right gesture
			if(fromLeftToRight) numOfSkipItems = -numOfSkipItems;

			return numOfSkipItems;
			}

		private void setCenter(int moveToIndex, final int screenWidth, int numOfSkipItems) 
			{
			View v = mListView.getChildAt(moveToIndex);

			// Distance from the screen center to the chosen child's center plus a fixed 20-pixel
			// offset, then widened by whole item widths for skips. Example: left 400, screen 1080
			// and width 300 give 400-540+150+20 = 30; with one skip the list scrolls 330 over 350
			// ms.
			int distX = (v.getLeft() - screenWidth/2) + getListViewItemWidth()/2;
			int offset = 20;
			distX+=offset;

			mListView.smoothScrollBy(distX + getListViewItemWidth()*numOfSkipItems, 350);
			}
		};

	/**
	 * Latest absolute horizontal fling speed in pixels per second, written by MyGestureDetector
	 * and reset to 0 after each lift.
	 */
	private float mVelocity = 0;

	@Override
	protected void initViews(View view) {
		super.initViews(view);
		mListView = (InfiniteHorizontalListView) view.findViewById(getListViewId());
		mRewindButton = view.findViewById(getMoveToStartButtonId());
		}
	
	/**
	 * Must run before touches reach mTouchListener, which reads gestureDetector and mThresholds.
	 */
	@Override
	protected void initModel() {
		mScreenWidth = getActivity().getWindowManager().getDefaultDisplay().getWidth();
		gestureDetector = new GestureDetector(getActivity(), new MyGestureDetector());
		mThresholds = new HashMap<Float, Integer>();
		mThresholds.put(LOW_THRESHOLD, LOW_INSIGHT_SKIP);
		mThresholds.put(MID_THRESHOLD, MID_INSIGHT_SKIP);
		mThresholds.put(HIGH_THRESHOLD, HIGH_INSIGHT_SKIP);
		}

	@Override
	protected void initListeners() {
		// Relies on initViews having set mListView and mRewindButton; the footer cast assumes the
		// list's load footer is an InfiniteHorizontalListViewFooter.
		mListView.setOnScrollListener(mScrollListener);
		mListView.setOnTouchListener(mTouchListener);
		mRewindButton.setOnClickListener(this);
		
		((InfiniteHorizontalListViewFooter) mListView.getLoadFooter()).setEventListener(this);
		}
		
	
	@Override
	public void onTapToReloadClicked(InfiniteHorizontalListViewFooter view) 
		{
		tapToReloadTapped();
		}


	protected abstract void reachedBottomOfList();
	protected abstract void tapToReloadTapped();
	protected abstract boolean getCenterLockedEnabled();
	protected abstract int getListViewItemWidth();
	protected abstract int getListViewItemGap();
	protected abstract int getListViewId();
	protected abstract int getMoveToStartButtonId();
	protected abstract int getPerPageItemCount();



	/** DETECTING STRONG VELOCITY */	
	class MyGestureDetector extends GestureDetector.SimpleOnGestureListener {

		/**
		 * Only records the speed; returning false leaves the fling unconsumed.
		 */
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {

			//e1 is the first ACTION_DOWN;
			//e2 is the final ACTION_UP;
			mVelocity = Math.abs(velocityX);
			return false;
		}
	}
	
	int mShortAnimationDuration = 150;
	
	public void showRewindButton() 
		{
		// Runs when the button is hidden or any fade is running. Cancelling first lets a running
		// hide fire its cancel handler, which sets GONE, before VISIBLE is set again below.
		if (mRewindButton.getVisibility() != View.VISIBLE || mRewindButtonAnimator != null)
			{
			if (mRewindButtonAnimator != null)
				mRewindButtonAnimator.cancel();

			mRewindButton.setVisibility(View.VISIBLE);

			AnimatorSet animatorSet = new AnimatorSet();
			animatorSet.play(ObjectAnimator.ofFloat(mRewindButton, "alpha", 0.0f, 1.0f)); 
			animatorSet.setDuration(mShortAnimationDuration); //ms
			animatorSet.setInterpolator(new AccelerateInterpolator()); 
			// Both end and cancel clear mRewindButtonAnimator, so a non-null value means a fade is
			// still running.
			animatorSet.addListener(
					new AnimatorListenerAdapter() 
						{
						@Override
						public void onAnimationEnd(Animator animator) {
							 mRewindButtonAnimator = null;
							}

						@Override
						public void onAnimationCancel(Animator animator) {
							 mRewindButtonAnimator = null;
							}
					});
			animatorSet.start();
			mRewindButtonAnimator = animatorSet;
			}
		}

	public void hideRewindButton() {
		// Does nothing when already GONE; otherwise fades from full alpha to 0 over 150 ms and
		// sets GONE when the fade ends or is cancelled.
		if (mRewindButton.getVisibility() != View.GONE)
			{
			if (mRewindButtonAnimator != null)
				mRewindButtonAnimator.cancel();
			
			AnimatorSet animatorSet = new AnimatorSet();
			animatorSet.play(ObjectAnimator.ofFloat(mRewindButton, "alpha", 1.0f, 0.0f));
			animatorSet.setDuration(mShortAnimationDuration);
			animatorSet.setInterpolator(new AccelerateInterpolator());
			animatorSet.addListener(
					new AnimatorListenerAdapter() 
						{
						@Override
						public void onAnimationEnd(Animator animator) {
							 mRewindButton.setVisibility(View.GONE);
							 mRewindButtonAnimator = null;
							}

						@Override
						public void onAnimationCancel(Animator animator) {
							 mRewindButton.setVisibility(View.GONE);
							 mRewindButtonAnimator = null;
							}
					});
			animatorSet.start();
			mRewindButtonAnimator = animatorSet;
			}
		}	
}
