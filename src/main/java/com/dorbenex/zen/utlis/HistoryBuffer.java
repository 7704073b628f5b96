package com.dorbenex.zen.utlis;

import android.support.annotation.Nullable;

import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * HistoryBuffer keeps the most recent items, newest first, and drops the oldest item when full.
 *
 * Uses CopyOnWriteArrayList so can be used by multiple threads.
 */
public class HistoryBuffer<T> implements Iterable<T> {

    /**
     * Index 0 holds the newest item and the last index the oldest.
     */
    private volatile CopyOnWriteArrayList<T> items;
    private int maxSize;

    public HistoryBuffer() {
        maxSize = 4; // default size
        items = new CopyOnWriteArrayList<>();
    }

    /**
     * A size of zero or less never matches items.size() in add, so the buffer then grows without
     * limit.
     */
    public HistoryBuffer(int maxsize) {
        this();
        this.maxSize = maxsize;
    }


    public static void main(String[] args) {
        System.out.println("--list--");
        HistoryBuffer<String> buff = new HistoryBuffer<>(4);

        System.out.println("--get empty and full--");
        System.out.println("isEmpty:\t" + buff.isEmpty());
        System.out.println("isFull :\t" + buff.isFull());

        System.out.println("--get two newest items--");
        System.out.println("1st newest:\t" + buff.getNewestItem());
        System.out.println("2nd newest:\t" + buff.getSecondNewestItem());

        System.out.println("--adding items--");
        buff.add("old-est-est");
        buff.add("old-est");

        System.out.println("--get empty and full--");
        System.out.println("isEmpty:\t" + buff.isEmpty());
        System.out.println("isFull :\t" + buff.isFull());

        buff.add("old");
        buff.add("new");

        System.out.println("--iterate--");
        Iterator<String> it0 = buff.getIterator();
        while (it0.hasNext()) {
            String value = it0.next();
            System.out.println(value);
        }

        buff.add("new-est");

        System.out.println("--iterate--");
        Iterator<String> it1 = buff.getIterator();
        while (it1.hasNext()) {
            String value = it1.next();
            System.out.println(value);
        }

        System.out.println("--get two newest items--");
        System.out.println("1st newest:\t" + buff.getNewestItem());
        System.out.println("2nd newest:\t" + buff.getSecondNewestItem());

        System.out.println("--resizing--");
        System.out.println("new size:" + buff.resize(6));

        System.out.println("--get empty and full--");
        System.out.println("isEmpty:\t" + buff.isEmpty());
        System.out.println("isFull :\t" + buff.isFull());

        buff.add("new-est-est");
        buff.add("new-est-est-est");
        buff.add("new-est-est-est-est");

        System.out.println("--iterate--");
        Iterator<String> it2 = buff.getIterator();
        while (it2.hasNext()) {
            String value = it2.next();
            System.out.println(value);
        }

        System.out.println("--get two oldest items--");
        System.out.println("1st oldest:\t" + buff.getOldestItem());
        System.out.println("2nd oldest:\t" + buff.getSecondOldestItem());

        System.out.println("--clear--");
        buff.clear();
        System.out.println("isEmpty:\t" + buff.isEmpty());
        System.out.println("isFull :\t" + buff.isFull());

    }

    /**
     * After shrinking with resize, the oldest items are dropped down to maxSize. Each add copies
     * the array, so cost grows with capacity.
     */
    public synchronized void add(T elem) {
        while ( maxSize > 0 && items.size() >= maxSize ) {
            items.remove(items.size()-1);  // drop the oldest item
        }
        items.add(0, elem);               // prepend elem to the front
    }

    public void clear() {
        items.clear();
    }

    /**
     * iterators for a CopyOnWriteArrayList will not throw ConcurrentModificationException even when adding and removing from the main collection.
     * Returns a snapshot iterator, newest item first.
     */
    public Iterator<T> getIterator() {
        return this.items.iterator();
    }

    @Override
    public Iterator<T> iterator() {
        return this.getIterator();
    }

    /**
     * The current capacity of the buffer. Mostly for resizing.
     *
     * @return The current capacity of the buffer.
     */
    public int getMaxSize() {
        return this.maxSize;
    }

    /**
     * Returns the newest value in the buffer, or null if there is none.
     *
     * @return The value.
     */
    @Nullable
    public T getNewestItem() {
        T val = null;
        try {
            // get on an empty list throws, which is turned into a null return.
            val = this.items.get(0);
        } catch (Exception ex) {
            // ignore exceptions
        }
        return val;
    }

    /**
     * Returns the 2nd newest value in the buffer, or null if there is none.
     *
     * @return The value.
     */
    @Nullable
    public T getSecondNewestItem() {
        T val = null;
        try {
            val = this.items.get(1);
        } catch (Exception ex) {
            // ignore exceptions
        }
        return val;
    }

    /**
     * Returns the oldest value used in the buffer.
     *
     * @return The value.
     */
    public T getOldestItem() {
        T val = null;
        try {
            // On an empty list this is get(-1), which throws and gives null; with one item the
            // second-oldest lookup likewise gives null.
            val = this.items.get(items.size() - 1);
        } catch (Exception ex) {
            // ignore exceptions
        }
        return val;
    }

    /**
     * Returns the 2nd oldest value used in the buffer.
     *
     * @return The value.
     */
    public T getSecondOldestItem() {
        T val = null;
        try {
            val = this.items.get(items.size() - 2);
        } catch (Exception ex) {
            // ignore exceptions
        }
        return val;
    }

    /**
     * Returns the number of items currently stored in this buffer.
     *
     * @return The number.
     */
    public int getSize() {
        return this.items.size();
    }

    /**
     * Returns true if the size of this buffer is 0.
     *
     * @return True if empty.
     */
    public boolean isEmpty() {
        return this.items.size() == 0;
    }

    /**
     * Returns true if the size of this buffer is equal to the capacity of this buffer.
     *
     * @return True if full.
     */
    public boolean isFull() {
        return this.items.size() == this.maxSize;
    }

    /**
     * Changes the capacity of the buffer, keeping the current contents.
     *
     * @return The new capacity of the buffer.
     */
    public synchronized int resize(int newMaxSize) {
        // Existing items are kept even when newMaxSize is smaller than the current size until the
        // next add drops the oldest. Example: 4 items resized to 2 still holds 4, then 2 after an add.
        this.items = new CopyOnWriteArrayList<>(items);
        this.maxSize = newMaxSize;
        return newMaxSize;
    }
}
