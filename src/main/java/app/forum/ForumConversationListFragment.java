/*
 * Shows a paged list of one forum module's conversations and passes a tapped conversation to the
 * host activity. onActivityCreated builds the list with a spacer header and a loading footer, then
 * starts a ConversationLoadTask. That task fetches page pageIndex + 1 in the background. On
 * success it appends the page to the shared adapter, advances pageIndex and clears hasMore when
 * the page is short. Scrolling to the end loads the next page. Refresh and a finished
 * new-conversation screen clear the adapter, reset pageIndex and restore the footer before loading
 * again.
 */
package app.forum;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.appyet.activity.forum.ForumNewConversationActivity;
import com.appyet.activity.forum.ForumSignInActivity;
import com.appyet.context.ApplicationContext;
import com.facebook.drawee.view.SimpleDraweeView;
import com.snake.racingcar.hotbird.colorflow.fill.swipe.R;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import model.ForumConversation;
import model.ForumConversationPage;
import model.ForumModule;
import app.util.ColorUtils;
import app.util.DateUtils;
import app.util.DensityUtils;
import app.util.ErrorLogger;
import api.ResultWrapper.ResultData;
import common.MenuIconUtils;

public class ForumConversationListFragment extends Fragment {
	private ApplicationContext appContext;
	private TextView emptyView;
	private ListView listView;
	private OnConversationSelectedListener listener;
	private ArrayAdapter<ForumConversation> adapter;
	private ForumModule module;
	
	/**
	 * Null until the first load. onActivityCreated treats a non-null task as a sign that this
	 * instance has loaded before, and onScroll and refresh start a new task only once this one is
	 * FINISHED.
	 */
	private ConversationLoadTask loadTask;
	/**
	 * Index of the last page loaded successfully; -1 means none, so the next load asks for page 0.
	 */
	private int pageIndex = -1;
	private int pageSize = 20;
	/**
	 * Cleared once a page comes back shorter than pageSize. A refresh or a new conversation sets
	 * it again, as the reload starts from page 0.
	 */
	private boolean hasMore = true;
	/**
	 * Checked by onScroll before it starts the next page, and cleared when a page loads
	 * successfully.
	 */
	private boolean loading = false;
	private long moduleId;
	private View footerView;
	
	/**
	 * Resolves the actionBarSize attribute against the activity theme and returns it in pixels, or
	 * -1 when the theme does not define it.
	 */
	public int getActionBarHeight() {
	    // Calculate ActionBar height	    
	    TypedValue tv = new TypedValue();
		int actionBarHeight = -1;
		
		
		final int[] attribute = new int[] { R.attr.actionBarSize };
        TypedArray array = getActivity().obtainStyledAttributes(tv.data, attribute);
        actionBarHeight = array.getDimensionPixelSize(0, -1);
        // The TypedArray must not be read after recycle, so the size is taken first.
        array.recycle();
	    
		return actionBarHeight;
	}
	
	/**
	 * Sets the progress bar to GONE once its fade-out ends, since the animation alone only changes
	 * how the bar is drawn and leaves it taking up layout space.
	 */
	private class HideOnFadeListener implements Animation.AnimationListener
	{
		private ProgressBar pb;
		
		public HideOnFadeListener(ProgressBar pb) {
			this.pb = pb;
		}
		
        @Override
        public void onAnimationEnd(Animation animation)
        {
        	pb.setVisibility(View.GONE);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {}

        @Override
        public void onAnimationStart(Animation animation) {}
	};
	
	private void fadeOutProgress() {
		try {
			// Before the view exists there is no progress bar to fade, so the step is skipped.
			if (getView() != null) {
				// Progress
				final ProgressBar pb = (ProgressBar) getView().findViewById(R.id.progress);
				final Animation fadeOutAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_out_fast);
				fadeOutAnimation.setAnimationListener(new HideOnFadeListener(pb));
				pb.startAnimation(fadeOutAnimation);
			}
   		} catch (Exception ex) {
   			ErrorLogger.log(ex);
   		}		
	}
	
	/**
	 * Stored as each row's tag, so a recycled row reuses its looked-up views without calling
	 * findViewById again.
	 */
	public class ConversationViewHolder {
		public TextView titleView;
		public TextView authorView;
		public TextView shortContentView;
		public TextView timeView;
		public SimpleDraweeView avatarView;
	}
	
	// The container Activity must implement this interface so the frag can deliver messages
    public interface OnConversationSelectedListener {
        /** Called when a conversation in the list is selected */
        public void onConversationSelected(Long moduleId, String conversationId);
    }
	
    /**
     * Each instance loads one page. onPreExecute hides the empty view and shows the progress bar.
     * doInBackground asks the forum manager for page pageIndex + 1 of pageSize items.
     * onPostExecute updates the adapter, footer and visibility, or shows a toast on failure.
     */
    private class ConversationLoadTask extends AsyncTask<Void, Void, ResultData<ForumConversationPage>> {
		public ConversationLoadTask() {
			super();
		}
		
		@Override 
		public void onPreExecute() {
			emptyView.setVisibility(View.GONE);
			
			// Show big progress
			showProgress();
		}
		
		@Override
		public ResultData<ForumConversationPage> doInBackground(Void... args) {
			try {
				// pageIndex itself is left alone here. Example: after pages 0 and 1 have loaded,
				// pageIndex is 1, so this requests page 2.
				int curPageIndex = pageIndex + 1;
				// Retrieve the conversations by page
				return appContext.forumManager.getConversations(moduleId, curPageIndex,
						pageSize);
			} catch (Exception ex) {
				ErrorLogger.log(ex);
			}
			// Any exception yields null, which onPostExecute handles as a failure with the
			// standard error message.
			return null;
		}
		
		@Override
		public void onPostExecute(ResultData<ForumConversationPage> result) {
			// The request can outlive the fragment's attachment, and once the fragment is detached
			// its views and getString can no longer be used.
			if (!isAdded()) return;
			
			if (result != null && result.success && result.data != null && result.data.conversations != null && result.data.conversations.size() >= 0) {
				// The first success moves pageIndex from -1 to 0, which the pageIndex == 0 check
				// below uses to scroll to the top.
				pageIndex++;
				
				// Initialize the Conversation implementation of ArrayAdapter
				if (adapter == null)
				{
					// The adapter is created once, from the first page's list, using the dark or
					// light card layout for the current theme. Later pages are appended with
					// addAll.
					if (appContext.themeManager.isDarkTheme()) {
						adapter = new ConversationAdapter(appContext,
								R.layout.forum_conversation_box,
								result.data.conversations, R.layout.forum_conversation_box_card_dark);
					}
					else {
						adapter = new ConversationAdapter(appContext,
								R.layout.forum_conversation_box,
								result.data.conversations, R.layout.forum_conversation_box_card_light);
					}
					listView.setAdapter(adapter);
				}
				else {
					adapter.addAll(result.data.conversations);
					
					// A recreated list view can lack an adapter while this fragment still holds
					// one from earlier loads, so it is attached here.
					if (listView.getAdapter() == null) {
						listView.setAdapter(adapter);
					}					
				}
				
				// Example: with pageSize 20, a page of 13 clears hasMore, which removes the footer
				// and stops onScroll from paging. A page of exactly 20 keeps paging, so the next
				// request may return zero items.
				if (result.data.conversations.size() < pageSize) {
					hasMore = false;
				}				
				
				if (!hasMore) {
					listView.removeFooterView(footerView);
				}
				
				// hide emptyView and show the listView
				if (adapter == null || adapter.getCount() == 0) {
					// Show empty view
					listView.setVisibility(View.GONE);
					emptyView.setVisibility(View.VISIBLE);
				} else {
					listView.setVisibility(View.VISIBLE);
					emptyView.setVisibility(View.GONE);
				}				
				
				if (pageIndex == 0) {
					// After the first page, the list is positioned at the first conversation below
					// the spacer header.
					listView.setSelectionAfterHeaderView();
				}
				
				loading = false;
				
				// Hide the big progress dialog
				fadeOutProgress();
			}
			else {
				// On failure pageIndex is left unchanged, so the same page is requested again on
				// the next load. Conversations already loaded stay in view.
				if (adapter == null || adapter.getCount() == 0) {
					listView.setVisibility(View.GONE);
					emptyView.setVisibility(View.VISIBLE);
				}
				
				String error;
				// A non-empty message from the result is shown; otherwise the standard error
				// string is used.
				if (result != null && result.message != null && result.message.length() > 0)
				{
					error = result.message;
				}
				else
				{
					error = getString(R.string.standard_error_message);
				}
				Toast.makeText(getActivity(), error, Toast.LENGTH_LONG).show();
			}
			
			// Hide the big progress dialog
			fadeOutProgress();
		}
		
		@Override
		public void onProgressUpdate(Void... values) {}
    };
	
	/**
	 * Binds each ForumConversation to a card row. Rows are inflated from itemLayout, the dark or
	 * light card, while layoutResourceId only goes to ArrayAdapter. items keeps the list given to
	 * super and is read by position in getView.
	 */
	public class ConversationAdapter extends ArrayAdapter<ForumConversation> {
		private List<ForumConversation> items;
		private LayoutInflater inflater;
		private ApplicationContext appContext;
		private int itemLayout;

        public ConversationAdapter(Context context, int layoutResourceId, List<ForumConversation> items, int itemLayout) {
                super(context, layoutResourceId, items);
                this.appContext = (ApplicationContext)context.getApplicationContext();
               	this.items = items;
               	this.itemLayout = itemLayout;
                inflater = (LayoutInflater) appContext.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        }

        public View getView(int position, View view, ViewGroup parent) {
            try
            {
                ConversationViewHolder holder = null;
                
                if (view == null) {
                	// A null parent means the card's root layout parameters are not taken from the
                	// list.
                	view = inflater.inflate(itemLayout, null, false);
                	
                	holder = new ConversationViewHolder();
                	
                	holder.authorView = (TextView)view.findViewById(R.id.conversationauthor);
                	holder.timeView = (TextView)view.findViewById(R.id.conversationtime);
                	holder.titleView = (TextView)view.findViewById(R.id.conversationtitle);
                	holder.shortContentView = (TextView)view.findViewById(R.id.shortcontent);
                	holder.avatarView = (SimpleDraweeView)view.findViewById(R.id.usericon);
                	
                	view.setTag(holder);
                }
                else {
                	holder = (ConversationViewHolder)view.getTag();
                }

                ForumConversation conversation = items.get(position);
                
                // Author
            	String authorName = null;
            	String authorIconUrl = null;
            	// participants maps ids to info maps. The author's icon URL and name come from the
            	// entry keyed by authorId, and each key is read only when it is present.
            	if (conversation.participants != null) {
	            	String authorId = conversation.authorId;
	                if (conversation.participants.containsKey(authorId)) {
	                	HashMap<String, Object> authorInfoDict = (HashMap<String, Object>) conversation.participants.get(authorId);
	                	if (authorInfoDict.containsKey("icon_url")) {
	                		authorIconUrl = (String) authorInfoDict.get("icon_url");
	                	}      	                	
	                	if (authorInfoDict.containsKey("username")) {
	                		// The username is stored as raw bytes and decoded with the platform
	                		// default charset.
	                		authorName = new String((byte[]) authorInfoDict.get("username"));
	                	} 
	                }
            	}
	                	
	                // Passing the old controller lets Fresco reuse it on a recycled row. Without
	                // an icon URL, the themed default avatar is set, so a recycled row does not
	                // keep another author's picture.
	                if (authorIconUrl != null && authorIconUrl.length() > 0) {
	                	Uri uri = Uri.parse(authorIconUrl);
	                	DraweeController controller = Fresco.newDraweeControllerBuilder().setUri(uri)
	                			.setAutoPlayAnimations(true)
	                			.setOldController(holder.avatarView.getController())
	                			.build();
	                	holder.avatarView.setController(controller);
	                }
	                else {
	                	if (appContext.themeManager.isDarkTheme()) {
	                		holder.avatarView.setImageResource(R.drawable.default_avatar_dark);
	                	}
	                	else {
	                		holder.avatarView.setImageResource(R.drawable.default_avatar_light);
	                	}
	                }
            	
            	// When no username was found, the raw author id is shown instead.
            	if (authorName == null) {
            		authorName = conversation.authorId;
            	}        			    	
            	
	        	holder.authorView.setText(authorName);

	        	// Time
	        	Date conversationTime = conversation.lastPostTime;	    	
	        	if (conversationTime != null) {
	        		holder.timeView.setVisibility(View.VISIBLE);
	        		Date now = new Date();
	        		// A conversation from today shows only the time of day, and an older one only
	        		// the date, both in the device's default time zone.
	        		if (DateUtils.isSameDay(conversationTime, now)) {
	        			holder.timeView.setText(DateUtils.formatTime(appContext, conversationTime, TimeZone.getDefault()));
	        		}
	        		else {
	        			holder.timeView.setText(DateUtils.formatDate(appContext, conversationTime, TimeZone.getDefault()));
	        		}
	        	}
	        	else {
	        		// A missing time leaves the field visible but empty, which clears any text
	        		// left from a recycled row.
	        		holder.timeView.setVisibility(View.VISIBLE);
	        		holder.timeView.setText("");	        		
	        	}
                	        	
	        	// Title and footer colors are set on every bind from the current theme.
	        	if (appContext.themeManager.isDarkTheme()) {
	        		holder.titleView.setTextColor(appContext.getResources().getColor(R.color.theme_dark_title));
	        		holder.timeView.setTextColor(appContext.getResources().getColor(R.color.theme_dark_footer));
	        		holder.authorView.setTextColor(appContext.getResources().getColor(R.color.theme_dark_footer));
	        		holder.shortContentView.setTextColor(appContext.getResources().getColor(R.color.theme_dark_footer));
	        	}
	        	else {
	        		holder.titleView.setTextColor(appContext.getResources().getColor(R.color.theme_light_title));
	        		holder.timeView.setTextColor(appContext.getResources().getColor(R.color.theme_light_footer));
	        		holder.authorView.setTextColor(appContext.getResources().getColor(R.color.theme_light_footer));
	        		holder.shortContentView.setTextColor(appContext.getResources().getColor(R.color.theme_light_footer));
	        	}
	        	
	        	// A missing or empty title is set to GONE, so the row leaves no blank line.
	        	if (conversation.title != null && conversation.title.length() > 0) {
	        		holder.titleView.setVisibility(View.VISIBLE);
	        		holder.titleView.setText(conversation.title);
	        	}
	        	else {
	        		holder.titleView.setVisibility(View.GONE);
	        	}
                
           }
            catch (Exception ex) {
            	ErrorLogger.log(ex);
            }
           // After an exception, the row is returned as far as it was bound, and the error is
           // logged.
           return view;
        }
	}
	
	private void showProgress(){
    	try {
    		// getView is null before the view exists. The resulting exception is caught and
    		// logged, and no progress bar is shown.
    		final ProgressBar pb = (ProgressBar) getView().findViewById(R.id.progress);
    		pb.setVisibility(View.VISIBLE);
   		} catch (Exception ex) {
   			ErrorLogger.log(ex);
   		}
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		View view = getView();
		
		try
		{
			ActionBar actionBar = ((AppCompatActivity) getActivity())
				    .getSupportActionBar();
			
			actionBar.setDisplayHomeAsUpEnabled(true);	
			actionBar.setHomeButtonEnabled(true);
			// The module is looked up here because the new-conversation menu item checks whether
			// the user is signed in to it.
			moduleId = getArguments().getLong("ARG_MODULE_ID");
			module = appContext.forumManager.getModule(moduleId);
			
			// Set empty view
			emptyView = (TextView)view.findViewById(R.id.empty);
			emptyView.setVisibility(View.GONE);
			if (appContext.themeManager.isDarkTheme()) {
        		emptyView.setTextColor(getResources().getColor(R.color.main_text_dark));
        	}
        	else {
        		emptyView.setTextColor(getResources().getColor(R.color.main_text_light));
        	}
			
			// Set list view
			listView = (ListView)view.findViewById(R.id.list);
			listView.setVisibility(View.GONE);
			// A spacer header as tall as the action bar plus 2dp pushes the first conversation
			// down by that height. It shifts every list position by one.
			View head=new View(getActivity()); 
			head.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getActionBarHeight() + DensityUtils.dpToPx(appContext, 2.0F)));
			head.setMinimumHeight(getActionBarHeight()); 
			head.setClickable(true);
			listView.addHeaderView(head);

			// Set click listener for the conversations
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position,
						long id) {
					// position includes the header; openConversation subtracts it.
					openConversation(position);
				}
			});


			// Set on end scroll listener to load new page conversations
			listView.setOnScrollListener(new AbsListView.OnScrollListener(){

			   @Override
			   public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				   // Example: with firstVisibleItem 15, visibleItemCount 10 and totalItemCount 25,
				   // the last row is on screen, so the next page starts if nothing is loading and
				   // the previous task has finished.
				   if (hasMore && visibleItemCount > 0 && totalItemCount > 0) {
					   if ((firstVisibleItem + visibleItemCount == totalItemCount) && !loading) {
						   // Requiring a FINISHED task means scrolling during a running load
						   // starts no second load. A null task starts nothing here either.
						   if (loadTask != null && loadTask.getStatus() == AsyncTask.Status.FINISHED) {
							   loadTask = new ConversationLoadTask();
							   loadTask.execute();
						   }
					   }   
				   }
			   }

			   @Override
			   public void onScrollStateChanged(AbsListView view, int scrollState) {
			   }
			});

			// The footer is added only while more pages may exist. A fragment that already reached
			// the last page gets a new view without it.
			if (hasMore) {
				// add footer
				footerView =  LayoutInflater.from(getActivity()).inflate(R.layout.footer_loading, listView, false);
				// Not selectable, so a tap on the footer opens no conversation.
				listView.addFooterView(footerView, null, false);
			}

			// A non-null task means this instance loaded before and now has a fresh view, so the
			// existing adapter is reattached instead of fetching again. If that task is still
			// running, its onPostExecute attaches the adapter when it finishes.
			if (loadTask != null)
			{
				if (loadTask.getStatus() == AsyncTask.Status.FINISHED)
				{
					if (adapter != null) {
						if (adapter.getCount() > 0) {
							listView.setAdapter(adapter);
							listView.setVisibility(View.VISIBLE);
							emptyView.setVisibility(View.GONE);
						}
						else {
							listView.setAdapter(adapter);
							listView.setVisibility(View.GONE);
							emptyView.setVisibility(View.VISIBLE);
						}
					}
					else {
						listView.setAdapter(adapter);
						listView.setVisibility(View.GONE);
						emptyView.setVisibility(View.VISIBLE);
					}
				}
			}
			else {
				// Load first page
				loadTask = new ConversationLoadTask();
				loadTask.execute();
			}
		}
		catch (Exception ex) {
			ErrorLogger.log(ex);
		}
		
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

	    // Request code 8 is the one used to start ForumNewConversationActivity in
	    // onOptionsItemSelected. A result code of 1 reloads from the first page.
	    if (requestCode == 8 && resultCode == 1) {
	    	if (adapter != null) {
				adapter.clear();
				adapter.notifyDataSetChanged();
				listView.setVisibility(View.GONE);
				emptyView.setVisibility(View.GONE);		
			}

			// -1 makes the next task request page 0.
			pageIndex = -1;
			restoreFooter();
			loadTask = new ConversationLoadTask();
			loadTask.execute();
	    }
	}
	
	/** A reload from page 0 pages again, with the loading footer back in place. */
	private void restoreFooter() {
		// A footer is added only when hasMore was cleared, and clearing it already removed the old
		// footer. While paging is still possible the existing footer stays, so none is doubled.
		if (!hasMore) {
			hasMore = true;
			footerView = LayoutInflater.from(getActivity()).inflate(R.layout.footer_loading, listView, false);
			listView.addFooterView(footerView, null, false);
		}
	}
	
	private void openConversation(int position) {
		// The spacer header takes list position 0, so list position 1 maps to adapter item 0.
		ForumConversation conversation = adapter.getItem(position - 1);
		// The whole conversation goes into the shared forumState, while the listener receives only
		// the module id and the conversation id.
		appContext.forumState.selectedConversation = conversation;
    	listener.onConversationSelected(moduleId, conversation.id);
	}
	
	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
		
		// This makes sure that the container activity has implemented
        // the callback interface. If not, it throws an exception
        try {
            // Hosts that do not implement the listener fail here at attach time, not on the first
            // tap.
            listener = (OnConversationSelectedListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnConversationSelectedListener");
        }
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Without this call, onCreateOptionsMenu is not invoked for this fragment.
		setHasOptionsMenu(true);
		// appContext must be ready before onActivityCreated reads the forum and theme managers.
		appContext = (ApplicationContext) getActivity().getApplicationContext();
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.forum_conversationbox_option_menu, menu);
		
		try
		{
			MenuItem menuRefresh = menu.findItem(R.id.menu_refresh);
        	MenuItem menuNewConversation = menu.findItem(R.id.menu_new_conversation);
        	
        	// On a white action bar the icons are tinted grey600, and otherwise white, so they
        	// stay visible against the bar.
        	if (ColorUtils.parseColor(appContext.themeManager.getCurrentTheme().ActionBarBgColor) == Color.WHITE) {
        		menuRefresh.setIcon(R.drawable.refresh);
                MenuIconUtils.tintIcon(appContext, menuRefresh, R.color.grey600);
                
                menuNewConversation.setIcon(R.drawable.pencil_outline);
                MenuIconUtils.tintIcon(appContext, menuNewConversation, R.color.grey600);
        	}
        	else {
        		menuRefresh.setIcon(R.drawable.refresh);
                MenuIconUtils.tintIcon(appContext, menuRefresh, R.color.white);
                
                menuNewConversation.setIcon(R.drawable.pencil_outline);
                MenuIconUtils.tintIcon(appContext, menuNewConversation, R.color.white);
        	}
		}
		catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
	    switch (item.getItemId()) {
	    case R.id.menu_new_conversation:
	    	// A signed-out user is sent to sign-in. A signed-in user opens the composer with
	    	// request code 8, which onActivityResult checks.
	    	if (!module.isSignedIn()) {
	    		Intent intent = new Intent(appContext, ForumSignInActivity.class);
	    		intent.putExtra("ARG_MODULE_ID", moduleId);
	    		getActivity().startActivity(intent);
	    	}
	    	else {
	    		Intent intent = new Intent(appContext, ForumNewConversationActivity.class);
	    		intent.putExtra("ARG_MODULE_ID", moduleId);
	    		getActivity().startActivityForResult(intent, 8);
	    	}
	    	break;
	    case R.id.menu_refresh:
	    	// Reload the conversations
	    	if (loadTask == null || loadTask.getStatus() == AsyncTask.Status.FINISHED) {
	    		// Clear all conversations and reset pageIndex
	    		if (adapter != null) {
					adapter.clear();
					adapter.notifyDataSetChanged();
					listView.setVisibility(View.GONE);
					emptyView.setVisibility(View.GONE);		
				}
	    		
				// The same reset as after a new conversation: pageIndex -1 and the footer
				// restored, so paging restarts at page 0.
				pageIndex = -1;
				restoreFooter();
				loadTask = new ConversationLoadTask();
				loadTask.execute();				
			}
	    	break;
	    default:
	        break;
	    }

	    return super.onOptionsItemSelected(item);
	}
	
	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		// Refresh is enabled on every menu preparation.
		menu.findItem(R.id.menu_refresh).setEnabled(true);
	    super.onPrepareOptionsMenu(menu);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The layout is inflated without a parent, so its root layout parameters are not applied
		// from the container.
		return inflater.inflate(R.layout.forum_conversation_box, null);
	}
	
	@Override
    public void onDestroy()
    {
		super.onDestroy();
    }
	
	@Override
	public void onResume() {
		super.onResume();
		this.setMenuVisibility(true);
	}
	
	@Override
	public void onStart() {
		super.onStart();
	}
	
	@Override
	public void onStop() {
		super.onStop();
	
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}
}
