/*
 * Grows a backing array by doubling as elements are appended. build flips the list to read-only in
 * place and returns the same object. AbstractList supplies iteration, equality and the throwing
 * set and remove.
 */
package unnamed;

import java.util.AbstractList;
import java.util.Arrays;
import java.util.RandomAccess;

/**
 * A list that is filled with add and then made read-only. Once read-only, every change throws
 * UnsupportedOperationException; changes other than appending always do.
 */
public class ListBuilder extends AbstractList <Object> implements RandomAccess {
    /**
     * The shared empty list, read-only from the start.
     */
    public static final ListBuilder EMPTY = new ListBuilder(0).build();

    private Object[] array;
    public int size;
    public boolean isReadOnly;

    public ListBuilder(int capacity) {
        array = new Object[capacity];
    }

    /**
     * Makes the list read-only and returns it.
     */
    public ListBuilder build() {
        isReadOnly = true;
        return this;
    }

    @Override
    public boolean add(Object element) {
        if (isReadOnly) {
            throw new UnsupportedOperationException();
        }
        // A full array is copied into a larger one: capacity 0 goes to 4, then 8, 16 and so on.
        if (size == array.length) {
            // Doubles the storage, starting at 4 slots for a zero capacity
            array = Arrays.copyOf(array, Math.max(4, size * 2));
        }
        array[size++] = element;
        // Raising modCount lets AbstractList's iterators throw ConcurrentModificationException
        // when add runs during an iteration.
        modCount++;
        return true;
    }

    @Override
    public Object get(int index) {
        // Only the first size slots hold elements. Slots past size exist in the array but are out
        // of range here.
        if (index < 0 || index >= size) {
            throw new IndexOutOfBoundsException("Index " + index + ", size " + size);
        }
        return array[index];
    }

    @Override
    public int size() {
        return size;
    }
}
