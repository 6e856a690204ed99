package unnamed;

/** The display state a PGS display set builds up until its end section. */
public final class BitmapCueBuilder {
    /** ARGB colours by palette index. */
    public final int[] palette = new int[256];
    /** The run-length encoded object data; complete when its position reaches its limit. */
    public final ByteReader bitmapData = new ByteReader();
    public boolean colorsSet;
    public int planeWidth, planeHeight, bitmapX, bitmapY, bitmapWidth, bitmapHeight;
}
