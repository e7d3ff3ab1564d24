/*
 * Keeps the capacity smallest elements by comparator, batching work in a buffer twice that size.
 * add appends candidates, and when the buffer fills, prune cuts it back to capacity by
 * partition-based selection and recomputes the threshold. getTopK sorts, trims and returns a copy.
 */
package unnamed;

import apkmanager.stringen.v1.StringDecryptor;

import java.math.RoundingMode;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import javax.annotation.CheckForNull;

public final class TopKCollector<T> {

    public final int capacity;
    public final Comparator<? super T> comparator;
    public final T[] buffer;
    public int bufferSize;
    /**
     * Holds the largest kept element while filling and after each prune. It stays fixed between
     * prunes, so values accepted in that time may still be cut. It is null only while the
     * collector is empty.
     */
    @CheckForNull
    public T threshold;

    public TopKCollector(Comparator<? super T> comparator, int capacity) {
        this.comparator = Checks.checkNotNull(comparator,StringDecryptor.decrypt("").intern());
        this.capacity = capacity;
        Checks.checkArgument(capacity >= 0,StringDecryptor.decrypt("").intern(), capacity);
        // Keeps 2 × capacity within int range for the buffer length.
        Checks.checkArgument(capacity <= Integer.MAX_VALUE / 2,StringDecryptor.decrypt("").intern(), capacity);

        @SuppressWarnings("unchecked")
        T[] tmp = (T[]) new Object[IntArithmetic.saturatedMultiply(capacity, 2)];
        this.buffer = tmp;
        this.bufferSize = 0;
        this.threshold = null;
    }

    public static <T extends Object> TopKCollector<T> of(
            int k, Comparator<? super T> comparator) {
        return new TopKCollector<>(comparator, k);
    }

    public void add(T value) {
        if (capacity == 0) {
            return;
        }

        if (bufferSize == 0) {
            buffer[0] = value;
            threshold = value;
            bufferSize = 1;
        } else if (bufferSize < capacity) {
            buffer[bufferSize++] = value;
            if (comparator.compare(value, Nullness.assumeNonNull(threshold)) > 0) {
                threshold = value;
            }
        } else if (comparator.compare(value, Nullness.assumeNonNull(threshold)) < 0) {
            buffer[bufferSize++] = value;
            // Capacity is at least 1 here, so reaching 2 × capacity prunes before the buffer can
            // overflow.
            if (bufferSize == 2 * capacity) {
                prune();
            }
        }
    }

    public void addAll(Iterator<? extends T> elements) {
        while (elements.hasNext()) {
            add(elements.next());
        }
    }

    /**
     * Uses the Lomuto scheme: the pivot is parked at right, strictly smaller elements are swapped
     * forward, and the pivot is placed at the returned index, so equal values end up after it.
     */
    public final int partition(int left, int right, int pivotIndex) {
        T pivotValue = Nullness.assumeNonNull(buffer[pivotIndex]);
        buffer[pivotIndex] = buffer[right];
        int pivotNewIndex = left;
        for (int i = left; i < right; i++) {
            if (comparator.compare(Nullness.assumeNonNull(buffer[i]), pivotValue) < 0) {
                swap(pivotNewIndex, i);
                pivotNewIndex++;
            }
        }
        buffer[right] = buffer[pivotNewIndex];
        buffer[pivotNewIndex] = pivotValue;
        return pivotNewIndex;
    }

    public final void swap(int i, int j) {
        T value = buffer[i];
        buffer[i] = buffer[j];
        buffer[j] = value;
    }

    /**
     * Sorts the live slots in place; if more than capacity are held, it clears the tail and resets
     * threshold to the last kept element.
     */
    public List<T> getTopK() {
        Arrays.sort(buffer, 0, bufferSize, comparator);
        if (bufferSize > capacity) {
            Arrays.fill(buffer, capacity, buffer.length, null);
            bufferSize = capacity;
            threshold = buffer[capacity - 1];
        }
        return Collections.unmodifiableList(Arrays.asList(Arrays.copyOf(buffer, bufferSize)));
    }

    // Quickselect the smallest capacity elements to the front, falling back to a sort after too many rounds.
    public final void prune() {
        int left = 0;
        int right = 2 * capacity - 1;

        int minThresholdPosition = 0;
        int iterations = 0;
        // The limit is three times ceil(log2(2k - 1)): capacity 4 gives right 7, log2 rounded up
        // is 3, so 9 rounds are allowed.
        int maxIterations = IntArithmetic.log2(right - left, RoundingMode.CEILING) * 3;

        while (left < right) {
            int pivotIndex = (left + right + 1) >>> 1;
            int pivotNewIndex = partition(left, right, pivotIndex);

            if (pivotNewIndex > capacity) {
                right = pivotNewIndex - 1;
            } else if (pivotNewIndex < capacity) {
                // Stepping past left ensures progress. All slots before minThresholdPosition are
                // below the pivot at that slot, so the new maximum lies between there and capacity
                // - 1.
                left = Math.max(pivotNewIndex, left + 1);
                minThresholdPosition = pivotNewIndex;
            } else {
                // With the pivot at index capacity, every slot before it is smaller, so those
                // slots hold the smallest capacity elements.
                break;
            }
            iterations++;

            if (iterations >= maxIterations) {
                Arrays.sort(buffer, left, right + 1, comparator);
                break;
            }
        }
        bufferSize = capacity;

        threshold = Nullness.assumeNonNull(buffer[minThresholdPosition]);
        for (int i = minThresholdPosition + 1; i < capacity; i++) {
            if (comparator.compare(Nullness.assumeNonNull(buffer[i]), Nullness.assumeNonNull(threshold))
                    > 0) {
                threshold = buffer[i];
            }
        }
    }
}
