/*
 * A subclass supplies its theme, layout, title, ad policy and Up target through abstract hooks,
 * and calls initActivity from onCreate. Up navigation walks getActivityClasses, an ordered list of
 * fully qualified class names, back by one step.
 */
package com.mivorio.dev678369.app868136;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

import java.util.Arrays;

/**
 * Base of the app's screens. Each screen names its layout, title, style and place in
 * getActivityClasses(); initActivity() applies them from onCreate.
 */
public abstract class MivorioActivity extends AppCompatActivity {

    public abstract String[] getActivityClasses();

    protected abstract String getActivityTitle();

    protected abstract void setupContentView();

    protected abstract boolean canShowAds();

    protected abstract boolean hasNavigation();

    protected abstract String getActivityName();

    protected int getActivityStyle() {
        // This is the default theme. The photo screen overrides it with the pinned style, as
        // PhotoScreenTest checks.
        return R.style.DetailOverrides_UnpinnedNoImage;
    }

    /**
     * Empty by default. AdsTest calls it on both screens and expects the ad area to stay hidden.
     */
    public void reloadAds() {
    }

    protected void initActivity() {
        // The theme is set before setupContentView, so the views it inflates pick up this style.
        setTheme(getActivityStyle());
        setupContentView();
        setTitle(getActivityTitle());
        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(hasNavigation());
        }
    }

    /**
     * Up returns to the screen listed before this one in getActivityClasses().
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home && hasNavigation()) {
            final String[] classes = getActivityClasses();
            // indexOf gives -1 when this class is not listed and 0 for the first screen; both fall
            // through to default handling. For a list of index then photo, the photo screen gets 1
            // and goes up to the index.
            final int index = Arrays.asList(classes).indexOf(getClass().getName());
            if (index > 0) {
                final Intent up = new Intent().setClassName(this, classes[index - 1]);
                // CLEAR_TOP reuses an instance of the parent already in the task and clears the
                // screens above it. finish removes this screen in either case.
                up.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(up);
                finish();
                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    public static class ActivityHelper {
        /**
         * The ad type "none" means the screen shows no ads.
         */
        public boolean canShowAds(Activity activity, String adType) {
            // Null counts as allowing ads, because only the exact string "none" turns them off.
            return !"none".equals(adType);
        }
    }
}
