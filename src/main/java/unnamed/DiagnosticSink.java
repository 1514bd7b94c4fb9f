/*
 * The installer reports through two calls: a compressed diagnostic with no details, and numeric
 * result codes with an optional cause.
 */
package unnamed;

/** Receives the profile installer's diagnostics and result codes. */
public interface DiagnosticSink {
    void logCompressedDiagnostic();

    /** cause is a Throwable (or null) for the error codes, and ignored for the others. */
    void logResultCode(int code, Object cause);
}
