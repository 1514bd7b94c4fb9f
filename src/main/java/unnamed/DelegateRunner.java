package unnamed;

/** What ConfigFactory.createConfig returns; nothing calls a method on it yet. */
public interface DelegateRunner {
}
