package unnamed;

/** Merged roles chosen by kind; the slots hold the selected role's state. */
public final class MultiNode {
    public final int kind;
    public Object first;
    public Object second;
    public Object third;
    public boolean flag;

    public MultiNode(int kind, boolean flag) {
        this.kind = kind;
        this.flag = flag;
    }

    public MultiNode(int kind, Object first, Object second, boolean flag) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.flag = flag;
    }
}
