/*
 * Picks a module and builds the fragment for its type, using that type's argument keys, then puts
 * it in the main content area. It keeps an ActivityFragmentCallback for the shown fragment and
 * forwards activity results to that fragment and its children. It also shows the chosen
 * conversation's title as a subtitle and toggles the header and footer. It shows or hides the
 * action bar and tracks that state in its own flag.
 */
package com.appyet.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.appyet.context.ApplicationContext;
import com.appyet.context.DisplayModes;
import com.appyet.data.Module;
import com.appyet.fragment.HomeFragment;
import com.snake.racingcar.hotbird.colorflow.fill.swipe.R;

import app.callback.ActivityFragmentCallback;
import app.forum.ForumBrowseHostFragment;
import app.forum.ForumConversationListFragment;
import app.forum.ForumTopicHostFragment;
import app.twitter.TwitterFragment;

/**
 * The launcher: shows the module whose id is in the "ModuleId" extra, else the first module.
 */
public class MainActivity extends AppCompatActivity implements
        ForumConversationListFragment.OnConversationSelectedListener {
    private ApplicationContext appContext;
    private ActivityFragmentCallback activeFragmentCallback;
    /** Kept here: the action bar's own state lags while it animates. */
    private boolean toolbarVisible = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        appContext = (ApplicationContext) getApplicationContext();

        // With no extra the id is -1. Whenever getModule returns null, the first listed module is
        // shown, so the module list must not be empty.
        Module module = appContext.moduleManager.getModule(getIntent().getLongExtra("ModuleId", -1));
        if (module == null) {
            module = appContext.moduleManager.getModules().get(0);
        }
        getSupportActionBar().setTitle(module.getName());

        // A recreated activity gets its fragment back from the fragment manager.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.main_content);
        // Only a first launch creates and commits a fragment; on recreation the restored one is
        // reused, so it is not added twice.
        if (fragment == null) {
            fragment = createFragment(module);
            getSupportFragmentManager().beginTransaction().replace(R.id.main_content, fragment).commit();
        }
        // The callback is set in both cases, so activity results reach the fragment even after
        // recreation.
        setActiveFragmentCallback(new ActivityFragmentCallback(this, fragment));
    }

    private static Fragment createFragment(Module module) {
        Fragment fragment;
        Bundle args = new Bundle();
        // Each type uses the keys its fragment reads: the first two types use "ModuleId", while
        // the topic and conversation fragments use "ARG_MODULE_ID". An unknown or empty type shows
        // the home fragment with empty arguments.
        switch (module.getType()) {
            case "Twitter":
                fragment = new TwitterFragment();
                args.putLong("ModuleId", module.getId());
                break;
            case "Forum":
                fragment = new ForumBrowseHostFragment();
                args.putLong("ModuleId", module.getId());
                break;
            case "ForumTopics":
                fragment = new ForumTopicHostFragment();
                args.putLong("ARG_MODULE_ID", module.getId());
                // valueOf throws on any name other than exactly List or Card; Module turns a
                // missing mode into "List".
                args.putSerializable("ARG_DISPLAY_MODE", DisplayModes.DisplayMode.valueOf(module.getDisplayMode()));
                break;
            case "ForumConversations":
                fragment = new ForumConversationListFragment();
                args.putLong("ARG_MODULE_ID", module.getId());
                break;
            default:
                fragment = new HomeFragment();
                break;
        }
        fragment.setArguments(args);
        return fragment;
    }

    public void setActiveFragmentCallback(ActivityFragmentCallback callback) {
        activeFragmentCallback = callback;
    }

    public ActivityFragmentCallback getActiveFragmentCallback() {
        return activeFragmentCallback;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Null only before onCreate has set it.
        if (activeFragmentCallback != null) {
            activeFragmentCallback.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onConversationSelected(Long moduleId, String conversationId) {
        // Takes the title from the shared forum state, not from the ids passed in, so that state
        // must hold the selection before this call.
        getSupportActionBar().setSubtitle(appContext.forumState.selectedConversation.title);
    }

    public void setHeaderVisibility(int visibility) {
        findViewById(R.id.main_header).setVisibility(visibility);
    }

    public void setFooterVisibility(int visibility) {
        findViewById(R.id.main_footer).setVisibility(visibility);
    }

    /**
     * Resets by showing the bar with no follow-up action.
     */
    public void resetToolbar() {
        showToolbar(null);
    }

    public boolean isToolbarVisible() {
        return toolbarVisible;
    }

    /** Hides the action bar, then runs endAction when there is one. */
    public void hideToolbar(Runnable endAction) {
        // The flag changes before the bar does, so isToolbarVisible reports the target state at
        // once.
        toolbarVisible = false;
        getSupportActionBar().hide();
        // endAction runs right after the call returns, not after any animation ends.
        if (endAction != null) {
            endAction.run();
        }
    }

    /** Shows the action bar, then runs endAction when there is one. */
    public void showToolbar(Runnable endAction) {
        toolbarVisible = true;
        getSupportActionBar().show();
        if (endAction != null) {
            endAction.run();
        }
    }
}
