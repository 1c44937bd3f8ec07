/*
 * Shows the current user's insights as a three-tab pager, backed by MyInsightsListPagerAdapter on
 * the child fragment manager. Each tab is drawn as an icon chosen by its position. Selecting a
 * page sends a matching subtitle to mCallback, so the host's top bar tracks the tab. Browse
 * analytics are started on the first resume after attach and ended on detach.
 */
package com.belrelix.my_insights;

import android.content.res.Resources;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.belrelix.adapters.MyInsightsListPagerAdapter;
import com.belrelix.fragments.BaseTabbedPagerFragment;
import com.belrelix.utils.AnalyticsUtils;
import com.belrelix.winsight.R;
import com.ogaclejapan.smarttablayout.SmartTabLayout;

public class MyInsightsFragment extends BaseTabbedPagerFragment implements ViewPager.OnPageChangeListener
{
  private FragmentPagerAdapter mPagerAdapter;
  private boolean mBrowseStartLogged;
  /** Creates a new instance of this fragment */
  public static MyInsightsFragment newInstance()
  {
    MyInsightsFragment myFragment = new MyInsightsFragment();
    return myFragment;
  }

  @Override
  protected void initViews(View view) {
    super.initViews(view);
  }
  @Override
  protected int getFragmentLayout() {
    return R.layout.fragment_tab_layout;
  }
  @Override
  protected void initListeners() {

  }

  @Override
  protected int getTabLayoutId() {
    return R.id.vp_insight_list_indicator;
  }

  @Override
  protected void customiseTabLayout(SmartTabLayout viewPagerTab) {
    viewPagerTab.setCustomTabView(new SmartTabLayout.TabProvider() {
      // The inflater and resources are captured once, when the tab provider is created, which
      // needs the fragment attached to an activity.
      final LayoutInflater inflater = LayoutInflater.from(getActivity());
      final Resources res = getActivity().getResources();
      @Override
      public View createTabView(ViewGroup container, int position, PagerAdapter adapter) {
        ImageView icon = (ImageView) inflater.inflate(R.layout.tab_icon, container, false);
        // Positions 0, 1 and 2 map to the clock, badge and build icons; any other position throws,
        // so the adapter must supply at most three pages.
        switch (position) {
          case 0:
            icon.setImageDrawable(res.getDrawable(R.drawable.ic_clock_tab_selector));
            break;
          case 1:
            icon.setImageDrawable(res.getDrawable(R.drawable.ic_badge_tab_selector));
            break;
          case 2:
            icon.setImageDrawable(res.getDrawable(R.drawable.ic_build_tab_selector));
            break;
          default:
            throw new IllegalStateException("Invalid position: " + position);
        }
        return icon;
      }
    });
    // Page changes are observed through the tab layout, which forwards them to onPageSelected.
    viewPagerTab.setOnPageChangeListener(this);
  }

  @Override
  protected int getViewPagerId(){
    return R.id.vp_insight_list;
  }

  @Override
  public PagerAdapter getPagerAdapter(){
    // Built on the child fragment manager, so the page fragments are nested in and owned by this
    // fragment.
    mPagerAdapter = new MyInsightsListPagerAdapter(getChildFragmentManager());
    return mPagerAdapter;
  }

  @Override
  public int getOffscreenPageLimit() {
    // A limit of 3 on each side covers all three pages, so switching tabs keeps every list alive
    // instead of recreating it.
    return 3;
  }

  @Override
  protected void initModel() {

  }

  @Override
  protected void initModelCallbacks(){

  }
  @Override
  public void onPageScrollStateChanged(int arg0) {
  }

  @Override
  public void onPageScrolled(int arg0, float arg1, int arg2) {
  }

  @Override
  public void onPageSelected(int position) {
    String subtitle = null;
    // Subtitles follow the same position order as the tab icons, e.g. selecting page 1 sends the
    // most valuable string.
    switch (position) {
      case 0:
        subtitle = getString(R.string.most_recent);
        break;
      case 1:
        subtitle = getString(R.string.most_valuable);
        break;
      case 2:
        subtitle = getString(R.string.most_built);
        break;
      default:
        throw new IllegalStateException("Invalid position: " + position);
    }
    mCallback.onTabSelected(subtitle);
  }
  @Override
  protected void initController() {
    super.initController();
  }

  @Override
  public void onResume() {
    super.onResume();
    // The start is logged on the first resume; the matching end log is in onDetach.
    if (!mBrowseStartLogged) {
      mBrowseStartLogged = true;
      AnalyticsUtils.logStartBrowseCategories(getActivity());
    }
  }

  @Override
  public void onDetach(){
    super.onDetach();
    AnalyticsUtils.logEndBrowseCategories(getActivity());
    // Cleared so the next attach logs a new start on its first resume.
    mBrowseStartLogged = false;
  }
}
