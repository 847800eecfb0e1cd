package app.recycler;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.ViewPropertyAnimator;

import java.util.ArrayList;

import info.HolderBounds;

/**
 * Fades additions in, removals out, and slides moves back from their old place, as view
 * animations started by runPendingAnimations. Each holder goes through endAnimation once its
 * animation ends or is cancelled.
 */
public class StandardItemAnimator extends ItemAnimator {
    public final ArrayList<ItemHolder> pendingAdditions = new ArrayList<>();
    public final ArrayList<ItemHolder> pendingRemovals = new ArrayList<>();
    private final ArrayList<ItemHolder> pendingMoves = new ArrayList<>();
    private final ArrayList<ItemHolder> running = new ArrayList<>();

    {
        addDuration = removeDuration = moveDuration = changeDuration = 200;
    }

    /**
     * The view is already laid out at to: it is shown at from and queued to slide back. Returns
     * false, ending the holder at once, when it already shows at to.
     */
    public boolean animateMove(ItemHolder holder, int fromX, int fromY, int toX, int toY) {
        View view = holder.itemView;
        fromX += (int) view.getTranslationX();
        fromY += (int) view.getTranslationY();
        resetAnimation(holder);
        if (fromX == toX && fromY == toY) {
            endAnimation(holder);
            return false;
        }
        view.setTranslationX(fromX - toX);
        view.setTranslationY(fromY - toY);
        pendingMoves.add(holder);
        return true;
    }

    /** Stops the holder's running animation and ends a pending one. */
    public void resetAnimation(ItemHolder holder) {
        if (running.contains(holder)) {
            holder.itemView.animate().cancel();
            finish(holder);
        }
        if (pendingAdditions.remove(holder) | pendingRemovals.remove(holder) | pendingMoves.remove(holder)) {
            endAnimation(holder);
        }
    }

    @Override
    public void animateRemove(ItemHolder holder) {
        resetAnimation(holder);
        pendingRemovals.add(holder);
    }

    /** The same holder moves; otherwise the old one fades out while the new one fades in. */
    @Override
    public boolean animateChange(ItemHolder oldHolder, ItemHolder newHolder, HolderBounds preInfo, HolderBounds postInfo) {
        if (oldHolder == newHolder) {
            return animateMove(oldHolder, preInfo.left, preInfo.top, postInfo.left, postInfo.top);
        }
        animateRemove(oldHolder);
        if (newHolder != null) {
            resetAnimation(newHolder);
            newHolder.itemView.setAlpha(0.0f);
            pendingAdditions.add(newHolder);
        }
        return true;
    }

    @Override
    public void runPendingAnimations() {
        for (ItemHolder holder : pendingRemovals) {
            start(holder, holder.itemView.animate().alpha(0.0f).setDuration(removeDuration));
        }
        for (ItemHolder holder : pendingMoves) {
            start(holder, holder.itemView.animate().translationX(0.0f).translationY(0.0f).setDuration(moveDuration));
        }
        for (ItemHolder holder : pendingAdditions) {
            start(holder, holder.itemView.animate().alpha(1.0f).setDuration(addDuration));
        }
        pendingRemovals.clear();
        pendingMoves.clear();
        pendingAdditions.clear();
    }

    @Override
    public boolean isRunning() {
        return !(running.isEmpty() && pendingAdditions.isEmpty() && pendingRemovals.isEmpty() && pendingMoves.isEmpty());
    }

    private void start(ItemHolder holder, ViewPropertyAnimator animation) {
        running.add(holder);
        animation.setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
                finish(holder);
            }
        }).start();
    }

    private void finish(ItemHolder holder) {
        if (running.remove(holder)) {
            endAnimation(holder);
        }
    }
}
