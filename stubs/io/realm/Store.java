/*
 * Part of the Realm stand-in (see io.realm.Realm): one realm file, kept in memory while the process
 * lives and written whole, as JSON, when a write transaction commits. The file holds the schema
 * version and, for each stored class, its field names and its rows.
 */
package io.realm;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import io.realm.annotations.PrimaryKey;
import io.realm.annotations.Required;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.locks.ReentrantLock;

final class Store {
    private static final Gson GSON = new Gson();

    static final class Table {
        final Set<String> fields = new LinkedHashSet<>();
        /** The rows as last stored; a migration works on these. */
        List<JsonObject> raw = new ArrayList<>();
        /** The rows as objects, made from raw when a model class first reads the table. */
        List<RealmObject> rows;
    }

    final Map<String, Table> tables = new HashMap<>();
    private final File file;
    private final long version;
    private final ReentrantLock writeLock = new ReentrantLock();
    private Map<Table, List<RealmObject>> undoRows;
    private Map<RealmObject, JsonObject> undoValues;

    Store(File file, RealmConfiguration config) {
        this.file = file;
        version = config.schemaVersion;
        if (file.exists()) {
            long stored = load();
            if (stored > version) {
                throw new IllegalArgumentException("Provided schema version " + version
                        + " is less than last set version " + stored + ".");
            }
            if (stored < version) {
                if (config.migration == null) {
                    throw new IllegalStateException("Migration is required: " + file.getName()
                            + " is at schema version " + stored + ", not " + version + ".");
                }
                config.migration.migrate(new DynamicRealm(this), stored, version);
            }
        }
        save();
    }

    private long load() {
        try (Reader reader = new FileReader(file)) {
            JsonObject root = GSON.fromJson(reader, JsonObject.class);
            for (Map.Entry<String, JsonElement> entry : root.getAsJsonObject("tables").entrySet()) {
                Table table = new Table();
                JsonObject stored = entry.getValue().getAsJsonObject();
                for (JsonElement field : stored.getAsJsonArray("fields")) {
                    table.fields.add(field.getAsString());
                }
                for (JsonElement row : stored.getAsJsonArray("rows")) {
                    table.raw.add(row.getAsJsonObject());
                }
                tables.put(entry.getKey(), table);
            }
            return root.get("schemaVersion").getAsLong();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * Rows are rebuilt from the objects' current field values. A setter called outside a
     * transaction, which Realm rejects, is therefore stored by the next commit of any transaction.
     */
    private synchronized void save() {
        JsonObject all = new JsonObject();
        for (Map.Entry<String, Table> entry : tables.entrySet()) {
            Table table = entry.getValue();
            if (table.rows != null) {
                table.raw = new ArrayList<>();
                for (RealmObject row : table.rows) {
                    table.raw.add(GSON.toJsonTree(row).getAsJsonObject());
                }
            }
            JsonObject stored = new JsonObject();
            stored.add("fields", GSON.toJsonTree(table.fields));
            JsonArray rows = new JsonArray();
            table.raw.forEach(rows::add);
            stored.add("rows", rows);
            all.add(entry.getKey(), stored);
        }
        JsonObject root = new JsonObject();
        root.addProperty("schemaVersion", version);
        root.add("tables", all);
        File written = new File(file.getPath() + ".new");
        try (Writer writer = new FileWriter(written)) {
            GSON.toJson(root, writer);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        if (!written.renameTo(file)) {
            throw new UncheckedIOException(new IOException("Could not write " + file));
        }
    }

    /** The class's rows; the first read checks that the stored fields are the class's fields. */
    @SuppressWarnings("unchecked")
    synchronized <E extends RealmObject> List<E> rows(Class<E> type) {
        Table table = tables.get(type.getSimpleName());
        if (table == null) {
            table = new Table();
            for (Field field : fields(type)) {
                table.fields.add(field.getName());
            }
            tables.put(type.getSimpleName(), table);
        }
        if (table.rows == null) {
            // A migration is needed here only for fields the class has but the file lacks, and
            // this is checked once per table while the process lives; Realm also asks for one when
            // a stored field was removed or changed type.
            for (Field field : fields(type)) {
                if (!table.fields.contains(field.getName())) {
                    throw new IllegalStateException("Migration is required: field '" + field.getName()
                            + "' of " + type.getSimpleName() + " is not in " + file.getName() + ".");
                }
            }
            List<RealmObject> rows = new CopyOnWriteArrayList<>();
            for (JsonObject row : table.raw) {
                RealmObject object = GSON.fromJson(row, type);
                object.store = this;
                rows.add(object);
            }
            table.rows = rows;
        }
        // Every Realm instance on every thread gets this same list and these same objects, whereas
        // Realm confines objects to the thread that read them and throws when another thread uses
        // them.
        return (List<E>) table.rows;
    }

    <E extends RealmObject> E create(Class<E> type, Object primaryKeyValue) {
        checkInTransaction();
        List<E> rows = rows(type);
        Field key = null;
        for (Field field : fields(type)) {
            if (field.isAnnotationPresent(PrimaryKey.class)) {
                key = field;
            }
        }
        if (key == null) {
            throw new IllegalArgumentException(type.getSimpleName() + " has no primary key.");
        }
        if (primaryKeyValue == null && key.isAnnotationPresent(Required.class)) {
            throw new IllegalArgumentException("The primary key of " + type.getSimpleName() + " may not be null.");
        }
        for (E row : rows) {
            if (Objects.equals(read(key, row), primaryKeyValue)) {
                throw new IllegalArgumentException("Primary key value already exists: " + primaryKeyValue);
            }
        }
        try {
            E object = type.getDeclaredConstructor().newInstance();
            key.set(object, primaryKeyValue);
            object.store = this;
            rows.add(object);
            return object;
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Could not create " + type.getSimpleName(), e);
        }
    }

    void delete(RealmObject object) {
        checkInTransaction();
        rows(object.getClass()).remove(object);
        object.store = null;
    }

    void begin() {
        if (writeLock.isHeldByCurrentThread()) {
            throw new IllegalStateException("The Realm is already in a write transaction.");
        }
        writeLock.lock();
        undoRows = new HashMap<>();
        undoValues = new IdentityHashMap<>();
        synchronized (this) {
            for (Table table : tables.values()) {
                if (table.rows != null) {
                    undoRows.put(table, new ArrayList<>(table.rows));
                    for (RealmObject row : table.rows) {
                        undoValues.put(row, GSON.toJsonTree(row).getAsJsonObject());
                    }
                }
            }
        }
    }

    void commit() {
        checkInTransaction();
        try {
            save();
        } finally {
            undoRows = null;
            undoValues = null;
            writeLock.unlock();
        }
    }

    /** Puts back every row and value as they were when the transaction began. */
    synchronized void cancel() {
        checkInTransaction();
        for (Table table : tables.values()) {
            List<RealmObject> before = undoRows.get(table);
            table.rows = before == null ? null : new CopyOnWriteArrayList<>(before);
        }
        for (Map.Entry<RealmObject, JsonObject> entry : undoValues.entrySet()) {
            RealmObject row = entry.getKey();
            for (Field field : fields(row.getClass())) {
                JsonElement value = entry.getValue().get(field.getName());
                try {
                    field.set(row, value == null ? null : GSON.fromJson(value, field.getGenericType()));
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
            row.store = this;
        }
        undoRows = null;
        undoValues = null;
        writeLock.unlock();
    }

    boolean inTransaction() {
        return writeLock.isHeldByCurrentThread();
    }

    private void checkInTransaction() {
        if (!inTransaction()) {
            throw new IllegalStateException("Changing Realm data can only be done from inside a transaction.");
        }
    }

    static List<Field> fields(Class<?> type) {
        List<Field> fields = new ArrayList<>();
        for (Field field : type.getDeclaredFields()) {
            if (!Modifier.isStatic(field.getModifiers()) && !Modifier.isTransient(field.getModifiers())) {
                field.setAccessible(true);
                fields.add(field);
            }
        }
        return fields;
    }

    static Field field(Class<?> type, String name) {
        for (Field field : fields(type)) {
            if (field.getName().equals(name)) {
                return field;
            }
        }
        throw new IllegalArgumentException("Invalid field name: '" + name + "' is not a field of " + type.getSimpleName() + ".");
    }

    static Object read(Field field, Object object) {
        try {
            return field.get(object);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
