/*
 * Holds one boolean fixed at construction, wherever a FactoryProduct is expected.
 */
package unnamed;

/** A FactoryProduct carrying one flag. */
public final class FlagProduct implements FactoryProduct {
    public final boolean flag;

    public FlagProduct(boolean flag) {
        this.flag = flag;
    }
}
