package unnamed;

/** The video orientation written to the file, in degrees. */
public final class FileTypeBox implements MetadataBox {
    public final int orientation;

    public FileTypeBox(int orientation) {
        this.orientation = orientation;
    }
}
