/*
 * Has one method, so a lambda or method reference can implement it.
 */
package unnamed;

/** Makes a DelegateRunner from the five values of a ConfigData. */
public interface ConfigFactory {
    DelegateRunner createConfig(ConfigData data);
}
