/*
 * Stand-in for Realm's interface of the same name (see io.realm.Realm).
 */
package io.realm;

public interface RealmMigration {
    void migrate(DynamicRealm realm, long oldVersion, long newVersion);
}
