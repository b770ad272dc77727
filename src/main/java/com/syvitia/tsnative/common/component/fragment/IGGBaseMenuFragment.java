/*
 * Fragment base whose onResume fills the host's title bar in a fixed order: title, then menu, then
 * onCreateMenuFinish. Subclasses override the three hooks; by default the title and menu are null.
 */
package com.syvitia.tsnative.common.component.fragment;

import android.app.Activity;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.syvitia.tsnative.common.component.activity.IGGTitleActivity;

/**
 * A screen of the support module. When it resumes it puts its title (onCreateTitleContent) and
 * its menu (onCreateMenu) into its IGGTitleActivity's title bar, then calls onCreateMenuFinish.
 */
public class IGGBaseMenuFragment extends Fragment {

    public IGGTitleActivity getMenuFragmentActivity() {
        // The cast throws ClassCastException if the host is not an IGGTitleActivity, and the
        // result is null once the fragment is detached.
        return (IGGTitleActivity) getActivity();
    }

    /** Runs on the UI thread of the hosting activity; dropped once the fragment is detached. */
    public void runOnUiThread(Runnable runnable) {
        Activity activity = getActivity();
        if (activity != null) {
            // Runs at once when already on the UI thread; otherwise the runnable is posted.
            activity.runOnUiThread(runnable);
        }
    }

    public View onCreateMenu() {
        return null;
    }

    public String onCreateTitleContent() {
        return null;
    }

    public void onCreateMenuFinish() {
    }

    @Override
    public void onResume() {
        super.onResume();
        IGGTitleActivity activity = getMenuFragmentActivity();
        activity.setTitleText(onCreateTitleContent());
        activity.changeMenu(onCreateMenu());
        onCreateMenuFinish();
    }
}
