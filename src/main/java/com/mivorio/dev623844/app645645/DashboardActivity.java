/*
 * Abstract base for dashboard screens built on MivorioRecyclerActivity. onCreate either hides the
 * action bar or, when the bar is shown, finds this screen's position in the activity list; it then
 * loads a content ad if the subclass asks for one. The options menu adds a share item after the
 * inflated dashboard menu. A selected item goes to share first, then to OptionsMenuHelper, then to
 * the superclass.
 */
package com.mivorio.dev623844.app645645;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.ImageView;

public abstract class DashboardActivity extends MivorioRecyclerActivity {
    private ImageView headerImage;
    /**
     * Position of this class in getActivityClassNames(), or -1 when there is no match or the
     * lookup has not run.
     */
    int classIndex = -1;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (shouldHideActionBar()) {
            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.hide();
            }
        } else if (this.classIndex == -1) {
            String[] classNames = getActivityClassNames();
            String className = getClass().getName();
            String packageName = getPackageName() + ".";
            int i = 0;
            int length = classNames.length;
            while (i < length) {
                if (className.equals(packageName + classNames[i])) {
                    break;
                }
                i++;
            }
            if (i >= length) {
                i = -1;
            }
            this.classIndex = i;
        }

        if (shouldShowContentAd()) {
            AdHelper.loadAds(this, findViewById(R.id.contentAdLayout), AdConfig.AdPlacement.CONTENT);
        }
        // Called on every create, whether or not an ad was loaded above.
        AdHelper.onActivityCreated();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        if (inflater != null) {
            inflater.inflate(R.menu.dashboard_options_menu, menu);
        }

        // Share is added in code after the inflated menu.
        MenuItem shareMenuItem = menu.add(0, R.id.share, 0, R.string.options_menu_share);
        if (shareMenuItem != null) {
            shareMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
            shareMenuItem.setIcon(R.drawable.ic_share_black_24dp);
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the image and background drawables the header view holds, then drops this
        // activity's reference to the view.
        if (this.headerImage != null) {
            this.headerImage.setImageDrawable(null);
            this.headerImage.setBackgroundDrawable(null);
            this.headerImage = null;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.share) {
            startActivity(DeviceConfig.createShareIntent(this));
            return true;
        } else if (OptionsMenuHelper.handleItemSelected(this, item)) {
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    protected abstract boolean shouldHideActionBar();

    protected abstract boolean shouldShowContentAd();

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
