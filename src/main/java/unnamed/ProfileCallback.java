/*
 * Two calls per profile: configure with a boolean flag, and isCompressed returning one.
 */
package unnamed;

/** Called back for each profile the installer handles. */
public interface ProfileCallback {
    void configure(ProfileEntry profile, boolean color);

    boolean isCompressed(ProfileEntry profile);
}
