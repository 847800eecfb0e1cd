/*
 * Base for item animators. It holds the RecyclerViewHelper, the listener list and the per-kind
 * durations, and leaves the animation work to subclasses. It supplies removeAnimatingView, which
 * endAnimation calls so that an animated item's view can be taken out of the RecyclerView and
 * recycled. RecyclerViewHelper's animate methods mark holders not recyclable before queuing them,
 * and removeAnimatingView undoes that.
 */
package app.recycler;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import child.ChildViewHelper;
import info.HolderBounds;

public abstract class ItemAnimator {
    /**
     * When this is null, removeAnimatingView does nothing at all, not even restoring
     * recyclability.
     */
    public RecyclerViewHelper helper;
    public ArrayList listeners;
    public long addDuration;
    public long removeDuration;
    public long moveDuration;
    public long changeDuration;

    /**
     * An invalid holder is left alone. So is one without an owning RecyclerView.
     */
    public static void recycleIfUnused(ItemHolder holder) {
        int flags = holder.flags;
        if (holder.isInvalid()) {
            return;
        }
        // The raw FLAG_INVALID bit is checked as well as isInvalid(), and either one stops
        // recycling.
        if ((flags & ItemHolder.FLAG_INVALID) != 0) {
            return;
        }
        RecyclerView recyclerView = holder.ownerRecyclerView;
        if (recyclerView != null) {
            recyclerView.recycleHolder(holder);
        }
    }

    public abstract boolean animateChange(ItemHolder oldHolder, ItemHolder newHolder, HolderBounds preInfo, HolderBounds postInfo);

    public void endAnimation(ItemHolder holder) {
        removeAnimatingView(holder);
    }

    /**
     * Makes the holder recyclable again and clears its shadow links. Unless it is still not
     * recyclable, a view that is hidden or no longer a child is then removed and recycled.
     */
    public final void removeAnimatingView(ItemHolder holder) {
        boolean removed;
        RecyclerViewHelper recyclerViewHelper = this.helper;
        if (recyclerViewHelper != null) {
            removed = true;
            // Undoes the setIsRecyclable(false) made by RecyclerViewHelper's animate methods.
            holder.setIsRecyclable(true);
            // The shadowed link is cleared only when there is no shadowing holder, while the
            // shadowing link is always cleared.
            if (holder.shadowedHolder != null && holder.shadowingHolder == null) {
                holder.shadowedHolder = null;
            }
            holder.shadowingHolder = null;
            // A holder that still carries the not-recyclable flag keeps its view where it is.
            if ((holder.flags & ItemHolder.FLAG_NOT_RECYCLABLE) == 0) {
                RecyclerView recyclerView = recyclerViewHelper.recyclerView;
                // Layout requests are intercepted while the child list changes and released by
                // stopInterceptRequestLayout below.
                recyclerView.startInterceptRequestLayout();
                ChildViewHelper childHelper = recyclerView.childHelper;
                RecyclerViewHelper callback = (RecyclerViewHelper) childHelper.callback;
                ViewGroup viewGroup = callback.recyclerView;
                View view = holder.itemView;
                int indexOfChild = viewGroup.indexOfChild(view);
                // There are three cases. A view that is not a child is unhidden and counted as
                // removed. A hidden child is dropped from the hidden bucket, unhidden and removed
                // from the parent. A visible child stays and is not recycled.
                if (indexOfChild == -1) {
                    childHelper.unhide(view);
                } else if (((HiddenBucket) childHelper.bucket).get(indexOfChild)) {
                    ((HiddenBucket) childHelper.bucket).remove(indexOfChild);
                    childHelper.unhide(view);
                    callback.removeChildAt(indexOfChild);
                } else {
                    removed = false;
                }
                if (removed) {
                    // A removed view's holder is unscrapped first and then recycled.
                    ItemHolder removedHolder = RecyclerView.getChildViewHolderInt(view);
                    ViewRecycler recycler = recyclerView.recycler;
                    recycler.unscrapView(removedHolder);
                    recycler.recycleHolder(removedHolder);
                }
                recyclerView.stopInterceptRequestLayout(!removed);
                // A view that stays but is temporarily detached is removed as a detached view
                // instead.
                if (!removed && holder.isTmpDetached()) {
                    recyclerView.removeDetachedView(view, false);
                }
            }
        }
    }

    public abstract void animateRemove(ItemHolder holder);

    public abstract void runPendingAnimations();

    public abstract boolean isRunning();
}
