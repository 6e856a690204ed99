/*
 * An MP4 metadata box carrying a latitude and longitude as floats.
 */
package unnamed;

public final class LocationBox implements MetadataBox {
    public final float latitude, longitude;

    public LocationBox(float latitude, float longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
