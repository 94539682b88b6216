/*
 * Stand-in for Realm's class of the same name (see io.realm.Realm): one stored class's fields.
 */
package io.realm;

import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

public class RealmObjectSchema {
    private final String className;
    private final Store.Table table;

    RealmObjectSchema(String className, Store.Table table) {
        this.className = className;
        this.table = table;
    }

    /** Adds the field to the stored class; every stored row gets it, empty. */
    public RealmObjectSchema addField(String fieldName, Class<?> fieldType) {
        if (!table.fields.add(fieldName)) {
            throw new IllegalArgumentException("Field already exists in '" + className + "': " + fieldName);
        }
        for (JsonObject row : table.raw) {
            row.add(fieldName, JsonNull.INSTANCE);
        }
        return this;
    }
}
