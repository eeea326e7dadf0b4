/*
 * Adapts a list of ExploreFragment.ExploreItem entries into RecyclerView rows of four kinds:
 * header, group title, search box and item card. View types come from each item's type string in
 * getItemViewType, onCreateViewHolder inflates one layout per type, and onBindViewHolder re-tests
 * the same strings before casting the holder. The items list is shared by reference and setItems
 * rewrites it in place after dispatching a DiffUtil result. The dark or light title color is read
 * from the theme manager at each bind, and the search box only dismisses the keyboard.
 */
package app.home.list;

import android.content.Context;
import android.graphics.Typeface;
import android.net.Uri;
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
import com.appyet.fragment.ExploreFragment;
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

public class SimpleListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Shared with the caller by reference; setItems and the getItems accessor both work on this
     * same list object.
     */
    public List<ExploreFragment.ExploreItem> items;
    public int itemLayout;
    public ApplicationContext context;
    public ExploreFragment fragment;
    /**
     * Fixed thumbnail decode size: 150 dp converted to pixels once in the constructor.
     */
    public ResizeOptions imageSize;
    public int textSize; // in dp

    public SimpleListAdapter(ApplicationContext context, ExploreFragment fragment, List<ExploreFragment.ExploreItem> items,
            int itemLayout) {
        this.context = context;
        this.items = items;
        this.itemLayout = itemLayout;
        this.fragment = fragment;

        int size = DensityUtils.dpToPx(this.context, 150.0F);
        this.imageSize = new ResizeOptions(size, size);

        textSize = 13;
        // Tablet titles use (int)(13 * 1.2f), which is 15.6 truncated to 15 dp; phones use 13.
        if (context.getResources().getBoolean(R.bool.is_tablet))
            textSize = (int)(13 * 1.2f);
    }

    /**
     * Only the first element equal to the argument is refreshed; a null item, null list or
     * unmatched item does nothing. No payload-aware bind exists, so the full onBindViewHolder
     * runs.
     */
    public void updateItem(ExploreFragment.ExploreItem item) {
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
     * Diff updates are dispatched first, then the current list is emptied and refilled with the
     * new entries in place.
     */
    public void setItems(List<ExploreFragment.ExploreItem> items) {

        final DiffUtil.DiffResult result = DiffUtil.calculateDiff(new HomeDiffCallback(items, this.items));
        result.dispatchUpdatesTo(this);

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
     * "_HEADER" maps to 0, "_GROUP" to 2, "_SEARCH" to 3, and anything else, including a null
     * type, to 1. The holder casts in onBindViewHolder rely on exactly this mapping.
     */
    @Override
    public int getItemViewType(int position) {
        ExploreFragment.ExploreItem item = items.get(position);
        if (item.type != null && item.type.equals("_HEADER")) {
            return 0;
        } else  if (item.type != null && item.type.equals("_GROUP")) {
            return 2;
        } else if (item.type != null && item.type.equals("_SEARCH")) {
            return 3;
        }
        return 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 0) { // header
            // Unlike the home adapter, the header always uses the tab-bar variant of the layout.
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_list_header_footer, parent, false);
            return new SimpleListAdapter.HeaderViewHolder(v);
        } else if (viewType == 2) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.explore_home_list_group, parent, false);
            View tag = v.findViewById(R.id.group_title_tag);
            // Group tag color is set once when the holder is created, not on each bind.
            tag.setBackgroundColor(context.themeManager.getGroupTagColor());

            return new SimpleListAdapter.GroupViewHolder(v);
        } else if (viewType == 3) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.explore_home_list_search, parent, false);
            return new SimpleListAdapter.SearchViewHolder(v);
        } else {
            // user layout
            View v = LayoutInflater.from(parent.getContext()).inflate(this.itemLayout, parent, false);
            ItemViewHolder ivh = new SimpleListAdapter.ItemViewHolder(v);

            // Theme colors set here replace the badge colors the holder constructor applied from
            // resources.
            ivh.badge.setBadgeBackgroundColor(context.themeManager.getBadgeBackgroundColor());
            ivh.badge.setBadgeTextColor(context.themeManager.getBadgeTextColor());

            return ivh;
        }

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Header rows return without binding; group and search rows also return early after their
        // own setup.
        final ExploreFragment.ExploreItem item = items.get(position);
        if (item.type != null && item.type.equals("_HEADER")) {
            return;
        } else if (item.type != null && item.type.equals("_GROUP")) {
            SimpleListAdapter.GroupViewHolder itemHolder = (SimpleListAdapter.GroupViewHolder)holder;
            itemHolder.title.setText(item.title);
            return;
        } else if (item.type != null && item.type.equals("_SEARCH")) {
            final SimpleListAdapter.SearchViewHolder searchHolder = (SimpleListAdapter.SearchViewHolder)holder;

            // Right-to-left layouts put the clear icon on the left.
            if (context.isRtl())
                searchHolder.searchEdit.setClearIconLocation(ClearableEditText.Location.LEFT);
            else
                searchHolder.searchEdit.setClearIconLocation(ClearableEditText.Location.RIGHT);
            // Replaced on every bind, so only the latest listener is active on a recycled row. The
            // search action hides the soft keyboard and reports the action as handled.
            searchHolder.searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                        InputMethodManager imm = (InputMethodManager) SimpleListAdapter.this.context.getSystemService(Context.INPUT_METHOD_SERVICE);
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

                }

            });
            return;
        }

        // Reached for every non-marker type, which onCreateViewHolder backs with an
        // ItemViewHolder.
        SimpleListAdapter.ItemViewHolder itemHolder = (SimpleListAdapter.ItemViewHolder)holder;
        itemHolder.titleView.setText(item.title);

        // Theme is read from the theme manager on each bind rather than stored, so a rebind picks
        // up the current theme.
        if (context.themeManager.isDarkTheme())
            itemHolder.titleView.setTextColor(this.context.getResources().getColor(R.color.theme_dark_title));
        else
            itemHolder.titleView.setTextColor(this.context.getResources().getColor(R.color.theme_light_title));

        // Text size is applied in dp; bold is only set on tablets and never cleared.
        itemHolder.titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, this.textSize);
        if(context.getResources().getBoolean(R.bool.is_tablet)){
            itemHolder.titleView.setTypeface(null, Typeface.BOLD);
        }

        // A null badge hides the badge; otherwise its text is shown.
        if (item.badge == null)
            itemHolder.badge.hide(false);
        else
            itemHolder.badge.setBadgeText(item.badge);

        // Selection overrides item.badge with a check mark. Unselected rows show item.badge.
        if (item.selected) {
            // Selected rows show a check mark and the selected background; others show item.badge
            // and the normal background.
            itemHolder.badge.setBadgeText("√");
            itemHolder.rootView.setBackgroundColor(this.context.getResources().getColor(R.color.home_item_background_selected));
        }
        else {
            itemHolder.badge.setBadgeText(item.badge);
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
            // Fresco displays the first request in the array that succeeds; the old controller is
            // passed in so it can be reused on recycle.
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
     * Throws from List.get for a position outside the list.
     */
    public ExploreFragment.ExploreItem getItem(int position) {
        return this.items.get(position);
    }

    /**
     * Returns the live list, not a copy; changes made through it bypass the adapter's
     * notifications.
     */
    public List<ExploreFragment.ExploreItem> getItems() {
        return this.items;
    }

    /**
     * Finds the card views once and binds a badge to thumbWrap with no padding, offset or shadow
     * and 17 text size.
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
            this.cardView = (MaterialCardView)view.findViewById(R.id.card_view);
            this.rootView = (RelativeLayout)view.findViewById(R.id.home_item_root);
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
            // Resource badge colors are applied again after building; the theme colors from
            // onCreateViewHolder are set after these.
            this.badge.setBadgeTextColor(view.getContext().getResources().getColor(R.color.explore_badge_text_color)); // txt
            this.badge.setBadgeBackgroundColor(view.getContext().getResources().getColor(R.color.explore_badge_bg_color)); // bg
        }
    }

    /**
     * Holds only the group title; the tag view is styled at creation.
     */
    public static class GroupViewHolder extends RecyclerView.ViewHolder {
        public TextView title;

        public GroupViewHolder(View view) {
            super(view);
            this.title = (TextView)view.findViewById(R.id.group_title);
        }
    }

    /**
     * Header rows hold no data, so nothing is looked up.
     */
    public static class HeaderViewHolder extends RecyclerView.ViewHolder {

        public HeaderViewHolder(View view) {
            super(view);
        }
    }

    /**
     * Keeps the search box so onBindViewHolder can reset its listeners and clear-icon side on each
     * bind.
     */
    public static class SearchViewHolder extends RecyclerView.ViewHolder {
        public ClearableEditText searchEdit;

        public SearchViewHolder(View view) {
            super(view);
            this.searchEdit = (ClearableEditText)view.findViewById(R.id.search_edittext);
        }
    }



}
