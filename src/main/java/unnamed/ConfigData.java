/*
 * Holds five untyped values by position. Nothing is checked or copied, so the fields keep whatever
 * references the caller passed.
 */
package unnamed;

/** The five values a ConfigFactory builds its DelegateRunner from. */
public final class ConfigData {
    public final Object first;
    public final Object second;
    public final Object third;
    public final Object fourth;
    public final Object fifth;

    public ConfigData(Object first, Object second, Object third, Object fourth, Object fifth) {
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
        this.fifth = fifth;
    }
}
