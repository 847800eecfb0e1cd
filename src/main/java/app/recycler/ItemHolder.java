package app.recycler;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * An item view with its adapter position and state flags.
 */
public class ItemHolder {
    public static final int FLAG_UPDATE = 2;
    public static final int FLAG_INVALID = 4;
    public static final int FLAG_REMOVED = 8;
    /** Set while setIsRecyclable(false) calls outnumber the true ones. */
    public static final int FLAG_NOT_RECYCLABLE = 16;
    public static final int FLAG_IGNORE = 32;
    public static final int FLAG_TMP_DETACHED = 64;
    /** Set besides FLAG_UPDATE on attached holders only. */
    public static final int FLAG_ATTACHED_UPDATE = 1024;

    public final View itemView;
    public int position = -1;
    /** Position before the pending layout; -1 until an offset remembers it. */
    public int preLayoutPosition = -1;
    public int flags;
    public ItemHolder shadowedHolder;
    public ItemHolder shadowingHolder;
    public RecyclerView ownerRecyclerView;
    private int notRecyclableCount;

    public ItemHolder(View itemView) {
        this.itemView = itemView;
    }

    public void addFlags(int flags) {
        this.flags |= flags;
    }

    public boolean isInvalid() {
        return (flags & FLAG_INVALID) != 0;
    }

    public boolean isRemoved() {
        return (flags & FLAG_REMOVED) != 0;
    }

    public boolean shouldIgnore() {
        return (flags & FLAG_IGNORE) != 0;
    }

    public boolean isTmpDetached() {
        return (flags & FLAG_TMP_DETACHED) != 0;
    }

    /** Calls nest: the holder is recyclable again once each false is matched by a true. */
    public void setIsRecyclable(boolean recyclable) {
        notRecyclableCount = recyclable ? Math.max(0, notRecyclableCount - 1) : notRecyclableCount + 1;
        if (notRecyclableCount == 0) {
            flags &= ~FLAG_NOT_RECYCLABLE;
        } else {
            flags |= FLAG_NOT_RECYCLABLE;
        }
    }

    /** The pre-layout position follows only when applyToPreLayout is true. */
    public void offsetPosition(int offset, boolean applyToPreLayout) {
        if (preLayoutPosition == -1) {
            preLayoutPosition = position;
        }
        if (applyToPreLayout) {
            preLayoutPosition += offset;
        }
        position += offset;
    }
}
