package app.callback;

import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.appyet.activity.MainActivity;

/**
 * Links MainActivity to the module fragment it shows: the activity hands the activity results it
 * gets to that fragment and to its children.
 */
public class ActivityFragmentCallback {
    private final MainActivity activity;
    private final Fragment fragment;

    public ActivityFragmentCallback(MainActivity activity, Fragment fragment) {
        this.activity = activity;
        this.fragment = fragment;
    }

    public Fragment getFragment() {
        return fragment;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        dispatch(fragment, requestCode, resultCode, data);
    }

    /**
     * Delivers to the target first, then depth first to each child fragment. Children are read
     * only while the target has a host, since a detached fragment's child manager cannot be used.
     */
    private static void dispatch(Fragment target, int requestCode, int resultCode, Intent data) {
        target.onActivityResult(requestCode, resultCode, data);
        if (target.getHost() != null) {
            for (Fragment child : target.getChildFragmentManager().getFragments()) {
                dispatch(child, requestCode, resultCode, data);
            }
        }
    }
}
