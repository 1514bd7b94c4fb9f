/*
 * Immutable record of one font from a provider query. ttcIndex picks the face inside a collection
 * file, and resultCode is the provider's status for this font alone.
 */
package unnamed;

import android.net.Uri;

/**
 * One font a provider returned: where to open it, its index in a collection file, weight, style,
 * and the provider's result code for it.
 */
public class FontInfo {
    public final Uri uri;
    public final int ttcIndex;
    public final int weight;
    public final boolean italic;
    public final int resultCode;

    public FontInfo(Uri uri, int ttcIndex, int weight, boolean italic, int resultCode) {
        this.uri = uri;
        this.ttcIndex = ttcIndex;
        this.weight = weight;
        this.italic = italic;
        this.resultCode = resultCode;
    }
}
