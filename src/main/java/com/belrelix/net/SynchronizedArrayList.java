/*
 * Wraps an ArrayList so that every List call runs while holding the wrapper's own monitor. It also
 * adds isFull, which compares the current size with a capacity fixed at construction.
 */
package com.belrelix.net;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

public class SynchronizedArrayList<T> implements List<T> {

    private List<T> list;
    private int maxCount;

    /**
     * Pre-fills maxCount null slots, so a new list already has size maxCount and isFull returns
     * true. With maxCount 3 the list is [null, null, null]; set(1, x) fills a slot, while add(x)
     * grows it to size 4.
     */
    public SynchronizedArrayList(int maxCount) {
        this.list = new ArrayList<T>();
        this.maxCount = maxCount;
        for(int i=0; i < maxCount; i++) {
            this.list.add(null);
        }
    }

    @Override
    public boolean add(T object) {
        // Locks on this, so outside code can hold synchronized (list) to make a sequence of calls
        // atomic.
        synchronized(this) {
            return list.add(object);
        }
    }

    /**
     * Checks only the size, not how many slots are null. add never refuses an element, so size can
     * exceed maxCount.
     */
    public boolean isFull() {
        synchronized (this) {
            if(list.size() >= maxCount) {
                return true;
            }
            else {
                return false;
            }
        }
    }

    @Override
    public void clear() {
        synchronized(this) {
            list.clear();
        }
    }

    @Override
    public void add(int location, T object) {
        synchronized (this) {
            list.add(location, object);
        }
    }

    @Override
    public boolean addAll(int location, Collection<? extends T> collection) {
        synchronized (this) {
            return list.addAll(location, collection);
        }
    }

    @Override
    public boolean addAll(Collection<? extends T> collection) {
        synchronized (this) {
            return list.addAll(collection);
        }
    }

    @Override
    public boolean contains(Object object) {
        synchronized (this) {
            return list.contains(object);
        }
    }

    @Override
    public boolean containsAll(Collection<?> collection) {
        synchronized (this) {
            return list.containsAll(collection);
        }
    }

    @Override
    public T get(int location) {
        synchronized (this) {
            return list.get(location);
        }
    }

    @Override
    public int indexOf(Object object) {
        synchronized (this) {
            return list.indexOf(object);
        }
    }

    @Override
    public boolean isEmpty() {
        synchronized (this) {
            return list.isEmpty();
        }
    }

    @Override
    public Iterator<T> iterator() {
        synchronized (this) {
            // The iterator is a live view of the inner list, and the lock is released on return.
            // Callers iterating while other threads modify the list must hold synchronized (list)
            // for the whole loop.
            return list.iterator();
        }
    }

    @Override
    public int lastIndexOf(Object object) {
        synchronized (this) {
            return list.lastIndexOf(object);
        }
    }

    @Override
    public ListIterator<T> listIterator() {
        synchronized (this) {
            return list.listIterator();
        }
    }

    @Override
    public ListIterator<T> listIterator(int location) {
        synchronized (this) {
            return list.listIterator(location);
        }
    }

    @Override
    public T remove(int location) {
        synchronized (this) {
            return list.remove(location);
        }
    }

    @Override
    public boolean remove(Object object) {
        synchronized (this) {
            return list.remove(object);
        }
    }

    @Override
    public boolean removeAll(Collection<?> collection) {
        synchronized (this) {
            return list.removeAll(collection);
        }
    }

    @Override
    public boolean retainAll(Collection<?> collection) {
        synchronized (this) {
            return list.retainAll(collection);
        }
    }

    @Override
    public T set(int location, T object) {
        synchronized (this) {
            return list.set(location, object);
        }
    }

    @Override
    public int size() {
        synchronized (this) {
            return list.size();
        }
    }

    @Override
    public List<T> subList(int start, int end) {
        synchronized (this) {
            // Returns a view backed by the inner list; calls on that view do not take this lock.
            return list.subList(start, end);
        }
    }

    @Override
    public Object[] toArray() {
        synchronized (this) {
            return list.toArray();
        }
    }

    @Override
    public <T> T[] toArray(T[] array) {
        synchronized (this) {
            return list.toArray(array);
        }
    }
}
