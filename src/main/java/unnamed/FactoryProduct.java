package unnamed;

/** What LunarEphemeris.create returns. */
public interface FactoryProduct {
}
