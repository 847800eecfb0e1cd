package child;

import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import app.recycler.HiddenBucket;
import app.recycler.RecyclerViewHelper;

/**
 * Tracks which children of the RecyclerView are hidden: still children (so they can animate out)
 * but no longer items. Unfiltered calls see hidden children too.
 */
public class ChildViewHelper {
    public final RecyclerViewHelper callback;
    public final HiddenBucket bucket = new HiddenBucket();
    private final ArrayList<View> hiddenViews = new ArrayList<>();

    public ChildViewHelper(RecyclerViewHelper callback) {
        this.callback = callback;
    }

    public int getUnfilteredChildCount() {
        return callback.recyclerView.getChildCount();
    }

    public View getUnfilteredChildAt(int index) {
        return callback.recyclerView.getChildAt(index);
    }

    public boolean isHidden(View view) {
        return hiddenViews.contains(view);
    }

    /** Hides view, adding it as the last child if it is not a child yet. */
    public void hide(View view) {
        ViewGroup parent = callback.recyclerView;
        int index = parent.indexOfChild(view);
        if (index == -1) {
            index = parent.getChildCount();
            parent.addView(view, index);
        }
        bucket.set(index);
        if (!hiddenViews.contains(view)) {
            hiddenViews.add(view);
        }
    }

    /** Works for a view that is no longer a child too; its caller keeps the bucket in line. */
    public void unhide(View view) {
        hiddenViews.remove(view);
    }
}
