package unnamed;

/** What owns a reflected declaration. */
public interface DeclarationContainer {
}
