package app.recycler;

import java.util.BitSet;

/**
 * One bit per child index, set while the child at that index is hidden.
 */
public class HiddenBucket {
    private final BitSet bits = new BitSet();

    public boolean get(int index) {
        return bits.get(index);
    }

    public void set(int index) {
        bits.set(index);
    }

    /** Drops the bit at index; those above move down one place, as their children do. */
    public void remove(int index) {
        for (int i = index; i < bits.length(); i++) {
            bits.set(i, bits.get(i + 1));
        }
    }
}
