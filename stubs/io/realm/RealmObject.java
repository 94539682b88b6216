/*
 * Stand-in for Realm's class of the same name (see io.realm.Realm): the base of the stored model
 * classes. An object is managed once Realm has made or found it; what its setters change is stored
 * when the transaction commits.
 */
package io.realm;

public abstract class RealmObject {
    transient Store store;

    public final void deleteFromRealm() {
        if (store == null) {
            throw new IllegalStateException("This object is not managed by Realm, or was deleted.");
        }
        store.delete(this);
    }
}
