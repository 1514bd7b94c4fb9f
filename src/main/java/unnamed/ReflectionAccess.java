/*
 * Maps each Class to one DeclarationContainer. create asks a ClassValue, which calls factory on
 * the first request for a class and returns the stored container after that. factory is
 * ClassReference's constructor.
 */
package unnamed;

import java.util.function.Function;

/** Gives the DeclarationContainer of a class, made once per class. */
public final class ReflectionAccess {
    /** Makes the container for a class. */
    public static final Function<Class<?>, DeclarationContainer> factory = ClassReference::new;

    // ClassValue keeps one container per class without holding the class alive.
    private static final ClassValue<DeclarationContainer> CONTAINERS = new ClassValue<DeclarationContainer>() {
        @Override
        protected DeclarationContainer computeValue(Class<?> type) {
            return factory.apply(type);
        }
    };

    private ReflectionAccess() {
    }

    public static DeclarationContainer create(Class<?> owner) {
        return CONTAINERS.get(owner);
    }
}
