package unnamed;

/** A FactoryProduct without state. */
public final class PlainProduct implements FactoryProduct {
}
