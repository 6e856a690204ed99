package unnamed;

/** Runs once a surface has terminated (kind 0 the input, 1 the postview one): closes the item's reader, if any. */
public final class CloseListener implements Runnable {
    public final CaptureItem item;
    public final int kind;

    public CloseListener(CaptureItem item, int kind) {
        this.item = item;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (item != null) {
            item.close();
        }
    }
}
