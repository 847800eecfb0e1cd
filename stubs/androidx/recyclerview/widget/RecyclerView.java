package androidx.recyclerview.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import app.recycler.ItemAnimator;
import app.recycler.ItemHolder;
import app.recycler.ItemLayoutParams;
import app.recycler.RecyclerViewHelper;
import app.recycler.StandardItemAnimator;
import app.recycler.ViewRecycler;
import child.ChildViewHelper;

/**
 * Stand-in for the library's RecyclerView (the served recyclerview classes stay off the class
 * path). It exists for app.recycler and has only the members that package calls, under the names
 * it calls them by. Children keep the bounds their callers give them.
 */
public class RecyclerView extends ViewGroup {
    /** Receives the updates RecyclerViewHelper.dispatchUpdate routes. */
    public static class LayoutManager {
        public void onItemsAdded(int positionStart, int itemCount) {}

        public void onItemsRemoved(int positionStart, int itemCount) {}

        public void onItemsUpdated(int positionStart, int itemCount) {}

        public void onItemsMoved(int positionStart, int itemCount) {}
    }

    public static class State {
        public boolean structureChanged;
    }

    public final ChildViewHelper childHelper;
    public final ViewRecycler recycler = new ViewRecycler();
    public LayoutManager layoutManager = new LayoutManager();
    /** One that a caller sets needs its helper set. */
    public ItemAnimator itemAnimator;
    public final State state = new State();
    public boolean itemsAddedOrRemoved;
    public boolean itemsChanged;

    private int layoutHolds;
    private boolean layoutHeldBack;
    private boolean animationsPosted;
    private final Runnable animationRunner = () -> {
        animationsPosted = false;
        if (itemAnimator != null) {
            itemAnimator.runPendingAnimations();
        }
    };

    public RecyclerView(Context context) {
        super(context);
        RecyclerViewHelper helper = new RecyclerViewHelper(this);
        childHelper = new ChildViewHelper(helper);
        itemAnimator = new StandardItemAnimator();
        itemAnimator.helper = helper;
    }

    /** The holder of a child view, or null for a view without ItemLayoutParams. */
    public static ItemHolder getChildViewHolderInt(View view) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        return params instanceof ItemLayoutParams ? ((ItemLayoutParams) params).holder : null;
    }

    /** Runs the animator's pending animations on the next frame; one run is posted at a time. */
    public void postAnimationRunner() {
        if (!animationsPosted && itemAnimator != null) {
            animationsPosted = true;
            postOnAnimation(animationRunner);
        }
    }

    /** Holds back layout requests until the matching stopInterceptRequestLayout. Calls nest. */
    public void startInterceptRequestLayout() {
        layoutHolds++;
    }

    /**
     * Releases a startInterceptRequestLayout; at the outermost release a held-back request is made
     * if layout is true.
     */
    public void stopInterceptRequestLayout(boolean layout) {
        if (layoutHolds == 0 || --layoutHolds > 0) {
            return;
        }
        boolean wanted = layoutHeldBack;
        layoutHeldBack = false;
        if (layout && wanted) {
            requestLayout();
        }
    }

    @Override
    public void requestLayout() {
        if (layoutHolds > 0) {
            layoutHeldBack = true;
            return;
        }
        super.requestLayout();
    }

    /** Adds the holder's view as a hidden child, so that it can animate out. */
    public void addAnimatingView(ItemHolder holder) {
        childHelper.hide(holder.itemView);
    }

    /** Hands the holder to the recycler. */
    public void recycleHolder(ItemHolder holder) {
        recycler.recycleHolder(holder);
    }

    @Override
    public void removeDetachedView(View child, boolean animate) {
        super.removeDetachedView(child, animate);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {}
}
