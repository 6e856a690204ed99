/*
 * Immutable holder that passes codec parameters, a source provider and a muxer factory together as
 * one value.
 */
package unnamed;

public final class SourceBundle {

    public final CodecParameters codecParams;

    public final SourceProvider sourceProvider;

    public final MuxerFactory muxerFactory;

    public SourceBundle(CodecParameters codecParams, SourceProvider sourceProvider, MuxerFactory muxerFactory) {
        this.codecParams = codecParams;
        this.sourceProvider = sourceProvider;
        this.muxerFactory = muxerFactory;
    }
}
