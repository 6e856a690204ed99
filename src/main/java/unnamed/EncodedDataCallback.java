/*
 * Methods an encoder calls for its output format, each data buffer, errors and stopping.
 */
package unnamed;

/** What an encoder reports. */
public interface EncodedDataCallback {
    void onOutputConfig(OutputConfig config);

    void onEncodedData(EncodedData data);

    void onEncodeError(EncodeError error);

    void onEncodeStop();
}
