/*
 * Pairs a status with fonts; check status before reading fonts, since an untrusted provider gives
 * none.
 */
package unnamed;

/**
 * The answer to a font request: status 0 with the fonts found, or 1 (provider not trusted) with
 * no fonts.
 */
public class FontsResult {
    public final int status;
    public final FontInfo[] fonts;

    public FontsResult(int status, FontInfo[] fonts) {
        this.status = status;
        this.fonts = fonts;
    }
}
