/*
 * Hosts a forum browse screen as a child fragment inside its own root frame. onCreateView reads
 * the module id from the "ModuleId" argument and inflates the root layout. onActivityCreated then
 * posts a task that creates a ForumBrowseFragment with that id and swaps it into the frame, but
 * only if this fragment is still added and no child with that tag exists yet. onResume makes the
 * menu visible and registers this fragment with the hosting MainActivity through an
 * ActivityFragmentCallback.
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
import com.snake.racingcar.hotbird.colorflow.fill.swipe.R;

import app.callback.ActivityFragmentCallback;
import app.util.ErrorLogger;

public class ForumBrowseHostFragment extends Fragment {
	private ApplicationContext appContext;
	private long moduleId;
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		try {
			// Call when the view has been displayed
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					// The fragment can be removed before the posted task runs, and the child
					// manager must not be used then, so the task just returns.
					if (!ForumBrowseHostFragment.this.isAdded()) return;
					// The tag lookup keeps a restored child from being added a second time.
					if (getChildFragmentManager().findFragmentByTag("ForumBrowseFragment") == null)
					{
						ForumBrowseFragment fragment = new ForumBrowseFragment();
					    Bundle bundle = new Bundle();
					    bundle.putLong("ModuleId", moduleId);
					    fragment.setArguments(bundle);
					    fragment.setRetainInstance(true);
					    FragmentTransaction ft = getChildFragmentManager().beginTransaction();
						ft.replace(R.id.forum_browse_root_frame, fragment, "ForumBrowseFragment");
						// Open transition
						ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
						ft.commit();
					}                    
				}
			}, 0);			
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		appContext = (ApplicationContext) getActivity().getApplicationContext();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// moduleId must be set here, before the task posted in onActivityCreated reads it.
		moduleId = getArguments().getLong("ModuleId");
		return inflater.inflate(R.layout.forum_browse_root, container, false);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		try {
			this.setMenuVisibility(true);
			MainActivity activity = (MainActivity)this.getActivity();
			// If the host is not a MainActivity, this cast throws ClassCastException, which the
			// catch logs.
			activity.setActiveFragmentCallback(new ActivityFragmentCallback(activity, this));
		}
		catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

}
