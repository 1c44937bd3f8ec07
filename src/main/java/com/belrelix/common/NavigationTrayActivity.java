/*
 * Hosts the main screen: a start-side navigation drawer over a content frame, driven by callbacks
 * from DrawerMenuFragment and from a privacy-policy controller. The drawer listener keeps the
 * isDrawerOpened, isDrawerOpening and isDrawerClosing flags current, and back presses and the menu
 * button read those flags to decide whether to close the drawer, open it or leave. A drawer
 * selection is not run at once: onItemSelected stores it and closes the drawer, and onDrawerClosed
 * replays it through performOnClick. Logout clears session state, disables the periodic fetch
 * receiver and switches to the login screen.
 */
package com.belrelix.common;

import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.View;

import com.balysv.materialmenu.MaterialMenuDrawable;
import com.belrelix.db.SystemConfig;
import com.belrelix.db.UserConfig;
import com.belrelix.dialog.PrivacyPolicyDialog;
import com.belrelix.domain.PrivacyPolicy;
import com.belrelix.fragments.DrawerMenuFragment;
import com.belrelix.search.SearchActivity;
import com.belrelix.service.FetchPeriodicDataReciever;
import com.belrelix.service.PrivacyPolicyController;
import com.belrelix.service.PrivacyPolicyService;
import com.belrelix.today.TodayFragment;
import com.belrelix.utils.AnalyticsUtils;
import com.belrelix.utils.Constants;
import com.belrelix.utils.Logger;
import com.belrelix.utils.ThemeUtils;
import com.belrelix.winsight.R;

import java.util.List;

public class NavigationTrayActivity extends BaseActivity implements DrawerMenuFragment.OnNavigationTraySelectedListener, PrivacyPolicyController.PrivacyPolicyServiceListener {
    
    private DrawerLayout mDrawerLayout;
    /**
     * Set by onDrawerOpened and onDrawerClosed, and seeded from the layout in onPostCreate so it
     * matches a drawer restored open.
     */
    private boolean isDrawerOpened;
    private DrawerMenuFragment mDrawerMenuFragment;
    private PrivacyPolicyDialog privacyPolicyDialog;
    /**
     * Both flags are set when a drag starts and cleared when the drawer goes idle, so they only
     * describe a gesture in progress.
     */
    private boolean isDrawerOpening;
    private boolean isDrawerClosing;
    /**
     * A value of -1 here and in position means no pending selection; onDrawerClosed acts only when
     * both differ from -1.
     */
    private int menuId = -1;
    private int position = -1;
    private Context mContext;
    
    public NavigationTrayActivity() {
        super(R.string.title_dummy);
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        mDrawerMenuFragment = (DrawerMenuFragment) getSupportFragmentManager().findFragmentById(R.id.navigation_drawer);
        // initDrawerLayout must run first, because initMaterialMenuView attaches its listener to
        // mDrawerLayout.
        initDrawerLayout();
        initMaterialMenuView();
        mContext = this ;
       
    }
    
    private void initMaterialMenuView() {
        mDrawerLayout.setDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                // While closed, the offset runs 0 to 1, burger to arrow; while open, 2 -
                // slideOffset maps 1 to 0 onto 1 to 2, so closing carries the animation forward
                // past the arrow. For example, an open drawer at slideOffset 0.25 gives 1.75.
                mMenuButton.setTransformationOffset(
                        MaterialMenuDrawable.AnimationState.BURGER_ARROW,
                        isDrawerOpened ? 2 - slideOffset : slideOffset);
            }
    
            @Override
            public void onDrawerOpened(View drawerView) {
                isDrawerOpened = true;
            }
    
            @Override
            public void onDrawerClosed(View drawerView) {
                isDrawerOpened = false;
                // Run the menu action chosen while the drawer was open, once it has closed
                if (menuId != -1 && position != -1) {
                    // Both values are reset right after, so a later close without a new selection
                    // does nothing.
                    mDrawerMenuFragment.performOnClick(menuId, position);
                    menuId = -1;
                    position = -1;
                }
            }
    
            @Override
            public void onDrawerStateChanged(int newState) {
                // Settling does not touch the flags; only idle clears them and only a drag sets
                // one.
                if (newState == DrawerLayout.STATE_IDLE){
                    isDrawerOpening = false;
                    isDrawerClosing = false;
                }
                // A drag from the closed state counts as opening; a drag from the open state
                // counts as closing.
                if (newState == DrawerLayout.STATE_DRAGGING && !isDrawerOpened){
                    isDrawerOpening = true;
                } else if (newState == DrawerLayout.STATE_DRAGGING && isDrawerOpened){
                    isDrawerClosing = true;
                }
            }
        });
    }
    
    private void initDrawerLayout() {
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        mDrawerLayout.setDrawerShadow(new ColorDrawable(Color.TRANSPARENT), Gravity.START);
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        getSupportActionBar().getCustomView().requestLayout();
    }
    
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The menu button saves its own state after the base class has saved the activity's.
        mMenuButton.onSaveInstanceState();
    }
    
    public void switchContent(Fragment fragment){
        // No back-stack entry is added, so returning to the default screen is handled by
        // onBackPressed, not by popping the stack.
        getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).commit();
    }
    
    @Override
    public void onLogoutSelected(int menuId) {
        // With PIN login available the user is logged out without a confirmation; otherwise a
        // yes/no dialog asks first and only yes logs out.
        if(UserConfig.isPinLoginFeatureAvaiable(NavigationTrayActivity.this)){
            logout();
        } else{
            new AlertDialog.Builder(this)
                    .setTitle(getResources().getString(R.string.signout))
                    .setMessage(getResources().getString(R.string.signout_msg))
                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            logout();
                        }
                    })
                    .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // do nothing
                        }
                    })
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .show();
            
            
        }
    }
    private void logout() {
        // The timestamp is set to -1 and the user marked logged out before the receiver is
        // disabled and the login screen starts; finish removes this screen so back cannot return
        // to it.
        SystemConfig.saveTimeStamp(mContext,-1L);
        AnalyticsUtils.logLogoutEventForIdleTimeout(mContext,false);
        UserConfig.setUserLoggedIn(mContext, false);
        stopPeriodicDataFetchBroadcast();
        Intent intent = new Intent(this, LoginActivity.class);
        startActivity(intent);
        finish();
    }
    
    @Override
    public void applyBackgroundTheme() {
        View backgroundView = findViewById(R.id.content_frame);
        ThemeUtils.applyBackgroundTheme(this, ThemeUtils.getSkinColor(this, 0.0f), backgroundView);
    }
    
    @Override
    public void onBackPressed() {
        Class<?> defaultFragment = TodayFragment.class;
        int defaultFragmentMenuId = Constants.MENU_ID_BROWSE_TODAY;
        // Precedence: an open or opening drawer is closed first; if TodayFragment is already
        // visible the default back action runs; otherwise the Today menu entry at position 0 is
        // selected instead of leaving.
        if (isDrawerOpened || isDrawerOpening) {
            mDrawerLayout.closeDrawers();
        } else if(isDefaultFragmentVisible(defaultFragment)){
            super.onBackPressed();
        } else if(mDrawerMenuFragment != null) {
            mDrawerMenuFragment.performOnClick(defaultFragmentMenuId, 0);
        }
    }
    private boolean isDefaultFragmentVisible(Class<?> cls){
        FragmentManager fragmentManager = getSupportFragmentManager();
        List<Fragment> fragments = fragmentManager.getFragments();
        boolean isVisible = false;
        for(Fragment fragment : fragments){
            // The list from getFragments can hold null slots, hence the null check before
            // isVisible.
            if(fragment != null && fragment.isVisible() && cls.isInstance(fragment)){
                isVisible = true;
                break;
            }
        }
        return isVisible;
    }
    
    @Override
    public void onAlreadyDispayedFragmentSelected() {
    
        
    }
    
    @Override
    public void onPrivacyPolicySelected(int menuId) {
        // A new controller is made per request, with this activity as its listener; a successful
        // fetch arrives in onPrivacyPolicyFetchCompleted.
        PrivacyPolicyController privacyPolicyController = new PrivacyPolicyService(this);
        privacyPolicyController.setPrivacyPolicyServiceListener(this);
        privacyPolicyController.retrievePrivacyPolicy();
        
        
    }
    
    @Override
    public void onPrivacyPolicyFetchCompleted(PrivacyPolicy privacyPolicy, PrivacyPolicyController controller) {
        
        FragmentManager fm = getSupportFragmentManager();
        // The dialog is built from the policy's content URI and shown under a fixed tag in the
        // support fragment manager.
        privacyPolicyDialog = PrivacyPolicyDialog.createInstance(privacyPolicy.getContentUri(), true);
        privacyPolicyDialog.show(fm, "fragment_navigation_tray_privacy_policy");
    
    }
    
    @Override
    public void onPrivacyPolicyFetchError(String errpr, PrivacyPolicyController controller) {
    
    }
    
    @Override
    public void onPrivacyPolicyUpdateSuccess(PrivacyPolicyController controller) {
    
    }
    
    @Override
    public void onPrivacyPolicyUpdateError(String error) {
    
    }
    
    @Override
    public void onItemSelected(int menuId, int position) {
        // The selection is only recorded here; it runs in onDrawerClosed once the closing
        // animation ends.
        this.menuId = menuId;
        this.position = position;
        if (mDrawerLayout != null) mDrawerLayout.closeDrawers();
    
    }
    
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        
        isDrawerOpened = mDrawerLayout.isDrawerOpen(Gravity.START);
        
    }
    
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.action_bar_material_menu:
                if (mDrawerLayout != null) {
                    // An open or opening drawer is closed. The else branch is reached only when
                    // isDrawerOpened is false, so its condition always holds and the drawer opens.
                    if(isDrawerOpened || isDrawerOpening)
                        mDrawerLayout.closeDrawers();
                    else if (!isDrawerOpened || isDrawerClosing ) {
                        mDrawerLayout.openDrawer(Gravity.START);
                    }
                }
                break;
    
            case R.id.iv_search_icon:
                showSearchDialog();
                break;
        }
    }
    private void showSearchDialog(){
        Intent myIntent = new Intent(this, SearchActivity.class);
        startActivity(myIntent);
    }
    
    protected void stopPeriodicDataFetchBroadcast() {
        PackageManager pm = getPackageManager();

        ComponentName componentName = new ComponentName(this, FetchPeriodicDataReciever.class);

        // Disabling the receiver component stops the periodic broadcasts from reaching it;
        // DONT_KILL_APP keeps the running process alive during the change.
        pm.setComponentEnabledSetting(componentName, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
        Logger.d(Logger.LogFor.HL_GENERAL, "NavigationTrayActivity", "Periodic Data Fetch Broadcast stopped");
    }
    
    @Override
    public void onChangeSubtitle(String subtitle) {
        setSubtitle(subtitle);
    }
}
