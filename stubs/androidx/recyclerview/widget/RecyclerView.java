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

    // e child helper, b recycler, l layout manager, H item animator (one a caller sets needs its
    // helper set), f0 items added or removed, g0 items changed.
    public final ChildViewHelper e;
    public final ViewRecycler b = new ViewRecycler();
    public LayoutManager l = new LayoutManager();
    public ItemAnimator H;
    public final State c0 = new State();
    public boolean f0;
    public boolean g0;

    private int layoutHolds;
    private boolean layoutHeldBack;
    private boolean animationsPosted;
    private final Runnable animationRunner = () -> {
        animationsPosted = false;
        if (H != null) {
            H.runPendingAnimations();
        }
    };

    public RecyclerView(Context context) {
        super(context);
        RecyclerViewHelper helper = new RecyclerViewHelper(this);
        e = new ChildViewHelper(helper);
        H = new StandardItemAnimator();
        H.helper = helper;
    }

    /** The holder of a child view, or null for a view without ItemLayoutParams. */
    public static ItemHolder I(View view) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        return params instanceof ItemLayoutParams ? ((ItemLayoutParams) params).holder : null;
    }

    /** Runs the animator's pending animations on the next frame; one run is posted at a time. */
    public void S() {
        if (!animationsPosted && H != null) {
            animationsPosted = true;
            postOnAnimation(animationRunner);
        }
    }

    /** Holds back layout requests until the matching d0. Calls nest. */
    public void c0() {
        layoutHolds++;
    }

    /** Releases a c0; at the outermost release a held-back request is made if layout is true. */
    public void d0(boolean layout) {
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
    public void f(ItemHolder holder) {
        e.hide(holder.itemView);
    }

    /** Hands the holder to the recycler. */
    public void F(ItemHolder holder) {
        b.recycleHolder(holder);
    }

    @Override
    public void removeDetachedView(View child, boolean animate) {
        super.removeDetachedView(child, animate);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {}
}
