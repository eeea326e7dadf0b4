package app.home.list;

import androidx.recyclerview.widget.DiffUtil;

import java.util.List;

/**
 * Compares the rows of a list adapter before and after its items change; an item is the same
 * row, with the same contents, when it is equal.
 */
public class HomeDiffCallback extends DiffUtil.Callback {
    private final List<?> newItems;
    private final List<?> oldItems;

    /**
     * The order is new items first, old items second.
     */
    public HomeDiffCallback(List<?> newItems, List<?> oldItems) {
        this.newItems = newItems;
        this.oldItems = oldItems;
    }

    @Override
    public int getOldListSize() {
        return oldItems.size();
    }

    @Override
    public int getNewListSize() {
        return newItems.size();
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        // This relies on the items' equals(); with identity equality, only the same object
        // matches.
        return oldItems.get(oldItemPosition).equals(newItems.get(newItemPosition));
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        // Contents are compared the same way, so a changed item counts as removed and inserted,
        // not updated.
        return areItemsTheSame(oldItemPosition, newItemPosition);
    }
}
