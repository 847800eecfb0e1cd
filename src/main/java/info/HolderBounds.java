package info;

/**
 * Where an item view sits, as the item animations read it.
 */
public class HolderBounds {
    public int left;
    public int top;

    public HolderBounds(int left, int top) {
        this.left = left;
        this.top = top;
    }
}
