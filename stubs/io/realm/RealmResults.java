/*
 * Stand-in for Realm's class of the same name (see io.realm.Realm): the objects a query found.
 */
package io.realm;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

public class RealmResults<E extends RealmObject> extends AbstractList<E> {
    private final Class<E> type;
    private final List<E> found;

    RealmResults(Class<E> type, List<E> found) {
        this.type = type;
        this.found = found;
    }

    @Override
    public E get(int index) {
        return found.get(index);
    }

    @Override
    public int size() {
        return found.size();
    }

    /** A query over these results only. */
    public RealmQuery<E> where() {
        return new RealmQuery<>(type, found);
    }

    public boolean deleteAllFromRealm() {
        for (E object : new ArrayList<>(found)) {
            object.deleteFromRealm();
        }
        return !found.isEmpty();
    }
}
