/*
 * Hosts one ForumTopicFragment as a child and passes it the module id and display mode that this
 * fragment receives as arguments. onCreateView copies those arguments into fields.
 * onActivityCreated runs after that and posts a zero-delay task that adds the child into
 * forum_topic_root_frame only when no child tagged "ForumTopicFragment" exists yet. Each time the
 * menu becomes visible, including on every resume, the fragment registers itself with MainActivity
 * through an ActivityFragmentCallback.
 */
package app.forum;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.appyet.activity.MainActivity;
import com.appyet.context.ApplicationContext;
import com.appyet.context.DisplayModes;
import com.snake.racingcar.hotbird.colorflow.fill.swipe.R;

import app.callback.ActivityFragmentCallback;

public class ForumTopicHostFragment extends Fragment {
    public DisplayModes.DisplayMode displayMode;
    public long moduleId;
    public ApplicationContext context;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Posting moves the child transaction to a later pass of the main loop instead of
        // committing it inside this lifecycle callback. The isAdded check covers the host having
        // been removed in the meantime.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isAdded()) {
                    return;
                }

                // The tag lookup keeps a restored or retained child from being added a second time
                // when the host is recreated.
                if (getChildFragmentManager().findFragmentByTag("ForumTopicFragment") == null) {
                    ForumTopicFragment forumTopicFragment = new ForumTopicFragment();
                    Bundle bundle = new Bundle();
                    bundle.putLong("ARG_MODULE_ID", moduleId);
                    bundle.putSerializable("ARG_DISPLAY_MODE", displayMode);
                    forumTopicFragment.setArguments(bundle);
                    // The child is retained across configuration changes, which is why the tag
                    // check above can find it already present.
                    forumTopicFragment.setRetainInstance(true);

                    FragmentTransaction ft = getChildFragmentManager().beginTransaction();
                    ft.replace(R.id.forum_topic_root_frame, forumTopicFragment, "ForumTopicFragment");
                    ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                    ft.commit();
                }
            }
        }, 0);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context = (ApplicationContext)getActivity().getApplicationContext();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Arguments are required here, and both keys must be set. These fields are filled before
        // onActivityCreated forwards them to the child.
        Bundle arguments = getArguments();
        moduleId = arguments.getLong("ARG_MODULE_ID");
        displayMode = (DisplayModes.DisplayMode)arguments.getSerializable("ARG_DISPLAY_MODE");

        return inflater.inflate(R.layout.forum_topic_root, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        setMenuVisibility(true);
    }

    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);

        // The instanceof test is false for a null activity, so it also covers the fragment being
        // detached.
        if (menuVisible && getActivity() instanceof MainActivity) {
            MainActivity activity = (MainActivity) getActivity();
            if (activity != null) {
                activity.setActiveFragmentCallback(new ActivityFragmentCallback(activity, ForumTopicHostFragment.this));
            }
        }
    }
}
