package com.belrelix.views.custom.fab;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.getbase.floatingactionbutton.AddFloatingActionButton;
import com.getbase.floatingactionbutton.FloatingActionsMenu;

/**
 * The Today screen's capture menu: a FloatingActionsMenu whose "+" button the screen themes, and
 * which slides out of sight while the attached scroll view scrolls down and back when it scrolls
 * up.
 */
public class HLFloatingActionButton extends FloatingActionsMenu
        implements ObservableScrollView.OnScrollChangedListener {

    private boolean mShown = true;

    public HLFloatingActionButton(Context context) {
        super(context);
    }

    public HLFloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HLFloatingActionButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The menu's own "+" button, which the library creates under this id.
     */
    public AddFloatingActionButton getAddButton() {
        return (AddFloatingActionButton) findViewById(com.getbase.floatingactionbutton.R.id.fab_expand_menu_button);
    }

    public void attachToScrollView(ObservableScrollView scrollView) {
        scrollView.setOnScrollChangedListener(this);
    }

    @Override
    public void onScrollChanged(ObservableScrollView view, int top, int oldTop) {
        if (top > oldTop && mShown) {
            // Scrolling down: close the menu and move it below the screen edge.
            collapse();
            int margin = getLayoutParams() instanceof ViewGroup.MarginLayoutParams
                    ? ((ViewGroup.MarginLayoutParams) getLayoutParams()).bottomMargin : 0;
            animate().translationY(getHeight() + margin);
            mShown = false;
        } else if (top < oldTop && !mShown) {
            animate().translationY(0);
            mShown = true;
        }
    }
}
