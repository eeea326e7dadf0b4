/*
 * Shows a Twitter timeline whose kind and source come from the metadata of the module named by the
 * "ModuleId" argument. onCreate caches the activity, the application context and a tweet-action
 * callback. onViewCreated sets the tinted title, wires the list, a spacer header and
 * pull-to-refresh, then starts TimelineLoadTask. That task initializes the Twitter SDK off the
 * main thread with the module's consumer key and secret, builds timelineAdapter for one of four
 * timeline types, and then attaches it to the list or shows an error toast. Both refresh paths,
 * the menu item and the swipe gesture, need that adapter and switch between the list and the empty
 * view on the outcome.
 */
package app.twitter;

import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.appyet.activity.MainActivity;
import com.appyet.context.ApplicationContext;
import com.appyet.data.Module;
import com.appyet.metadata.MetadataModuleTwitter;
import com.appyet.view.MultiSwipeRefreshLayout;
import com.github.ksoichiro.android.observablescrollview.ObservableListView;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;
import com.github.ksoichiro.android.observablescrollview.ScrollState;
import com.snake.racingcar.hotbird.colorflow.fill.swipe.R;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.DefaultLogger;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.Twitter;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterConfig;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.models.Tweet;
import com.twitter.sdk.android.tweetui.CollectionTimeline;
import com.twitter.sdk.android.tweetui.SearchTimeline;
import com.twitter.sdk.android.tweetui.TimelineResult;
import com.twitter.sdk.android.tweetui.TweetTimelineListAdapter;
import com.twitter.sdk.android.tweetui.TwitterListTimeline;
import com.twitter.sdk.android.tweetui.UserTimeline;

import app.host.TimelineHost;

import app.util.ColorUtils;
import app.util.DensityUtils;
import app.util.ErrorLogger;

import app.text.TitleFormatter;

public class TwitterFragment extends Fragment implements
        ObservableScrollViewCallbacks {

    public long moduleId;
    public ApplicationContext appContext;
    public Module module;
    public MainActivity mainActivity;
    public ObservableListView listView;
    /**
     * Built on the background thread by TimelineLoadTask and read on the main thread. It stays
     * null while loading, and also after a failed load or an unrecognised timeline type, which the
     * refresh handlers check for.
     */
    public TweetTimelineListAdapter timelineAdapter;
    public ProgressBar progressBar;
    public TextView emptyView;
    public MetadataModuleTwitter twitterModule;
    /**
     * Action callback given to every adapter built in TimelineLoadTask. A successful tweet action
     * shows the list and hides the empty view, and a failure does the reverse.
     */
    public Callback<Tweet> callback;

    /**
     * Resolves the theme's actionBarSize attribute to pixels and returns -1 when it cannot be
     * resolved. It is used for the spacer header height and the refresh indicator offsets.
     */
    public int getActionBarSize() {
        TypedValue typedValue = new TypedValue();
        int[] actionBarSizeAttr = new int[]{R.attr.actionBarSize};
        int indexOfActionBarSize = 0;
        TypedArray a = getActivity().obtainStyledAttributes(typedValue.data, actionBarSizeAttr);
        int actionBarSize = a.getDimensionPixelSize(indexOfActionBarSize,
                -1);
        // The TypedArray must be recycled once its value has been read.
        a.recycle();
        return actionBarSize;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        mainActivity.setHeaderVisibility(View.GONE);
        mainActivity.setFooterVisibility(View.GONE);

        // When nested inside a TimelineHost parent, the toolbar is left untouched.
        if (!(getParentFragment() instanceof TimelineHost))
            mainActivity.resetToolbar();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.twitter, null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast requires the host activity to be a MainActivity. Later code calls MainActivity
        // methods through this field with no further checks.
        mainActivity = (MainActivity) getActivity();
        appContext = (ApplicationContext) getActivity().getApplicationContext();
        callback = new Callback<Tweet>() {
            @Override
            public void success(Result<Tweet> result) {
                listView.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
            }

            @Override
            public void failure(TwitterException e) {
                listView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
            }
        };
        // Without this, onCreateOptionsMenu is never called and the refresh item is not added.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.twitter_option_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.menu_refresh:
                // Nothing to refresh before a timeline is loaded.
                if (timelineAdapter == null) {
                    break;
                }
                // Same visibility switch as the action callback, but this path shows no spinner.
                timelineAdapter.refresh(new Callback<TimelineResult<Tweet>>() {

                    @Override
                    public void success(
                            Result<TimelineResult<Tweet>> listTimelineResult) {
                        listView.setVisibility(View.VISIBLE);
                        emptyView.setVisibility(View.GONE);
                    }

                    @Override
                    public void failure(TwitterException e) {
                        listView.setVisibility(View.GONE);
                        emptyView.setVisibility(View.VISIBLE);
                    }
                });
                break;
            default:
                break;
        }
        // The refresh branch still returns the superclass result rather than true.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onScrollChanged(int scrollY, boolean firstScroll,
                                boolean dragging) {
    }

    @Override
    public void onDownMotionEvent() {

    }

    @Override
    public void onUpOrCancelMotionEvent(ScrollState scrollState) {
        // Only UP and DOWN act; any other state leaves the toolbar as it is. The visibility checks
        // mean the tracker is told once per change rather than once per gesture.
        if (scrollState == ScrollState.UP) {
            if (mainActivity.isToolbarVisible()) {
                mainActivity.hideToolbar(null);
                appContext.toolbarTracker.onHidden();
            }
        } else if (scrollState == ScrollState.DOWN) {
            if (!mainActivity.isToolbarVisible()) {
                mainActivity.showToolbar(null);
                appContext.toolbarTracker.onShown();
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        try {
            // All setup below runs inside one try block. If any step throws, for example
            // module.getName() on a null module, the exception is logged and the remaining steps,
            // such as the spacer and refresh listener, are skipped.
            moduleId = getArguments().getLong("ModuleId");
            module = appContext.moduleManager.getModule(moduleId);

            androidx.appcompat.app.ActionBar supportActionBar = mainActivity.getSupportActionBar();
            SpannableString s = new SpannableString(TitleFormatter.format(appContext, module.getName()));
            // The span covers the whole title. Its colour comes from ColorUtils.getTitleColor
            // applied to the current theme's action bar background colour.
            s.setSpan(
                    new ForegroundColorSpan(
                            ColorUtils.getTitleColor(Color.parseColor(appContext.themeManager.getCurrentTheme().ActionBarBgColor))),
                    0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            supportActionBar.setTitle(s);

            // twitterModule must be set before TimelineLoadTask starts, because doInBackground
            // reads its keys and timeline fields.
            twitterModule = appContext.metadataManager.getTwitterMetadata(module.getGuid());

            final MultiSwipeRefreshLayout swipeRefresh = (MultiSwipeRefreshLayout) getView()
                    .findViewById(R.id.swipe_container);

            progressBar = (ProgressBar) getView().findViewById(R.id.progress);
            emptyView = (TextView) getView().findViewById(R.id.empty);

            listView = (ObservableListView) getView().findViewById(
                    android.R.id.list);
            listView.setScrollViewCallbacks(this);
            listView.setVerticalFadingEdgeEnabled(false);

            // The task's onPostExecute runs on the main thread only after onViewCreated returns.
            // So the spacer header below is in place before setAdapter is called, provided setup
            // gets that far.
            new TimelineLoadTask().execute();

            // Spacer header as tall as the action bar
            View paddingView = new View(getActivity());
            // The height is the action bar size plus 2 dp, so the first row starts below the
            // toolbar area. For example, a 168 px action bar and 2 dp converting to 6 px give a
            // 174 px spacer, with 168 px as its minimum.
            paddingView.setLayoutParams(new AbsListView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, (getActionBarSize()
                    + DensityUtils.dpToPx(appContext, 2.0f))));
            paddingView.setMinimumHeight(getActionBarSize());
            // A clickable view consumes its own taps, so touching the spacer does not reach the
            // list's item click listener.
            paddingView.setClickable(true);
            listView.addHeaderView(paddingView);

            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    // A row click only shows a fixed toast. List positions include the header, so
                    // the first tweet is at position 1.
                    Toast.makeText(getActivity(), "Click", Toast.LENGTH_LONG).show();
                }
            });

            swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // If no adapter exists yet, or the load failed, the spinner is stopped at once
                    // and nothing is fetched.
                    if (timelineAdapter == null) {
                        swipeRefresh.setRefreshing(false);
                        return;
                    }
                    swipeRefresh.setRefreshing(true);
                    timelineAdapter.refresh(new Callback<TimelineResult<Tweet>>() {

                        @Override
                        public void success(
                                Result<TimelineResult<Tweet>> listTimelineResult) {
                            // Each outcome stops the spinner first, then switches between the list
                            // and the empty view.
                            swipeRefresh.setRefreshing(false);
                            listView.setVisibility(View.VISIBLE);
                            emptyView.setVisibility(View.GONE);
                        }

                        @Override
                        public void failure(TwitterException e) {
                            swipeRefresh.setRefreshing(false);
                            listView.setVisibility(View.GONE);
                            emptyView.setVisibility(View.VISIBLE);
                        }
                    });
                }
            });

            swipeRefresh.setColorSchemeResources(
                    android.R.color.holo_red_light,
                    android.R.color.holo_blue_light,
                    android.R.color.holo_orange_light,
                    android.R.color.holo_green_light);

            // Both offsets move the refresh indicator below the action bar by adding a dimension
            // resource to the action bar size. For example, a 10 px start margin with a 168 px bar
            // gives 178 px.
            int swipeStartOffSet = getResources().getDimensionPixelSize(
                    R.dimen.swipe_refresh_progress_bar_start_margin) + getActionBarSize();
            int swipeEndOffSet = getResources().getDimensionPixelSize(
                    R.dimen.swipe_refresh_progress_bar_end_margin) + getActionBarSize();
            swipeRefresh.setProgressViewOffset(false, swipeStartOffSet,
                    swipeEndOffSet);

            swipeRefresh.setSwipeableChildren(android.R.id.list, R.id.empty);
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    /**
     * onPreExecute shows the progress bar, doInBackground builds the adapter, and onPostExecute
     * attaches it on the main thread. Each run re-initializes the SDK with the current module's
     * credentials.
     */
    public class TimelineLoadTask extends AsyncTask<Void, Void, Void> {

        @Override
        public void onPreExecute() {
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public Void doInBackground(Void... params) {

            try {
                TwitterAuthConfig authConfig = new TwitterAuthConfig(
                        twitterModule.ConsumerKey,
                        twitterModule.ConsumerSecret);
                TwitterConfig config = new TwitterConfig.Builder(appContext)
                        .logger(new DefaultLogger(Log.ERROR))
                        .twitterAuthConfig(authConfig).debug(false).build();
                // Initialization uses this module's consumer key and secret, limits SDK logging to
                // errors and turns debug off. It runs before any timeline is built.
                Twitter.initialize(config);

                // TimelineType picks the source, and TimelineTypeValue1 and TimelineTypeValue2
                // supply its parameters. An unmatched type assigns no adapter, which on a first
                // load leads to the error toast. A null TimelineType throws here and is only
                // logged.
                if (twitterModule.TimelineType.equals("User")) {
                    // TimelineTypeValue1 is the screen name, and each request asks for up to 200
                    // tweets.
                    UserTimeline userTimeline = new UserTimeline.Builder()
                            .screenName(twitterModule.TimelineTypeValue1)
                            .maxItemsPerRequest(200).build();

                    // Within each type, the two branches differ only in the tweet view style, dark
                    // or light, chosen to follow the app theme.
                    if (appContext.themeManager.isDarkTheme()) {
                        timelineAdapter = new TweetTimelineListAdapter.Builder(
                                getActivity()).setTimeline(userTimeline)
                                .setViewStyle(com.twitter.sdk.android.R.style.tw__TweetDarkStyle)
                                .setOnActionCallback(callback).build();
                    } else {
                        timelineAdapter = new TweetTimelineListAdapter.Builder(
                                getActivity()).setTimeline(userTimeline)
                                .setViewStyle(com.twitter.sdk.android.R.style.tw__TweetLightStyle)
                                .setOnActionCallback(callback).build();
                    }
                } else if (twitterModule.TimelineType.equals("Search")) {
                    SearchTimeline searchTimeline = new SearchTimeline.Builder()
                            .query(twitterModule.TimelineTypeValue1).build();

                    if (appContext.themeManager.isDarkTheme()) {
                        timelineAdapter = new TweetTimelineListAdapter.Builder(
                                getActivity()).setTimeline(searchTimeline)
                                .setViewStyle(com.twitter.sdk.android.R.style.tw__TweetDarkStyle)
                                .setOnActionCallback(callback).build();
                    } else {
                        timelineAdapter = new TweetTimelineListAdapter.Builder(
                                getActivity()).setTimeline(searchTimeline)
                                .setViewStyle(com.twitter.sdk.android.R.style.tw__TweetLightStyle)
                                .setOnActionCallback(callback).build();
                    }
                } else if (twitterModule.TimelineType.equals("Collection")) {
                    // TimelineTypeValue1 must parse as a long. Otherwise a NumberFormatException
                    // is caught below and no adapter is built.
                    CollectionTimeline collectionTimeline = new CollectionTimeline.Builder()
                            .id(Long.parseLong(twitterModule.TimelineTypeValue1)).build();
                    if (appContext.themeManager.isDarkTheme()) {
                        timelineAdapter = new TweetTimelineListAdapter.Builder(
                                getActivity()).setTimeline(collectionTimeline)
                                .setViewStyle(com.twitter.sdk.android.R.style.tw__TweetDarkStyle)
                                .setOnActionCallback(callback).build();
                    } else {
                        timelineAdapter = new TweetTimelineListAdapter.Builder(
                                getActivity()).setTimeline(collectionTimeline)
                                .setViewStyle(com.twitter.sdk.android.R.style.tw__TweetLightStyle)
                                .setOnActionCallback(callback).build();
                    }
                } else if (twitterModule.TimelineType.equals("List")) {
                    // TimelineTypeValue2 is passed as the list slug and TimelineTypeValue1 as the
                    // owner's screen name.
                    TwitterListTimeline list = new TwitterListTimeline.Builder()
                            .slugWithOwnerScreenName(twitterModule.TimelineTypeValue2, twitterModule.TimelineTypeValue1).build();
                    if (appContext.themeManager.isDarkTheme()) {
                        timelineAdapter = new TweetTimelineListAdapter.Builder(
                                getActivity()).setTimeline(list)
                                .setViewStyle(com.twitter.sdk.android.R.style.tw__TweetDarkStyle)
                                .setOnActionCallback(callback).build();
                    } else {
                        timelineAdapter = new TweetTimelineListAdapter.Builder(
                                getActivity()).setTimeline(list)
                                .setViewStyle(com.twitter.sdk.android.R.style.tw__TweetLightStyle)
                                .setOnActionCallback(callback).build();
                    }
                }


            } catch (Exception ex) {
                // Failures are only logged. onPostExecute then decides from whether
                // timelineAdapter is set.
                ErrorLogger.log(ex);
            }
            return null;
        }

        @Override
        public void onProgressUpdate(Void... values) {
        }

        @Override
        public void onPostExecute(Void result) {
            try {
                // The fragment may have been detached while the background work ran, so the result
                // is dropped and the progress bar is left as it was.
                if (!isAdded()) {
                    return;
                }

                if (timelineAdapter != null) {
                    listView.setAdapter(timelineAdapter);
                } else {
                    Toast.makeText(
                            getActivity(),
                            getString(R.string.standard_error_message),
                            Toast.LENGTH_LONG).show();
                }

                // The progress bar is hidden whether or not an adapter was attached.
                progressBar.setVisibility(View.GONE);
            } catch (Exception ex) {
                ErrorLogger.log(ex);
            }
        }
    }

}
