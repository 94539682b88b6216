/*
 * Stand-in for Realm's class of the same name (see io.realm.Realm). Conditions join with AND, which
 * binds tighter than or(); beginGroup() and endGroup() bracket conditions.
 */
package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.Objects;
import java.util.function.Predicate;

public class RealmQuery<E extends RealmObject> {
    private final Class<E> type;
    private final List<E> source;
    /** Open groups, innermost first; a group is a list of OR-ed terms, a term AND-ed conditions. */
    private final Deque<List<List<Predicate<E>>>> groups = new ArrayDeque<>();

    RealmQuery(Class<E> type, List<E> source) {
        this.type = type;
        this.source = source;
        groups.push(newGroup());
    }

    /**
     * Only String fields can be compared here, whereas Realm's RealmQuery also compares numbers,
     * booleans and dates and takes a Case option.
     */
    public RealmQuery<E> equalTo(String fieldName, String value) {
        Field field = Store.field(type, fieldName);
        return add(object -> Objects.equals(Store.read(field, object), value));
    }

    public RealmQuery<E> or() {
        groups.peek().add(new ArrayList<>());
        return this;
    }

    public RealmQuery<E> beginGroup() {
        groups.push(newGroup());
        return this;
    }

    public RealmQuery<E> endGroup() {
        if (groups.size() == 1) {
            throw new IllegalStateException("endGroup() without beginGroup()");
        }
        List<List<Predicate<E>>> group = groups.pop();
        return add(object -> matches(group, object));
    }

    public E findFirst() {
        List<E> found = find();
        return found.isEmpty() ? null : found.get(0);
    }

    public RealmResults<E> findAll() {
        // These results are a list fixed when the query runs, not Realm's live results that update
        // as the data changes.
        return new RealmResults<>(type, find());
    }

    private List<E> find() {
        if (groups.size() != 1) {
            throw new IllegalStateException("beginGroup() without endGroup()");
        }
        List<E> found = new ArrayList<>();
        for (E object : source) {
            if (matches(groups.peek(), object)) {
                found.add(object);
            }
        }
        return found;
    }

    private RealmQuery<E> add(Predicate<E> condition) {
        List<List<Predicate<E>>> group = groups.peek();
        group.get(group.size() - 1).add(condition);
        return this;
    }

    private static <E> List<List<Predicate<E>>> newGroup() {
        List<List<Predicate<E>>> group = new ArrayList<>();
        group.add(new ArrayList<>());
        return group;
    }

    private static <E> boolean matches(List<List<Predicate<E>>> group, E object) {
        for (List<Predicate<E>> term : group) {
            if (term.stream().allMatch(condition -> condition.test(object))) {
                return true;
            }
        }
        return false;
    }
}
