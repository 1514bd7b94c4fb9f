package unnamed;

/** Something that has a reflected counterpart. */
public interface Reflective {
}
