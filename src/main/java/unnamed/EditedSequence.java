package unnamed;

import java.util.List;

/** Items played one after another; MultiNode(Object[]) holds them as a list in its first slot. */
public final class EditedSequence {
    public final List<EditedEntry> items;

    public EditedSequence(MultiNode itemList) {
        items = (List<EditedEntry>) itemList.first;
        Helpers.checkArgument("The sequence must contain at least one item.", !items.isEmpty());
    }
}
