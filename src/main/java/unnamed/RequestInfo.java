package unnamed;

import android.net.Uri;

/** Facts about the request a media entry came from; EMPTY has none. */
public final class RequestInfo {
    public static final RequestInfo EMPTY = new RequestInfo(null);

    public final Uri mediaUri;

    public RequestInfo(Uri mediaUri) {
        this.mediaUri = mediaUri;
    }
}
