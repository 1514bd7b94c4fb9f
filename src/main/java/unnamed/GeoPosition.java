/*
 * Holds one position as three final doubles set once in the constructor, so any change means
 * building a new instance.
 */
package unnamed;

/**
 * A place on the earth: longitude in degrees east, latitude in degrees north and elevation in
 * metres.
 */
public class GeoPosition {
    public final double longitude;
    public final double latitude;
    public final double elevation;

    public GeoPosition(double longitude, double latitude, double elevation) {
        this.longitude = longitude;
        this.latitude = latitude;
        this.elevation = elevation;
    }
}
