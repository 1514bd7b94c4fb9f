/*
 * Holds one stored region. regionId is the repository's row id, and RegionRepository ignores it
 * when adding a region.
 */
package unnamed;

import java.time.ZoneId;

/**
 * A stored region: its id in the repository, its name, its time zone and its position.
 */
public class RegionInfo {
    public final long regionId;
    public final String name;
    public final ZoneId timeZone;
    public final GeoPosition location;

    public RegionInfo(long regionId, String name, ZoneId timeZone, GeoPosition location) {
        this.regionId = regionId;
        this.name = name;
        this.timeZone = timeZone;
        this.location = location;
    }
}
