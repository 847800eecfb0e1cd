/*
 * Applies adapter changes to a RecyclerView. dispatchUpdate forwards add, remove, update and move
 * commands to the layout manager. The mark and offset methods rewrite positions and flags on
 * attached child holders and on holders in the recycler's cache, set itemsChanged or
 * itemsAddedOrRemoved, and set state.structureChanged when a child shifts. The animate methods
 * cast itemAnimator to StandardItemAnimator, mark the holder not recyclable, then start a move or
 * queue it in pendingAdditions or pendingRemovals before posting the animation runner.
 */
package app.recycler;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import info.HolderBounds;

public final class RecyclerViewHelper {
    public final RecyclerView recyclerView;

    public RecyclerViewHelper(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    public void dispatchUpdate(AdapterUpdate op) {
        int cmd = op.cmd;
        RecyclerView recyclerView = this.recyclerView;
        // Commands map 1 to added, 2 to removed, 4 to updated and 8 to moved, and any other value
        // is ignored. Example: cmd 2 with positionStart 3 and itemCount 2 calls onItemsRemoved(3,
        // 2).
        if (cmd == 1) {
            recyclerView.layoutManager.onItemsAdded(op.positionStart, op.itemCount);
            return;
        }
        if (cmd == 2) {
            recyclerView.layoutManager.onItemsRemoved(op.positionStart, op.itemCount);
        } else if (cmd == 4) {
            recyclerView.layoutManager.onItemsUpdated(op.positionStart, op.itemCount);
        } else {
            if (cmd != 8) {
                return;
            }
            recyclerView.layoutManager.onItemsMoved(op.positionStart, op.itemCount);
        }
    }

    public ItemHolder findViewHolderAt(int position) {
        RecyclerView recyclerView = this.recyclerView;
        int childCount = recyclerView.childHelper.getUnfilteredChildCount();
        ItemHolder found = null;
        // The unfiltered children include hidden ones. Removed holders are skipped, a visible
        // match ends the scan, and a hidden match is kept only as a fallback.
        for (int i = 0; i < childCount; i++) {
            ItemHolder holder = RecyclerView.getChildViewHolderInt(recyclerView.childHelper.getUnfilteredChildAt(i));
            if (holder != null && !holder.isRemoved()) {
                if (holder.position == position) {
                    if (!recyclerView.childHelper.isHidden(holder.itemView)) {
                        found = holder;
                        break;
                    } else {
                        found = holder;
                    }
                }
            }
        }
        if (found == null) {
            return null;
        }
        // A hidden fallback is rejected here, so the result is either a visible holder at that
        // position or null.
        if (recyclerView.childHelper.isHidden(found.itemView)) {
            return null;
        }
        return found;
    }

    public void markItemsUpdated(int positionStart, int itemCount) {
        RecyclerView recyclerView = this.recyclerView;
        int childCount = recyclerView.childHelper.getUnfilteredChildCount();
        // The range is half-open: positionStart 4 with itemCount 3 covers positions 4, 5 and 6.
        int positionEnd = positionStart + itemCount;
        for (int i = 0; i < childCount; i++) {
            View child = recyclerView.childHelper.getUnfilteredChildAt(i);
            ItemHolder holder = RecyclerView.getChildViewHolderInt(child);
            if (holder != null) {
                // Ignored holders are skipped. Each matching child gets both update flags, and its
                // layout params have insetsDirty set.
                if (!holder.shouldIgnore()) {
                    int position = holder.position;
                    if (position >= positionStart && position < positionEnd) {
                        holder.addFlags(ItemHolder.FLAG_UPDATE);
                        holder.addFlags(ItemHolder.FLAG_ATTACHED_UPDATE);
                        ((ItemLayoutParams) child.getLayoutParams()).insetsDirty = true;
                    }
                }
            }
        }
        ViewRecycler recycler = recyclerView.recycler;
        ArrayList cachedViews = recycler.cachedViews;
        // Cached holders are walked from the end, so if recycling one removes it from the list,
        // the entries still to visit keep their indices. Cached holders are not checked with
        // shouldIgnore.
        for (int index = cachedViews.size() - 1; index >= 0; index--) {
            ItemHolder holder = (ItemHolder) cachedViews.get(index);
            if (holder != null) {
                int position = holder.position;
                if (position >= positionStart && position < positionEnd) {
                    holder.addFlags(ItemHolder.FLAG_UPDATE);
                    recycler.recycleCachedViewAt(index);
                }
            }
        }
        // This is set even when no holder fell in the range.
        recyclerView.itemsChanged = true;
    }

    public void offsetPositionsForAdd(int positionStart, int itemCount) {
        RecyclerView recyclerView = this.recyclerView;
        int childCount = recyclerView.childHelper.getUnfilteredChildCount();
        for (int i = 0; i < childCount; i++) {
            ItemHolder holder = RecyclerView.getChildViewHolderInt(recyclerView.childHelper.getUnfilteredChildAt(i));
            if (holder != null) {
                if (!holder.shouldIgnore()) {
                    // Example: adding 2 items at position 5 moves a child at 5 to 7 and one at 8
                    // to 10, while a child at 4 keeps its position.
                    if (holder.position >= positionStart) {
                        holder.offsetPosition(itemCount, false);
                        // structureChanged is set only when at least one attached child shifts.
                        recyclerView.state.structureChanged = true;
                    }
                }
            }
        }
        ArrayList cachedViews = recyclerView.recycler.cachedViews;
        int size = cachedViews.size();
        for (int i = 0; i < size; i++) {
            ItemHolder holder = (ItemHolder) cachedViews.get(i);
            if (holder != null) {
                if (holder.position >= positionStart) {
                    // Cached holders shift by the same count, but with true as the second
                    // argument, unlike attached children.
                    holder.offsetPosition(itemCount, true);
                }
            }
        }
        // A layout is requested and itemsAddedOrRemoved is set whether or not any holder moved.
        recyclerView.requestLayout();
        recyclerView.itemsAddedOrRemoved = true;
    }

    public void offsetPositionsForMove(int from, int to) {
        RecyclerView recyclerView = this.recyclerView;
        int childCount = recyclerView.childHelper.getUnfilteredChildCount();
        int start;
        int end;
        int inBetweenOffset;
        // Example: moving from 2 to 5 gives the range 2..5 with offset -1, so the holder at 2 goes
        // to 5 and those at 3, 4 and 5 go to 2, 3 and 4. Moving from 5 to 2 uses offset +1, so 5
        // goes to 2 and 2, 3 and 4 go to 3, 4 and 5.
        if (from < to) {
            start = from;
            end = to;
            inBetweenOffset = -1;
        } else {
            start = to;
            end = from;
            inBetweenOffset = 1;
        }
        for (int i = 0; i < childCount; i++) {
            ItemHolder holder = RecyclerView.getChildViewHolderInt(recyclerView.childHelper.getUnfilteredChildAt(i));
            if (holder != null) {
                int position = holder.position;
                if (position >= start) {
                    if (position <= end) {
                        if (position == from) {
                            holder.offsetPosition(to - from, false);
                        } else {
                            holder.offsetPosition(inBetweenOffset, false);
                        }
                        recyclerView.state.structureChanged = true;
                    }
                }
            }
        }
        ViewRecycler recycler = recyclerView.recycler;
        // getClass() only throws a NullPointerException early if recycler is null.
        recycler.getClass();
        int cacheStart;
        int cacheEnd;
        // The cache range is computed again. When from is not less than to, inBetweenOffset keeps
        // the +1 set above.
        if (from < to) {
            cacheStart = from;
            cacheEnd = to;
            inBetweenOffset = -1;
        } else {
            cacheStart = to;
            cacheEnd = from;
        }
        ArrayList cachedViews = recycler.cachedViews;
        int size = cachedViews.size();
        for (int i = 0; i < size; i++) {
            ItemHolder holder = (ItemHolder) cachedViews.get(i);
            if (holder != null) {
                int position = holder.position;
                if (position >= cacheStart) {
                    if (position <= cacheEnd) {
                        if (position == from) {
                            holder.offsetPosition(to - from, false);
                        } else {
                            holder.offsetPosition(inBetweenOffset, false);
                        }
                    }
                }
            }
        }
        recyclerView.requestLayout();
        recyclerView.itemsAddedOrRemoved = true;
    }

    public void animateAppearance(ItemHolder holder, HolderBounds preInfo, HolderBounds postInfo) {
        RecyclerView recyclerView = this.recyclerView;
        recyclerView.getClass();
        // This keeps the holder from being recycled during its animation, and
        // ItemAnimator.removeAnimatingView makes it recyclable again.
        holder.setIsRecyclable(false);
        StandardItemAnimator animator = (StandardItemAnimator) this.recyclerView.itemAnimator;
        boolean started = false;
        if (preInfo != null) {
            animator.getClass();
            int newLeft = postInfo.left;
            int oldLeft = preInfo.left;
            // A pre bound whose left or top differs from the post bound starts a move. Example: a
            // pre top of 0 and a post top of 40 at the same left.
            if (oldLeft != newLeft || preInfo.top != postInfo.top) {
                started = animator.animateMove(holder, oldLeft, preInfo.top, newLeft, postInfo.top);
                if (started) {
                    recyclerView.postAnimationRunner();
                    return;
                }
                // A move that did not start returns without queuing an addition and without
                // calling postAnimationRunner.
                return;
            }
        }
        // With no pre bound or an unchanged position, the view is reset, made fully transparent
        // and queued in pendingAdditions.
        animator.resetAnimation(holder);
        holder.itemView.setAlpha(0.0f);
        animator.pendingAdditions.add(holder);
        started = true;
        if (started) {
            recyclerView.postAnimationRunner();
        }
    }

    public void animatePersistence(ItemHolder holder, HolderBounds preInfo, HolderBounds postInfo) {
        RecyclerView recyclerView = this.recyclerView;
        recyclerView.recycler.unscrapView(holder);
        recyclerView.addAnimatingView(holder);
        holder.setIsRecyclable(false);
        StandardItemAnimator animator = (StandardItemAnimator) this.recyclerView.itemAnimator;
        animator.getClass();
        // preInfo must not be null. A null postInfo makes the view's current left and top the
        // target.
        int oldLeft = preInfo.left;
        int oldTop = preInfo.top;
        View view = holder.itemView;
        int left = postInfo == null ? view.getLeft() : postInfo.left;
        int top = postInfo == null ? view.getTop() : postInfo.top;
        boolean started = true;
        // Example: a pre bound of (10, 20) with the view already at (10, 20) counts as no
        // movement, so the holder is reset and queued in pendingRemovals, as is any removed
        // holder.
        if (holder.isRemoved() || (oldLeft == left && oldTop == top)) {
            animator.resetAnimation(holder);
            animator.pendingRemovals.add(holder);
        } else {
            // Otherwise the view is laid out at its new position, keeping its size, and the runner
            // is posted only if animateMove returns true.
            view.layout(left, top, view.getWidth() + left, view.getHeight() + top);
            started = animator.animateMove(holder, oldLeft, oldTop, left, top);
        }
        if (started) {
            recyclerView.postAnimationRunner();
        }
    }

    public void removeChildAt(int index) {
        ViewGroup viewGroup = this.recyclerView;
        View childAt = viewGroup.getChildAt(index);
        if (childAt != null) {
            RecyclerView.getChildViewHolderInt(childAt);
            // Any view animation on the child is cleared before it is removed at that index.
            childAt.clearAnimation();
        }
        viewGroup.removeViewAt(index);
    }
}
