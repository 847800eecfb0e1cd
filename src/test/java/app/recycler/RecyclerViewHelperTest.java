/*
 * Drives RecyclerViewHelper and StandardItemAnimator directly on a RecyclerView placed in an
 * activity window. Holders are built by hand, either as attached children or as entries in
 * recycler.cachedViews, and each one's layout params point back to it. Each test calls one helper
 * or animator method and then checks holder positions and flags, the recycler's cache and pool,
 * and the view state left after the posted animation frames have run.
 */
package app.recycler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static android.os.Looper.getMainLooper;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import info.HolderBounds;

@RunWith(RobolectricTestRunner.class)
public class RecyclerViewHelperTest {
    private RecyclerView rv;
    private RecyclerViewHelper helper;
    private StandardItemAnimator animator;

    @Before
    public void setUp() {
        rv = new RecyclerView(RuntimeEnvironment.getApplication());
        // The helper is the callback behind the view's childHelper, and the animator is its
        // itemAnimator, so the test calls them exactly as the RecyclerView would.
        helper = (RecyclerViewHelper) rv.childHelper.callback;
        animator = (StandardItemAnimator) rv.itemAnimator;
        // In a window, so that posted frames and view animations run.
        Robolectric.buildActivity(Activity.class).setup().get().setContentView(rv);
    }

    private ItemHolder holder(int position) {
        // Every holder gets 10x10 ItemLayoutParams whose holder field points back to it, and the
        // holder's position is set before use.
        ItemHolder holder = new ItemHolder(new View(RuntimeEnvironment.getApplication()));
        holder.position = position;
        ItemLayoutParams params = new ItemLayoutParams(10, 10);
        params.holder = holder;
        holder.itemView.setLayoutParams(params);
        return holder;
    }

    private ItemHolder child(int position) {
        ItemHolder holder = holder(position);
        // child attaches the view to rv, while cached below only puts the holder in
        // recycler.cachedViews and never attaches it.
        rv.addView(holder.itemView);
        return holder;
    }

    private ItemHolder cached(int position) {
        ItemHolder holder = holder(position);
        rv.recycler.cachedViews.add(holder);
        return holder;
    }

    private static void runFrames() {
        // Advancing the main looper by a second lets the posted frames and view animations run to
        // their end.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static void assertPositions(List<ItemHolder> holders, int... expected) {
        // Only the first expected.length holders are checked.
        for (int i = 0; i < expected.length; i++) {
            assertEquals(expected[i], holders.get(i).position);
        }
    }

    @Test
    public void dispatchUpdateRoutesEachCmdAndIgnoresOthers() {
        StringBuilder calls = new StringBuilder();
        rv.layoutManager = new RecyclerView.LayoutManager() {
            @Override public void onItemsAdded(int s, int c) { calls.append("add" + s + c + " "); }
            @Override public void onItemsRemoved(int s, int c) { calls.append("rem" + s + c + " "); }
            @Override public void onItemsUpdated(int s, int c) { calls.append("upd" + s + c + " "); }
            @Override public void onItemsMoved(int s, int c) { calls.append("mov" + s + c + " "); }
        };
        // Each AdapterUpdate uses its cmd as the start and 1 as the count. Only the single values
        // 1, 2, 4 and 8 reach the layout manager, so 3 and 16 add nothing.
        for (int cmd : new int[] {1, 2, 3, 4, 8, 16}) {
            helper.dispatchUpdate(new AdapterUpdate(cmd, cmd, 1));
        }
        // Start and count are joined without a space, so add11 means start 1 and count 1.
        assertEquals("add11 rem21 upd41 mov81 ", calls.toString());
    }

    @Test
    public void findViewHolderAtSkipsHiddenAndRemovedHolders() {
        ItemHolder visible = child(0);
        // The view at position 1 is hidden at once, position 2 is marked removed, and position 3
        // has a hidden holder followed by a visible one.
        rv.addAnimatingView(child(1));
        child(2).addFlags(ItemHolder.FLAG_REMOVED);
        rv.addAnimatingView(child(3));
        ItemHolder laterVisible = child(3);

        assertSame(visible, helper.findViewHolderAt(0));
        assertNull(helper.findViewHolderAt(1));
        assertNull(helper.findViewHolderAt(2));
        // The hidden holder at 3 is skipped even though it comes first among the children.
        assertSame(laterVisible, helper.findViewHolderAt(3));
    }

    @Test
    public void markItemsUpdatedFlagsAttachedAndRecyclesCachedInRange() {
        ItemHolder below = child(2);
        ItemHolder inRange = child(4);
        ItemHolder atEnd = child(5);
        ItemHolder ignored = child(3);
        ignored.addFlags(ItemHolder.FLAG_IGNORE);
        ItemHolder cachedIn = cached(3);
        ItemHolder cachedOut = cached(5);

        // Covers positions 3 and 4 only: the end is exclusive, so the holders at 2 and 5 are
        // untouched.
        helper.markItemsUpdated(3, 2);

        // The attached holder in range gets both update flags, and its params have insetsDirty
        // set.
        assertEquals(ItemHolder.FLAG_UPDATE | ItemHolder.FLAG_ATTACHED_UPDATE, inRange.flags);
        assertTrue(((ItemLayoutParams) inRange.itemView.getLayoutParams()).insetsDirty);
        assertEquals(0, below.flags | atEnd.flags);
        // A holder marked FLAG_IGNORE gets no flags added.
        assertEquals(ItemHolder.FLAG_IGNORE, ignored.flags);
        assertEquals(ItemHolder.FLAG_UPDATE, cachedIn.flags);
        // A cached holder in range is flagged FLAG_UPDATE and moved from cachedViews to the pool,
        // while the one at 5 stays cached.
        assertEquals(Arrays.asList(cachedOut), rv.recycler.cachedViews);
        assertEquals(Arrays.asList(cachedIn), rv.recycler.pool);
        assertTrue(rv.itemsChanged);
    }

    @Test
    public void offsetPositionsForAddShiftsHoldersAtOrAfterStart() {
        List<ItemHolder> attached = Arrays.asList(child(4), child(5));
        ItemHolder cachedHolder = cached(5);

        // Shifts every holder at or past 5 up by 2, so 5 becomes 7 and 4 stays.
        helper.offsetPositionsForAdd(5, 2);

        assertPositions(attached, 4, 7);
        assertEquals(7, cachedHolder.position);
        assertEquals(7, cachedHolder.preLayoutPosition);
        // The attached holder keeps its old position 5 as preLayoutPosition, while the cached
        // holder's preLayoutPosition follows to 7.
        assertEquals(5, attached.get(1).preLayoutPosition);
        assertTrue(rv.state.structureChanged);
        assertTrue(rv.itemsAddedOrRemoved);
    }

    @Test
    public void offsetPositionsForMoveJumpsFromAndShiftsInBetween() {
        List<ItemHolder> attached = Arrays.asList(child(1), child(2), child(3), child(4), child(5), child(6));
        List<ItemHolder> cachedHolders = Arrays.asList(cached(2), cached(4));

        // Moving 2 to 5: the holder at 2 jumps to 5, and 3 to 5 each move down one, giving
        // 1,5,2,3,4,6. The cached 2 and 4 become 5 and 3.
        helper.offsetPositionsForMove(2, 5);
        assertPositions(attached, 1, 5, 2, 3, 4, 6);
        assertPositions(cachedHolders, 5, 3);

        // Moving back shifts 2 to 4 up one and sends 5 to 2, which restores both the original
        // order and the cached positions.
        helper.offsetPositionsForMove(5, 2);
        assertPositions(attached, 1, 2, 3, 4, 5, 6);
        assertPositions(cachedHolders, 2, 4);
        assertTrue(rv.state.structureChanged);
    }

    @Test
    public void animateAppearanceFadesInOrMovesFromPreInfo() {
        ItemHolder added = child(0);
        ItemHolder moved = child(1);

        // HolderBounds takes a horizontal and then a vertical offset, as the translations checked
        // below show. With no pre bounds, the holder fades in.
        helper.animateAppearance(added, null, new HolderBounds(0, 0));
        helper.animateAppearance(moved, new HolderBounds(0, 0), new HolderBounds(0, 50));

        assertEquals(0.0f, added.itemView.getAlpha(), 0.0f);
        assertEquals(Arrays.asList(added), animator.pendingAdditions);
        // The moved holder starts translated by pre minus post, 0 − 50 = −50, so it first appears
        // where it was.
        assertEquals(-50.0f, moved.itemView.getTranslationY(), 0.0f);
        runFrames();
        assertFalse(animator.isRunning());
        assertEquals(1.0f, added.itemView.getAlpha(), 0.0f);
        assertEquals(0.0f, moved.itemView.getTranslationY(), 0.0f);
        // Once the animation ends, the holder is no longer marked not recyclable.
        assertEquals(0, added.flags & ItemHolder.FLAG_NOT_RECYCLABLE);
    }

    @Test
    public void animatePersistenceHidesThenFadesOutRemovedOrMovesToPostInfo() {
        ItemHolder removed = child(0);
        removed.addFlags(ItemHolder.FLAG_REMOVED);
        // The removed holder is put in scrap so the test can check that animatePersistence takes
        // it out.
        rv.recycler.scrap.add(removed);
        ItemHolder moved = child(1);
        moved.itemView.layout(0, 0, 10, 10);

        helper.animatePersistence(removed, new HolderBounds(0, 0), null);
        // With post bounds, the moved view is laid out 20 to the right (right edge 10 + 20 = 30)
        // and translated by −20, so it first appears at its pre position.
        helper.animatePersistence(moved, new HolderBounds(0, 0), new HolderBounds(20, 0));

        assertTrue(rv.childHelper.isHidden(removed.itemView));
        assertFalse(rv.recycler.scrap.contains(removed));
        assertEquals(Arrays.asList(removed), animator.pendingRemovals);
        assertEquals(30, moved.itemView.getRight());
        assertEquals(-20.0f, moved.itemView.getTranslationX(), 0.0f);
        runFrames();
        assertFalse(animator.isRunning());
        assertEquals(0.0f, moved.itemView.getTranslationX(), 0.0f);
        // f hid both, so both leave when their animations end.
        assertEquals(Arrays.asList(removed, moved), rv.recycler.pool);
        assertEquals(0, rv.getChildCount());
    }

    @Test
    public void removeAnimatingViewRecyclesHiddenViewsAndKeepsVisibleChild() {
        ItemHolder visible = child(0);
        ItemHolder hidden = child(1);
        ItemHolder laterHidden = child(2);
        rv.addAnimatingView(hidden);
        rv.addAnimatingView(laterHidden);

        // Removing a visible child does nothing, while a hidden one is detached, unhidden and put
        // in the pool.
        animator.removeAnimatingView(visible);
        animator.removeAnimatingView(hidden);
        // The later child's hidden bit moved down with it, so it leaves as well.
        animator.removeAnimatingView(laterHidden);

        assertEquals(1, rv.getChildCount());
        assertSame(visible.itemView, rv.getChildAt(0));
        assertFalse(rv.childHelper.isHidden(hidden.itemView));
        assertEquals(Arrays.asList(hidden, laterHidden), rv.recycler.pool);
    }
}
