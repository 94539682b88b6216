/*
 * Stand-in for Realm's class of the same name (see io.realm.Realm): the stored tables as a migration
 * sees them, before any model class reads them.
 */
package io.realm;

public class DynamicRealm {
    private final Store store;

    DynamicRealm(Store store) {
        this.store = store;
    }

    public RealmSchema getSchema() {
        return new RealmSchema(store);
    }
}
