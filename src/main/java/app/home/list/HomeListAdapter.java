/*
 * Adapts a list of HomeFragment.HomeItem entries into RecyclerView rows of four kinds: header,
 * group title, search box and the main item card. getItemViewType maps each item's type string to
 * a view type, onCreateViewHolder inflates the matching layout once per holder, and
 * onBindViewHolder fills it, re-checking the same type strings. The items list is shared by
 * reference with whoever passed it in, and setItems rewrites it in place after dispatching a
 * DiffUtil result. Search input is forwarded to the owning HomeFragment, and thumbnails are loaded
 * through Fresco at a fixed decode size.
 */
package app.home.list;

import android.content.Context;
import android.graphics.Typeface;
import android.net.Uri;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.appyet.context.ApplicationContext;
import com.appyet.fragment.HomeFragment;
import com.appyet.view.ClearableEditText;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.google.android.material.card.MaterialCardView;
import com.snake.racingcar.hotbird.colorflow.fill.swipe.R;

import badge.Badge;
import badge.BadgeBuilder;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.imagepipeline.common.ResizeOptions;
import app.util.DensityUtils;
import app.util.ErrorLogger;

import java.util.ArrayList;
import java.util.List;

public class HomeListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Held by reference, not copied: setItems clears and refills this same list object, so the
     * list given to the constructor changes with it.
     */
    public List<HomeFragment.HomeItem> items;
    public ApplicationContext context;
    public HomeFragment fragment;
    /**
     * Decode size for every thumbnail, 150 dp in each direction converted to pixels by
     * DensityUtils once in the constructor.
     */
    public ResizeOptions imageSize;
    public int itemLayout;
    public boolean darkTheme;
    public boolean hasTabBar;
    public int textSize; // in dp

    /**
     * darkTheme and hasTabBar are fixed here; there is no setter, so changing theme or tab bar
     * needs a new adapter.
     */
    public HomeListAdapter(ApplicationContext context, HomeFragment fragment, List<HomeFragment.HomeItem> items,
            int itemLayout, boolean hasTabBar, boolean themeDark) {
        this.context = context;
        this.items = items;
        this.itemLayout = itemLayout;
        this.darkTheme = themeDark;
        this.fragment = fragment;
        this.hasTabBar = hasTabBar;

        int size = DensityUtils.dpToPx(this.context, 150.0F);
        this.imageSize = new ResizeOptions(size, size);

        // On tablets the size is 13 * 1.2 = 15.6, which the int cast truncates to 15 dp.
        textSize = 13;
        if (context.getResources().getBoolean(R.bool.is_tablet)) {
            textSize = (int)(13 * 1.2f);
        }
    }

    /**
     * Locates the item with List.indexOf, so equals decides the match and only the first equal
     * entry is refreshed; unknown or null items are ignored. The item goes as the payload, but no
     * payload-aware bind is overridden, so the row is fully rebound.
     */
    public void updateItem(HomeFragment.HomeItem item) {
        if (this.items == null)
            return;

        if (item == null)
            return;

        int index = this.items.indexOf(item);
        if (index >= 0) {
            this.notifyItemChanged(index, item);
        }
    }

    /**
     * The incoming list is diffed against the current one, and its changes are dispatched before
     * this.items is refilled below.
     */
    public void setItems(List<HomeFragment.HomeItem> items) {

        final DiffUtil.DiffResult result = DiffUtil.calculateDiff(new HomeDiffCallback(items, this.items));
        result.dispatchUpdatesTo(this);

        // Replaces the contents of the shared list instead of swapping the reference, so outside
        // holders of the list see the new items.
        this.items.clear();
        this.items.addAll(items);

    }

    @Override
    public int getItemCount() {
        if (this.items != null)
            return this.items.size();
        else
            return 0;
    }

    /**
     * Mapping: "_HEADER" gives 0, "_GROUP" 2, "_SEARCH" 3, and any other value, null included,
     * gives 1 for a normal item. onBindViewHolder repeats these checks to choose its cast, so the
     * two must change together or the casts fail.
     */
    @Override
    public int getItemViewType(int position) {
        HomeFragment.HomeItem item = items.get(position);
        if (item.type != null && item.type.equals("_HEADER")) {
            return 0;
        } else if (item.type != null && item.type.equals("_GROUP")) {
            return 2;
        } else if (item.type != null && item.type.equals("_SEARCH")) {
            return 3;
        }
        return 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 0) {
            int headerResId;
            // hasTabBar is only read when a header holder is created; both header layouts share
            // view type 0.
            if (hasTabBar) {
                headerResId = R.layout.home_list_header_footer;
            } else {
                headerResId = R.layout.home_list_header_footer_notabbar;
            }
            View v = LayoutInflater.from(parent.getContext()).inflate(headerResId, parent, false);
            return new HomeListAdapter.HeaderViewHolder(v);
        } else if (viewType == 2) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.explore_home_list_group, parent, false);
            View tag = v.findViewById(R.id.group_title_tag);
            // The group tag color is applied once at inflation, not on bind, so recycled group
            // rows keep the theme color read at creation.
            tag.setBackgroundColor(context.themeManager.getGroupTagColor());

            return new HomeListAdapter.GroupViewHolder(v);
        } else if (viewType == 3) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.explore_home_list_search, parent, false);
            return new HomeListAdapter.SearchViewHolder(v);
        } else {
            // user layout
            View v = LayoutInflater.from(parent.getContext()).inflate(this.itemLayout, parent, false);
            // For normal rows the layout is the caller-supplied itemLayout; ItemViewHolder expects
            // it to contain the ids it looks up.
            ItemViewHolder ivh = new HomeListAdapter.ItemViewHolder(v);

            // Theme badge colors override the resource colors set in the ItemViewHolder
            // constructor.
            ivh.badge.setBadgeBackgroundColor(context.themeManager.getBadgeBackgroundColor());
            ivh.badge.setBadgeTextColor(context.themeManager.getBadgeTextColor());

            return ivh;
        }

    }

    /**
     * Header rows bind nothing; group and search rows return early, so only normal items reach the
     * card code below.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final HomeFragment.HomeItem item = items.get(position);
        if (item.type != null && item.type.equals("_HEADER")) {
            return;
        } else if (item.type != null && item.type.equals("_GROUP")) {
            // Safe only while getItemViewType maps "_GROUP" to the GroupViewHolder created for
            // view type 2.
            HomeListAdapter.GroupViewHolder itemHolder = (HomeListAdapter.GroupViewHolder)holder;
            itemHolder.title.setText(item.title);
            if (darkTheme)
                itemHolder.title.setTextColor(this.context.getResources().getColor(R.color.theme_dark_title));
            else
                itemHolder.title.setTextColor(this.context.getResources().getColor(R.color.theme_light_title));
            return;
        } else if (item.type != null && item.type.equals("_SEARCH")) {
            final HomeListAdapter.SearchViewHolder searchHolder = (HomeListAdapter.SearchViewHolder)holder;
            // Puts the clear icon on the left in right-to-left layouts and on the right otherwise.
            if (context.isRtl())
                searchHolder.searchEdit.setClearIconLocation(ClearableEditText.Location.LEFT);
            else
                searchHolder.searchEdit.setClearIconLocation(ClearableEditText.Location.RIGHT);
            // A new listener is set on every bind and replaces the previous one, so a recycled
            // search row never triggers twice.
            searchHolder.searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                        // The query is trimmed before it reaches the fragment, so "  abc "
                        // searches for "abc"; returning true marks the search action as handled.
                        HomeListAdapter.this.fragment.search(v.getText().toString().trim());
                        InputMethodManager imm = (InputMethodManager) HomeListAdapter.this.context.getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(searchHolder.searchEdit.getWindowToken(), InputMethodManager.RESULT_UNCHANGED_SHOWN);
                        return true;
                    } else {
                        return false;
                    }
                }
            });
            searchHolder.searchEdit.setListener(new ClearableEditText.Listener() {

                @Override
                public void didClearText() {
                    // Clearing the box asks the fragment to search with null.
                    HomeListAdapter.this.fragment.search(null);
                }

            });
            if (darkTheme)
                searchHolder.searchEdit.setTextColor(this.context.getResources().getColor(R.color.theme_dark_title));
            else
                searchHolder.searchEdit.setTextColor(this.context.getResources().getColor(R.color.theme_light_title));
            return;
        }

        // Any item whose type is not one of the three markers ends up here and needs an
        // ItemViewHolder, matching view type 1.
        HomeListAdapter.ItemViewHolder itemHolder = (HomeListAdapter.ItemViewHolder)holder;

        itemHolder.titleView.setText(item.title);


        // The title and subtitle colors follow darkTheme.
        if (darkTheme) {
            itemHolder.titleView.setTextColor(this.context.getResources().getColor(R.color.theme_dark_title));
            itemHolder.subtitleView.setTextColor(this.context.getResources().getColor(R.color.theme_dark_footer));
        } else {
            itemHolder.titleView.setTextColor(this.context.getResources().getColor(R.color.theme_light_title));
            itemHolder.subtitleView.setTextColor(this.context.getResources().getColor(R.color.theme_light_footer));
        }
        // Size is set in dp units from the value fixed in the constructor; on tablets the title is
        // also bold. Nothing resets the typeface on phones.
        itemHolder.titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, this.textSize);
        if(context.getResources().getBoolean(R.bool.is_tablet)){
            itemHolder.titleView.setTypeface(null, Typeface.BOLD);
        }


        // An empty subtitle is hidden; a non-empty one is shown.
        if (TextUtils.isEmpty(item.subtitle)) {
            itemHolder.subtitleView.setVisibility(View.GONE);
        } else {
            itemHolder.subtitleView.setVisibility(View.VISIBLE);
            itemHolder.subtitleView.setText(item.subtitle);
        }

        // A null badge hides the badge; any other string, even an empty one, is shown as text.
        if (item.badge == null) {
            itemHolder.badge.hide(false);
        } else {
            itemHolder.badge.setBadgeText(item.badge);
        }

        // The selected state overrides the badge set just above with a check mark; unselected
        // rows keep item.badge.
        if (item.selected) {
            itemHolder.badge.setBadgeText("√");
            itemHolder.rootView.setBackgroundColor(this.context.getResources().getColor(R.color.home_item_background_selected));
        }
        else {
            itemHolder.rootView.setBackgroundColor(this.context.getResources().getColor(R.color.home_item_background));
        }

        // Images
        List<ImageRequest> imageRequests = new ArrayList<ImageRequest>();
        if (item.imageUrls != null && item.imageUrls.size() > 0) {

            for (String imageUrl : item.imageUrls) {
                try {
                    imageRequests.add(ImageRequestBuilder
                            .newBuilderWithSource(Uri.parse(imageUrl))
                            .setProgressiveRenderingEnabled(false)
                            .setResizeOptions(this.imageSize)
                            .build());
                } catch (Exception ex) {
                    ErrorLogger.log(ex);
                }
            }
        }

        // Thumb
        ImageRequest[] imageRequestsArray = imageRequests.toArray(new ImageRequest[imageRequests.size()]);
        // With no images the thumbnail is cleared and hidden, so a recycled row does not keep
        // its previous one.
        if (imageRequestsArray.length > 0) {
            // Fresco shows the first request in order that can be loaded; passing the old
            // controller lets it reuse the drawee's existing controller when the row is recycled.
            DraweeController controller = Fresco.newDraweeControllerBuilder().setFirstAvailableImageRequests(imageRequestsArray, false)
                    .setAutoPlayAnimations(false)
                    .setOldController(itemHolder.thumbView.getController()).build();
            itemHolder.thumbView.setController(controller);
            itemHolder.thumbView.setVisibility(View.VISIBLE);
        } else {
            itemHolder.thumbView.setController(null);
            itemHolder.thumbView.setVisibility(View.GONE);
        }


    }

    /**
     * Static accessor that returns the fragment this adapter forwards searches to.
     */
    public static HomeFragment getFragment(HomeListAdapter adapter) {
        return adapter.fragment;
    }

    /**
     * No bounds check: an index outside 0 to getItemCount() - 1 throws from List.get.
     */
    public HomeFragment.HomeItem getItem(int position) {
        return this.items.get(position);
    }

    /**
     * Looks up the card's views once. The badge is attached to thumbWrap with zero padding and
     * offset, 17 text size and no shadow, so it sits over the thumbnail area.
     */
    public static class ItemViewHolder extends RecyclerView.ViewHolder {

        public RelativeLayout rootView;
        public MaterialCardView cardView;
        public TextView titleView;
        public TextView subtitleView;
        public SimpleDraweeView thumbView;
        public LinearLayout thumbWrap;
        public Badge badge;

        public ItemViewHolder(View view) {
            super(view);
            this.rootView = (RelativeLayout)view.findViewById(R.id.home_item_root);
            this.cardView = (MaterialCardView)view.findViewById(R.id.card_view);
            this.titleView = (TextView)view.findViewById(R.id.home_item_title);
            this.subtitleView = (TextView)view.findViewById(R.id.home_item_subtitle);
            this.thumbView = (SimpleDraweeView)view.findViewById(R.id.home_item_thumb);
            this.thumbWrap = (LinearLayout)view.findViewById(R.id.home_item_thumb_wrap);
            this.badge = new BadgeBuilder(view.getContext())
                    .setBadgePadding(0, true)
                    .setBadgeTextSize(17, true)
                    .setBadgeTextColor(view.getContext().getResources().getColor(R.color.explore_badge_text_color)) // txt
                    .setBadgeBackgroundColor(view.getContext().getResources().getColor(R.color.explore_badge_bg_color)) // bg
                    .setShowShadow(false)
                    .setGravityOffset(0, 0, true)
                    .bindTarget(thumbWrap);

        }
    }

    /**
     * Holds only the title text; the colored tag is styled in onCreateViewHolder.
     */
    public static class GroupViewHolder extends RecyclerView.ViewHolder {
        public TextView title;

        public GroupViewHolder(View view) {
            super(view);
            this.title = (TextView)view.findViewById(R.id.group_title);
        }
    }

    /**
     * Header rows carry no bound data, so the holder keeps no view references.
     */
    public static class HeaderViewHolder extends RecyclerView.ViewHolder {

        public HeaderViewHolder(View view) {
            super(view);
        }
    }

    /**
     * Wraps the search box; its listeners and colors are set again on every bind.
     */
    public static class SearchViewHolder extends RecyclerView.ViewHolder {
        public ClearableEditText searchEdit;

        public SearchViewHolder(View view) {
            super(view);
            this.searchEdit = (ClearableEditText)view.findViewById(R.id.search_edittext);
        }
    }



}
