/*
 * Routes events to subscribers by key. Each observe call registers a new PublishSubject in a
 * per-key list and returns it, and publishTo calls onNext on every subject in that key's list.
 * publish uses the event's class name as its key, so it reaches observers registered with that
 * name string. removeObserver drops one subject and removes the key once its list is empty; clear
 * drops them all.
 */
package com.renrofen.util;

import androidx.annotation.NonNull;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class RxBus {
    private static final String TAG = "RxBus";
    private static RxBus instance;

    public final boolean enabled;
    private ConcurrentHashMap<Object, List<Subject>> subjects;

    public RxBus() {
        enabled = false;
        subjects = new ConcurrentHashMap<>();
    }

    /**
     * Lazily creates one shared instance under the class lock; the public constructor still allows
     * separate buses.
     */
    public static synchronized RxBus getInstance() {
        if (null == instance) {
            instance = new RxBus();
        }
        return instance;
    }

    /**
     * These helpers treat null the same as an empty value.
     */
    public static boolean isEmpty(CharSequence c) {
        return c == null || c.length() <= 0;
    }

    public static boolean isEmpty(Collection collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isEmpty(Map collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isEmpty(int[] ints) {
        return ints == null || ints.length <= 0;
    }

    public static boolean isEmpty(Object[] objects) {
        return (objects == null || objects.length <= 0);
    }

    /**
     * The map is concurrent, and each list is a copy-on-write list.
     */
    private <T> Observable<T> createSubject(@NonNull Object event) {
        // If another thread inserted a list for this key first, putIfAbsent returns that list and
        // it is used instead, so no registration is lost.
        List<Subject> exsitSubjects = subjects.get(event);
        if (null == exsitSubjects) {
            List<Subject> created = new CopyOnWriteArrayList<>();
            exsitSubjects = subjects.putIfAbsent(event, created);
            if (null == exsitSubjects) {
                exsitSubjects = created;
            }
        }
        Subject<T> subject = PublishSubject.create();
        exsitSubjects.add(subject);
        return subject;
    }

    /**
     * Empties each list before the map, so subjects are forgotten without being completed and
     * their subscribers simply stop receiving events.
     */
    public void clear() {

        Iterator iterator = this.subjects.keySet().iterator();

        while (iterator.hasNext()) {
            Object eventKey = iterator.next();
            List<Subject> list = this.subjects.get(eventKey);
            if (list != null) {
                list.clear();
            }
        }

        this.subjects.clear();
    }

    public boolean hasSubscriber(Object eventKey) {
        // True only while the key still has a list; removeObserver deletes the list once it is
        // empty, and clear deletes all of them.
        return this.subjects.size() > 0 && this.subjects.get(eventKey) != null;
    }

    public void publish(@NonNull Object event) {
        publishTo(event.getClass().getName(), event);
    }

    public void publishTo(@NonNull Object eventKey, @NonNull Object event) {

        ConcurrentHashMap<Object, List<Subject>> subjects = this.subjects;
        if (subjects == null) {
            return;
        }

        List<Subject> list = subjects.get(eventKey);
        boolean empty = isEmpty(list);
        if (empty) {
            return;
        }

        // The copy-on-write iterator walks a snapshot, so subjects added or removed during
        // delivery do not affect this pass.
        Iterator iterator = list.iterator();

        while (iterator.hasNext()) {
            // Each stored Subject is also an Observer, so onNext pushes the event to its current
            // subscribers; a subject with none drops it.
            Observer observer = (Observer) iterator.next();
            if (observer != null) {
                observer.onNext(event);
            }

        }

    }

    public <T> Observable<T> observe(@NonNull Object eventKey) {
        return createSubject(eventKey);
    }

    public void removeObserver(@NonNull Object tag, @NonNull Observable<?> observable) {
        List<Subject> list = subjects.get(tag);

        if (list != null) {
            list.remove(observable);
            if (isEmpty(list)) {
                subjects.remove(tag);
            }

            if (observable != null && !observable.subscribe().isDisposed()) {
                observable.subscribe().dispose();
            }
        }
    }

}
