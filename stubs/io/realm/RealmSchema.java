/*
 * Stand-in for Realm's class of the same name (see io.realm.Realm).
 */
package io.realm;

public class RealmSchema {
    private final Store store;

    RealmSchema(Store store) {
        this.store = store;
    }

    /** The stored class of that name, or null when the file holds none. */
    public RealmObjectSchema get(String className) {
        Store.Table table = store.tables.get(className);
        return table == null ? null : new RealmObjectSchema(className, table);
    }
}
