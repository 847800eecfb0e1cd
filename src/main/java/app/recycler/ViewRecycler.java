package app.recycler;

import java.util.ArrayList;

/**
 * Holders between uses: scrapped for a layout pass, cached with their position, or pooled.
 */
public class ViewRecycler {
    public final ArrayList<ItemHolder> scrap = new ArrayList<>();
    public final ArrayList<ItemHolder> cachedViews = new ArrayList<>();
    public final ArrayList<ItemHolder> pool = new ArrayList<>();

    public void unscrapView(ItemHolder holder) {
        scrap.remove(holder);
    }

    /** A holder that is not recyclable stays where it is. */
    public void recycleHolder(ItemHolder holder) {
        if (holder != null && (holder.flags & ItemHolder.FLAG_NOT_RECYCLABLE) == 0) {
            cachedViews.remove(holder);
            toPool(holder);
        }
    }

    public void recycleCachedViewAt(int index) {
        toPool(cachedViews.remove(index));
    }

    private void toPool(ItemHolder holder) {
        holder.ownerRecyclerView = null;
        if (!pool.contains(holder)) {
            pool.add(holder);
        }
    }
}
