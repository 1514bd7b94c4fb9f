/*
 * Helpers that give a list view of a ListBuilder, a sorted copy of a collection, and a joined
 * string of its elements. wrap returns its argument itself; the other two build new objects.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.function.Function;

/**
 * Views, sorted copies and joins of collections.
 */
public final class CollectionUtils {
    private CollectionUtils() {
    }

    /**
     * The builder itself, typed as a list of its elements. Nothing is copied.
     */
    @SuppressWarnings("unchecked")
    public static <T> List <T> wrap(ListBuilder builder) {
        // The cast through List<?> only satisfies the compiler; at runtime the builder itself is
        // returned.
        return (List <T>) (List <?>) builder;
    }

    /**
     * A new list of the elements in comparator order. The collection is left unchanged.
     */
    public static <T> List <T> sortedBy(Collection <? extends T> collection, Comparator <? super T> comparator) {
        // Copying first leaves the caller's collection in its order. Collections.sort is stable,
        // so equal elements keep their iteration order.
        List <T> sorted = new ArrayList <>(collection);
        Collections.sort(sorted, comparator);
        return sorted;
    }

    /**
     * prefix, then each element's text with separator between them, then postfix. In mask, a set
     * bit 32 makes transform take its default, the element's String.valueOf; other bits change
     * nothing.
     */
    public static <T> String joinToString(Collection <T> collection, CharSequence separator, CharSequence prefix,
            CharSequence postfix, Function <? super T, ? extends CharSequence> transform, int mask) {
        StringBuilder sb = new StringBuilder(prefix);
        int count = 0;
        for (T element : collection) {
            // The separator goes before every element but the first: [a, b] with ", " gives
            // prefix, a, b, postfix.
            if (count++ > 0) {
                sb.append(separator);
            }
            // With bit 32 set, transform is never called; with it clear, transform is applied to
            // every element.
            sb.append((mask & 32) != 0 ? String.valueOf(element) : transform.apply(element));
        }
        return sb.append(postfix).toString();
    }
}
