package unnamed;

import java.util.AbstractCollection;

/**
 * The collection whose elements AppUtils.collectionToString prints; an element that is the
 * collection itself prints as "(this Collection)".
 */
public abstract class CollectionBase extends AbstractCollection <Object> {
}
