/*
 * Walks a segmented concurrent map from its last segment to its first, reading each table from the
 * last bucket down and following each bucket's chain. The upcoming element is prepared ahead of
 * time in nextExt, which is null once the map is exhausted. hasNext only checks that field, and
 * nextNode hands the element out and then prepares the following one. kind selects whether next
 * yields the key, the value or the entry wrapper, and remove deletes the last returned key through
 * the map.
 */
package unnamed;

import java.util.Iterator;
import java.util.concurrent.atomic.AtomicReferenceArray;

public final class EntryIterator implements Iterator {
    public Segment currentSegment;
    public MapEntryRef lastReturned;
    /**
     * Index of the next segment to load, counting down; it is below 0 once every segment has been
     * taken.
     */
    public int segmentIndex;
    public AtomicReferenceArray table;
    /**
     * Next bucket of table to read, counting down; -1 means the current table is used up.
     */
    public int entryIndex;
    /**
     * Chain node last read from the table; advanceInChain continues along its chain from here.
     */
    public MapEntry nextEntry;
    public MapEntryRef nextExt;
    public final ConcurrentMap map;
    public final byte kind;

    /**
     * Tries the rest of the current chain first, then the remaining buckets of the current table,
     * and then earlier segments. Segments whose count is 0 are skipped without reading their
     * table. nextExt is cleared first, so if nothing is found hasNext turns false.
     */
    public final void advanceToNext() {
        this.nextExt = null;
        if (!this.advanceInChain() && !this.advanceSegment()) {
            while (this.segmentIndex >= 0) {
                Segment[] segments = this.map.segments;
                int index = this.segmentIndex--;
                this.currentSegment = segments[index];
                if (this.currentSegment.count != 0) {
                    this.table = this.currentSegment.table;
                    this.entryIndex = this.table.length() - 1;
                    if (this.advanceSegment()) {
                        return;
                    }
                }
            }
        }

    }

    /**
     * Wraps an entry whose key is non-null as the prepared element and returns true; entries with
     * a null key are passed over. The segment's afterRead runs in either case because it sits in
     * the finally block.
     */
    public final boolean tryAdvanceTo(MapEntry mapEntry) {
        ConcurrentMap owner = this.map;

        try {
            Object key = mapEntry.getKey();
            ValueStrength strength;
            if (mapEntry.getKey() != null) {
                strength = ValueStrength.VALUE;
            } else {
                strength = null;
            }
            if (strength == null) {
                return false;
            }

            this.nextExt = new MapEntryRef(owner, key, strength);
        } finally {
            this.currentSegment.afterRead();
        }

        return true;
    }

    /**
     * Reads buckets downward from entryIndex. For each non-empty bucket it tries the head entry
     * and then the rest of its chain. Returns false once the index drops below 0.
     */
    public final boolean advanceSegment() {
        MapEntry entry;
        do {
            int index = this.entryIndex;
            if (index < 0) {
                return false;
            }
            AtomicReferenceArray entries = this.table;
            // The index is decremented before the read, so the next call resumes at the next lower
            // bucket.
            this.entryIndex = index - 1;
            this.nextEntry = entry = (MapEntry) entries.get(index);
        } while (entry == null || !this.tryAdvanceTo(entry) && !this.advanceInChain());
        return true;
    }

    /**
     * Steps along the chain from nextEntry. Returns true at the first entry that is accepted, and
     * false at the end of the chain or when there is no chain.
     */
    public final boolean advanceInChain() {
        MapEntry entry = this.nextEntry;
        if (entry != null) {
            while (true) {
                this.nextEntry = entry.getNext();
                MapEntry next = this.nextEntry;
                if (next == null) {
                    return false;
                }
                if (this.tryAdvanceTo(next)) {
                    return true;
                }
                entry = this.nextEntry;
            }
        }
        return false;
    }

    @Override
    public final boolean hasNext() {
        return this.nextExt != null;
    }

    public final Object nextValue() {
        return this.nextNode();
    }

    @Override
    public final Object next() {
        // kind 1 yields the key, kind 2 yields the value, and any other kind yields the entry
        // wrapper itself.
        switch (this.kind) {
            case 1:
                return this.nextNode().key;
            case 2:
                return this.nextNode().value;
            default:
                return this.nextValue();
        }
    }

    @Override
    public final void remove() {
        // nextNode sets lastReturned and this method clears it, so two removes without a next in
        // between fail this check.
        Checks.checkState("no calls to next() since the last call to remove()", this.lastReturned != null);
        Object key = this.lastReturned.key;
        this.map.remove(key);
        this.lastReturned = null;
    }

    /**
     * Records the prepared element for remove before advancing, because advancing overwrites
     * nextExt. When nothing is prepared, Failures.noSuchElement is called.
     */
    public final MapEntryRef nextNode() {
        MapEntryRef current = this.nextExt;
        if (current != null) {
            this.lastReturned = current;
            this.advanceToNext();
            return this.lastReturned;
        } else {
            Failures.noSuchElement();
            return null;
        }
    }

    public EntryIterator(ConcurrentMap map, byte kind) {
        this.kind = kind;
        this.map = map;
        // With entryIndex at -1 and no chain node, the first advanceToNext skips the table scan
        // and starts by loading the last segment.
        this.segmentIndex = this.map.segments.length - 1;
        this.entryIndex = -1;
        this.advanceToNext();
    }

}
