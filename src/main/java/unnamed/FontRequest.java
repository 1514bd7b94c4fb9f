/*
 * Immutable description of a font provider query. The certificate sets are stored as the given
 * reference, not copied, so later changes to the caller's lists show through here.
 */
package unnamed;

import java.util.List;

/**
 * A query to a font provider: the provider's authority and package, the query text, and the
 * certificate sets the provider's package may be signed with (null: use the resource array).
 */
public class FontRequest {
    public final String providerAuthority;
    public final String providerPackage;
    public final String query;
    public final List <List <byte[]>> certificates;

    public FontRequest(String providerAuthority, String providerPackage, String query, List <List <byte[]>> certificates) {
        this.providerAuthority = providerAuthority;
        this.providerPackage = providerPackage;
        this.query = query;
        this.certificates = certificates;
    }
}
