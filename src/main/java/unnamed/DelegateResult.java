/*
 * Keeps the five values as public final fields by position and adds no behaviour.
 */
package unnamed;

/** A DelegateRunner holding the five values it was created from. */
public final class DelegateResult implements DelegateRunner {
    public final Object first;
    public final Object second;
    public final Object third;
    public final Object fourth;
    public final Object fifth;

    public DelegateResult(Object first, Object second, Object third, Object fourth, Object fifth) {
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
        this.fifth = fifth;
    }
}
