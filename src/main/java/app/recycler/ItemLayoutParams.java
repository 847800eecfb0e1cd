package app.recycler;

import android.view.ViewGroup;

/**
 * Layout params of an item view: they carry its holder.
 */
public class ItemLayoutParams extends ViewGroup.LayoutParams {
    public ItemHolder holder;
    public boolean insetsDirty;

    public ItemLayoutParams(int width, int height) {
        super(width, height);
    }
}
