/*
 * Holds key-value pairs whose lookups scan from head. The fields head, tail and count are shared
 * by every operation. Removal first walks the weak listeners map, so each live iterator can move
 * its cursor and end markers off the node while its links are still intact, and only then unlinks
 * it. Entries cannot change their value; a key's value is replaced only by removing and re-adding
 * it.
 */
package unnamed;

import apkmanager.stringen.v1.StringDecryptor;

import java.util.Iterator;
import java.util.Map;
import java.util.WeakHashMap;

/*
 * Map backed by a doubly linked list.
 *   - Iteration maintains insertion order.
 *   - Iterators are registered as removal listeners, so they stay valid when entries are removed.
 */
public class IterableMap<K, V> implements Iterable<Map.Entry<K, V>> {
    /**
     * Only the key set is used; the Boolean stored for each iterator is never read.
     */
    public final WeakHashMap<RemovalListener<K, V>, Boolean> listeners = new WeakHashMap<>();
    /**
     * head is the oldest entry and tail the newest, and both are null exactly when the list is
     * empty.
     */
    public Node<K, V> head;
    public Node<K, V> tail;
    /**
     * In this class count changes only in addLast and remove, so size() is constant time rather
     * than a walk of the list.
     */
    public int count = 0;

    public Map.Entry<K, V> eldest() {
        return head;
    }

    public Iterator<Map.Entry<K, V>> descendingIterator() {
        // Starts at tail and ends at head, so entries come newest first.
        DescendingIterator<K, V> iterator = new DescendingIterator<>(tail, head);
        listeners.put(iterator, Boolean.FALSE);
        return iterator;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof IterableMap)) return false;
        IterableMap<K, V> that = (IterableMap<K, V>) o;
        // Sizes are compared first. Entries are then paired in insertion order, so the same
        // entries added in a different order make two maps unequal.
        if (this.size() != that.size()) return false;
        Iterator<Map.Entry<K, V>> ownEntries = this.iterator();
        Iterator<Map.Entry<K, V>> otherEntries = that.iterator();
        while (ownEntries.hasNext() && otherEntries.hasNext()) {
            Map.Entry<K, V> entry = ownEntries.next();
            Object otherEntry = otherEntries.next();
            // Entry equality goes through Node.equals, which compares keys and values rather than
            // node identity.
            if ((entry == null && otherEntry != null) || (entry != null && !entry.equals(otherEntry))) return false;
        }
        return !ownEntries.hasNext() && !otherEntries.hasNext();
    }

    @Override
    public int hashCode() {
        // Summing entry hashes keeps equal maps at equal hashes. For example, keys hashing 1 and 2
        // with values hashing 4 and 4 give (1^4)+(2^4) = 5+6 = 11.
        int hash = 0;
        for (Map.Entry<K, V> i : this) {
            hash += i.hashCode();
        }
        return hash;
    }

    /**
     * Compares with each stored key's equals from head onward, so a lookup costs up to size()
     * steps and the first match in insertion order wins.
     */
    public Node<K, V> find(K key) {
        Node<K, V> node = head;
        while (true) {
            if (node == null) return null;
            if (node.key.equals(key)) return node;
            node = node.next;
        }
    }

    /*
     * Return an iterator from head to tail. It is registered as a removal listener, so it stays
     * valid when entries are removed during iteration.
     */
    @Override
    public Iterator<Map.Entry<K, V>> iterator() {
        // The end node is fixed at creation, so this iterator does not return entries appended
        // after it was made.
        AscendingIterator<K, V> iterator = new AscendingIterator<>(head, tail);
        listeners.put(iterator, Boolean.FALSE);
        return iterator;
    }

    /*
     * Return an iterator that starts before the head and keeps its position when the current
     * entry is removed.
     */
    public HeadIterator forwardIterator() {
        HeadIterator iterator = new HeadIterator();
        listeners.put(iterator, Boolean.FALSE);
        return iterator;
    }

    public Map.Entry<K, V> newest() {
        return tail;
    }

    /**
     * Appends without looking up the key; callers that need unique keys go through putIfAbsent.
     * Existing iterators are not told about additions.
     */
    public Node<K, V> addLast(K key, V value) {
        Node<K, V> node = new Node<>(key, value);
        ++count;
        if (tail == null) {
            head = tail = node;
        } else {
            tail.next = node;
            node.previous = tail;
            tail = node;
        }
        return node;
    }

    /**
     * A present key leaves the map unchanged and its value is returned. After an insertion null is
     * returned, so a stored null value looks the same as a fresh insert.
     */
    public V putIfAbsent(K key, V value) {
        Node<K, V> node = find(key);
        if (node != null) return node.value;
        addLast(key, value);
        return null;
    }

    /*
     * Remove the entry that has key and notify the registered listeners before unlinking it.
     * Return null if the key is absent, otherwise the stored value.
     */
    public V remove(K key) {
        Node<K, V> node = find(key);
        if (node == null) return null;
        // count drops before listeners run, so a listener calling size() already sees the smaller
        // value.
        --count;
        if (!listeners.isEmpty()) {
            // Listeners run while the node still has its next and previous links, which the
            // iterators need to step past it.
            for (RemovalListener<K, V> listener : listeners.keySet()) {
                listener.onNodeRemoved(node);
            }
        }
        Node<K, V> previous = node.previous;
        if (previous != null) previous.next = node.next;
        else head = node.next;
        Node<K, V> next = node.next;
        if (next != null) next.previous = previous;
        else tail = previous;
        node.next = node.previous = null;
        return node.value;
    }

    public int size() {
        return count;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        // Entries appear in insertion order with a separator only between them, so an empty map
        // yields just the opening and closing text.
        builder.append(StringDecryptor._se_v1("").intern());
        for (Iterator<Map.Entry<K, V>> i = iterator(); i.hasNext(); ) {
            builder.append(i.next().toString());
            if (i.hasNext())
                builder.append(StringDecryptor._se_v1("").intern());
        }
        builder.append(StringDecryptor._se_v1("").intern());
        return builder.toString();
    }

    /*
     * Listener for entry removal. Listeners are kept in a WeakHashMap, so they are dropped once
     * nothing else references them.
     */
    public static abstract class RemovalListener<K, V> {
        public abstract void onNodeRemoved(Node<K, V> node);
    }

    /*
     * Node implementation of the doubly linked list.
     */
    public static class Node<K, V> implements Map.Entry<K, V> {
        public final K key;
        public final V value;
        public Node<K, V> next;
        public Node<K, V> previous;

        public Node(K key, V value) {
            this.key = key;
            this.value = value;
        }

        @Override
        public boolean equals(Object o) {
            if (o == this) return true;
            if (!(o instanceof Node)) return false;
            Node that = (Node) o;
            // Two distinct nodes holding equal keys and equal values count as equal.
            return this.key.equals(that.key) && this.value.equals(that.value);
        }

        @Override
        public K getKey() {
            return key;
        }

        @Override
        public V getValue() {
            return value;
        }

        @Override
        public int hashCode() {
            // XOR of key and value hashes follows the usual Map.Entry hash, so equal nodes hash
            // alike.
            return key.hashCode() ^ value.hashCode();
        }

        @Override
        public V setValue(V v) {
            // Values are final, so changing one means removing the entry and adding it again.
            throw new UnsupportedOperationException(StringDecryptor._se_v1("").intern());
        }

        @Override
        public String toString() {
            return key + StringDecryptor._se_v1("").intern() + value;
        }
    }

    /*
     * Ascending iterator, using next as step and head as start, in the order of insertion.
     */
    public static class AscendingIterator<K, V> extends BaseIterator<K, V> {

        public AscendingIterator(Node<K, V> start, Node<K, V> end) {
            super(start, end);
        }

        @Override
        public Node<K, V> reverseStep(Node<K, V> node) {
            return node.previous;
        }

        @Override
        public Node<K, V> step(Node<K, V> node) {
            return node.next;
        }
    }

    /**
     * Walks from newest to oldest by swapping the roles of next and previous relative to
     * AscendingIterator.
     */
    public static class DescendingIterator<K, V> extends BaseIterator<K, V> {

        public DescendingIterator(Node<K, V> start, Node<K, V> end) {
            super(start, end);
        }

        @Override
        public Node<K, V> reverseStep(Node<K, V> node) {
            return node.next;
        }

        @Override
        public Node<K, V> step(Node<K, V> node) {
            return node.previous;
        }

    }

    /*
     * Basic iterator implementation.
     */
    public static abstract class BaseIterator<K, V> extends RemovalListener<K, V> implements Iterator<Map.Entry<K, V>> {
        /**
         * last is the final node this iterator will return, and cursor is the node the next call
         * to next() returns; a null cursor means iteration is over.
         */
        public Node<K, V> last;
        public Node<K, V> cursor;

        public BaseIterator(Node<K, V> start, Node<K, V> end) {
            last = end;
            cursor = start;
        }

        @Override
        public void onNodeRemoved(Node<K, V> node) {
            // With A,B,C iterated ascending, cursor at B and last at C: removing B moves cursor to
            // C. Removing C moves last back to B, so B is returned and iteration ends. A node that
            // is both cursor and last clears both.
            if (last == node && node == cursor) cursor = last = null;
            // last is moved before cursor because advance() compares cursor with last to decide
            // whether to stop.
            if (last == node) last = reverseStep(last);
            if (cursor == node) cursor = advance();
        }

        @Override
        public Map.Entry<K, V> next() {
            Node<K, V> current = cursor;
            cursor = advance();
            return current;
        }

        public abstract Node<K, V> reverseStep(Node<K, V> node);

        public abstract Node<K, V> step(Node<K, V> node);

        /**
         * Returns null once cursor has reached last or last is null, otherwise the neighbour in
         * this iterator's direction.
         */
        public final Node<K, V> advance() {
            Node<K, V> current = cursor;
            Node<K, V> lastNode = last;
            return current != lastNode && lastNode != null ? step(current) : null;
        }

        @Override
        public boolean hasNext() {
            return cursor != null;
        }
    }

    /*
     * Iterator used by forwardIterator(); on removal of the current entry it steps back to the
     * previous one.
     */
    public class HeadIterator extends RemovalListener<K, V> implements Iterator<Map.Entry<K, V>> {
        public Node<K, V> cursor;
        /**
         * True before the first next() call and after every entry up to the cursor was removed; in
         * that state next() returns whatever head is then.
         */
        public boolean beforeStart = true;

        @Override
        public void onNodeRemoved(Node<K, V> node) {
            if (node == cursor) {
                // Stepping back means the following next() lands on the removed node's successor,
                // because previous.next already points past it once the node is unlinked.
                beforeStart = (cursor = cursor.previous) == null;
            }
        }

        @Override
        public Map.Entry<K, V> next() {
            if (beforeStart) {
                beforeStart = false;
                cursor = head;
            } else {
                // Past the tail, next() returns null instead of throwing.
                cursor = cursor != null ? cursor.next : null;
            }
            return cursor;
        }

        @Override
        public boolean hasNext() {
            // After the start, entries appended behind the cursor are still reached, since only
            // cursor.next is checked.
            return beforeStart ? head != null : cursor != null && cursor.next != null;
        }
    }

}
