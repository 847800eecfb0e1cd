package app.recycler;

/**
 * One adapter change: cmd 1 add, 2 remove, 4 update, 8 move.
 */
public class AdapterUpdate {
    public int cmd;
    public int positionStart;
    public int itemCount;

    public AdapterUpdate(int cmd, int positionStart, int itemCount) {
        this.cmd = cmd;
        this.positionStart = positionStart;
        this.itemCount = itemCount;
    }
}
