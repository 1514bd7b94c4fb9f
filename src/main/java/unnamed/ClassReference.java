/*
 * Wraps a Class so it can stand wherever a DeclarationContainer is expected.
 */
package unnamed;

/** The DeclarationContainer for a class. */
public final class ClassReference implements DeclarationContainer {
    public final Class<?> owner;

    public ClassReference(Class<?> owner) {
        this.owner = owner;
    }
}
