package unnamed;

/** Attaches an operation to the completer of its future; returns a tag that describes it. */
public interface FutureResolver {
    Object attachCompleter(Completer completer);
}
