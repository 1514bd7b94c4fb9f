package unnamed;

/** One profile handed to a ProfileCallback; callers only pass it on. */
public interface ProfileEntry {
}
