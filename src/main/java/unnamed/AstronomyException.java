/*
 * Checked, so callers must catch it; ClickRouter rethrows it wrapped in a RuntimeException.
 */
package unnamed;

/**
 * Thrown when an astronomical calculation cannot reach a result.
 */
public class AstronomyException extends Exception {
    public AstronomyException(String message) {
        super(message);
    }
}
