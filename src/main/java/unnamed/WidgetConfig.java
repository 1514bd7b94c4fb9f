/*
 * Holds one widget's stored region id, which updateWidget resolves to a region through
 * RegionRepository.
 */
package unnamed;

/**
 * The stored choice of one home-screen widget: the id of the region it shows.
 */
public class WidgetConfig {

    public long configId;
}
