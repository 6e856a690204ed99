package unnamed;

/** Facts about the request a media entry came from; EMPTY has none. */
public final class RequestInfo {
    public static final RequestInfo EMPTY = new RequestInfo();
}
