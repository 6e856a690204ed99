package unnamed;

/** A metadata box an MP4 file is written with. */
public interface MetadataBox {
}
