package unnamed;

import java.io.IOException;

public interface Loadable {
    void load() throws IOException;

    /** Asks a running load to stop early. */
    void cancelLoad();
}
