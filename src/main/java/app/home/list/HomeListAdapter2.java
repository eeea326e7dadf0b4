/*
 * Shows a list of home-screen entries in a RecyclerView as three row kinds: header, group title
 * and regular item. getItemViewType maps each item's type string to a view type code ("_HEADER" to
 * 0, "_GROUP" to 2, anything else to 1). onCreateViewHolder inflates the matching layout and
 * holder, and onBindViewHolder fills it by branching on the same strings. A regular row gets a
 * title styled by theme and tablet flag, a check badge and background when selected, and a Fresco
 * thumbnail taken from the first of the item's URLs that loads. The items list passed in is kept
 * by reference, and replaceItems refills it in place after dispatching a DiffUtil result.
 */
package app.home.list;

import android.net.Uri;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.snake.racingcar.hotbird.colorflow.fill.swipe.R;

import com.appyet.context.ApplicationContext;
import com.appyet.fragment.HomeListFragment.ListItem;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.imagepipeline.common.ResizeOptions;
import app.util.DensityUtils;
import app.util.ErrorLogger;
import badge.Badge;
import badge.BadgeBuilder;

import java.util.ArrayList;
import java.util.List;

public class HomeListAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public ApplicationContext context;
    public List<ListItem> items;
    public int itemLayoutId;
    /**
     * Title size in dp, used for regular rows only: 13, or 15 on tablets.
     */
    public int textSize;
    public ResizeOptions imageSize;

    public HomeListAdapter2(ApplicationContext context, List<ListItem> items, int itemLayoutId) {
        this.context = context;
        this.items = items;
        this.itemLayoutId = itemLayoutId;
        
        // set image size
        int size = DensityUtils.dpToPx(context, 150.0F);
        // Every thumbnail request is decoded at this square size, so large source images are
        // downscaled before display.
        imageSize = new ResizeOptions(size, size);
        
        textSize = 13;
        if (context.getResources().getBoolean(R.bool.is_tablet)) {
            // 13 * 1.2f gives 15.6, and the int cast truncates it to 15.
            textSize = (int) (textSize * 1.2f);
        }
    }

    /**
     * Looks the item up with indexOf, which matches through equals. A null list, a null item or an
     * item not in the list does nothing. The item goes along as payload, but only the two-argument
     * onBindViewHolder is overridden, so the whole row is rebound.
     */
    public void updateItem(ListItem item) {
        if (items != null && item != null) {
            int index = items.indexOf(item);
            if (index >= 0) {
                notifyItemChanged(index, item);
            }
        }
    }
    
    public void replaceItems(List<ListItem> newItems) {
        // The diff is computed while items still holds the old contents, so it compares the old
        // rows with newItems.
        DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new HomeDiffCallback(newItems, items));
        diffResult.dispatchUpdatesTo(this);
        
        // Clearing and refilling keeps the same list object, so any holder of the reference from
        // the constructor or getItems sees the new contents.
        items.clear();
        items.addAll(newItems);
    }

    @Override
    public int getItemCount() {
        // A null list shows as an empty adapter instead of throwing.
        return items != null ? items.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        ListItem item = items.get(position);
        // These codes must match the branches in onCreateViewHolder; a null or unknown type falls
        // through to 1, a regular item.
        if (item.type != null && item.type.equals("_HEADER")) {
            return 0;
        }
        
        if (item.type != null && item.type.equals("_GROUP")) {
            return 2;
        }
        
        return 1;
    }
    
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // get item
        ListItem item = items.get(position);
        
        // Uses the same string tests as getItemViewType, so each cast below meets the holder type
        // that onCreateViewHolder built for this position.
        if (item.type != null && item.type.equals("_HEADER")) {
            // header has nothing to bind
        }
        else if (item.type != null && item.type.equals("_GROUP")) {
            // bind group  view
            GroupViewHolder groupHolder = (GroupViewHolder)holder;
            groupHolder.titleView.setText(item.title);
        }
        else {
            // bind item view
            ItemViewHolder itemHolder = (ItemViewHolder)holder;
            itemHolder.titleView.setText(item.title);
            
            // title text color
            if (context.themeManager.isDarkTheme()) {
                itemHolder.titleView.setTextColor(context.getResources()
                        .getColor(R.color.theme_dark_title));
            }
            else {
                itemHolder.titleView.setTextColor(context.getResources()
                        .getColor(R.color.theme_light_title));
            }
            
            // item text size
            itemHolder.titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
            
            // set bold in tablet
            if (context.getResources().getBoolean(R.bool.is_tablet)) {
                // Bold is applied only on tablets; since is_tablet is a resource flag, a holder's
                // device state does not change between binds.
                itemHolder.titleView.setTypeface(null, android.graphics.Typeface.BOLD);
            }
            
            // mark selected item
            if (item.selected) {
                // Both branches set the badge and the background, so a recycled row never keeps
                // the selection look of the item it showed before.
                itemHolder.badge.setBadgeText("√");
                itemHolder.rootView.setBackgroundColor(context.getResources()
                        .getColor(R.color.home_item_background_selected));
            }
            else {
                itemHolder.badge.hide(false);
                itemHolder.rootView.setBackgroundColor(context.getResources()
                        .getColor(R.color.home_item_background));
            }
            
            // bind thumb
            List<ImageRequest> imageRequests = new ArrayList<ImageRequest>();
            if (item.thumbUrls != null && item.thumbUrls.size() > 0) {
                for (String url : item.thumbUrls) {
                    try {
                        // A URL that fails to parse or build is logged and skipped, so the
                        // remaining URLs are still tried.
                        imageRequests.add(ImageRequestBuilder.newBuilderWithSource(Uri.parse(url))
                                .setProgressiveRenderingEnabled(false)
                                .setResizeOptions(imageSize)
                                .build());
                    }
                    catch (Exception e) {
                        ErrorLogger.log(e);
                    }
                }
            }
            ImageRequest[] imageRequestArray = imageRequests.toArray(new ImageRequest[imageRequests.size()]);
            
            // Fresco tries the requests in thumbUrls order and shows the first image it can get.
            // Reusing the old controller lets the view swap images without starting over.
            if (imageRequestArray.length > 0) {
                // load thumbnails
                DraweeController ctrl = Fresco.newDraweeControllerBuilder()
                        .setFirstAvailableImageRequests(imageRequestArray, false).setAutoPlayAnimations(false)
                        .setOldController(itemHolder.thumbView.getController()).build();
                itemHolder.thumbView.setController(ctrl);
                
                itemHolder.thumbView.setVisibility(View.VISIBLE);
            }
            else {
                // no thumbnails: clear and hide what a recycled row showed
                itemHolder.thumbView.setController(null);
                itemHolder.thumbView.setVisibility(View.GONE);
            }
        }
    }
    
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // View type 0 is a header, 2 is a group title, and any other value builds a regular item
        // row.
        if (viewType == 0) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.home_list_header_footer, parent, false);
            return new HeaderViewHolder(view);
        }
        else if (viewType == 2) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.explore_home_list_group, parent, false); 
            // The group tag takes the theme's tag color once at creation. Holders already created keep
            // their color until they are recreated.
            view.findViewById(R.id.group_title_tag)
                    .setBackgroundColor(context.themeManager.getGroupTagColor());
            return new GroupViewHolder(view);
        }
        else {
            // The caller's itemLayoutId must contain the views that ItemViewHolder looks up by id,
            // including home_item_thumb_wrap, which the badge binds to.
            View view = LayoutInflater.from(parent.getContext()).inflate(itemLayoutId, parent, false);
            ItemViewHolder vh = new ItemViewHolder(view);
            // The theme's badge colors override the ones set in the ItemViewHolder constructor.
            vh.badge.setBadgeBackgroundColor(context.themeManager.getBadgeBackgroundColor());
            vh.badge.setBadgeTextColor(context.themeManager.getBadgeTextColor());
            return vh;
        }
    }

    /**
     * Reads the live list directly; a position outside it throws.
     */
    public ListItem getItem(int position) {
        return this.items.get(position);
    }

    /**
     * Returns the adapter's own list, not a copy, so changes to it bypass the notify calls.
     */
    public List<ListItem> getItems() {
        return this.items;
    }

    /**
     * Header rows hold no view references because onBindViewHolder binds nothing for them.
     */
    public static class HeaderViewHolder extends RecyclerView.ViewHolder {
        public HeaderViewHolder(View root) {
            super(root);
        }
    }
    
    public static class GroupViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;

        public GroupViewHolder(View root) {
            super(root);
            titleView = (TextView)root.findViewById(R.id.group_title);
        }
    }
    
    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout rootView;
        public TextView titleView;
        public SimpleDraweeView thumbView;
        /**
         * Container the selection badge is attached to, so the check mark sits over the thumbnail
         * area.
         */
        public LinearLayout thumbWrap;
        public Badge badge;

        public ItemViewHolder(View root) {
            super(root);
            rootView = root.findViewById(R.id.home_item_root);
            titleView = root.findViewById(R.id.home_item_title);
            thumbView = root.findViewById(R.id.home_item_thumb);
            thumbWrap = root.findViewById(R.id.home_item_thumb_wrap);
            // Builds a badge with no padding, no shadow and no offset from its target, so it takes
            // its colors from resources until onCreateViewHolder applies the theme colors.
            badge = new BadgeBuilder(root.getContext()) //
                    .setBadgePadding(0.0F, true) //
                    .setBadgeTextSize(17.0F, true) //
                    .setBadgeTextColor(root.getContext().getResources()
                            .getColor(R.color.explore_badge_text_color)) //
                    .setBadgeBackgroundColor(root.getContext().getResources()
                            .getColor(R.color.explore_badge_bg_color)) //
                    .setShowShadow(false) //
                    .setGravityOffset(0.0F, 0.0F, true) //
                    .bindTarget(thumbWrap);
            // Starts every row with the check mark text; onBindViewHolder hides it or shows it
            // again depending on the item's selection.
            badge.setBadgeText("√");
            badge.setBadgeTextColor(root.getContext().getResources()
                    .getColor(R.color.explore_badge_text_color));
            badge.setBadgeBackgroundColor(root.getContext().getResources()
                    .getColor(R.color.explore_badge_bg_color));
        }
    }
}
