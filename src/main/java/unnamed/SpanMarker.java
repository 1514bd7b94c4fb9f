package unnamed;

/** Marks a run of text that is deleted whole when a deletion near the cursor touches it. */
public class SpanMarker {
}
