package unnamed;

/** The memory pool a load policy buffers media in. */
public final class Allocator {
}
