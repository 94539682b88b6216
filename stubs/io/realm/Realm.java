/*
 * Stand-in for Realm's Java SDK (io.realm). Its served AAR needs Android's native library and a
 * Gradle bytecode transformer, so it cannot run in this build. This replacement has only the members
 * the app calls: a realm is a JSON file in the app's files folder (see Store), opened through a
 * RealmConfiguration, migrated by its RealmMigration when the file's schema version is lower, read
 * with where(..) queries and changed inside write transactions.
 */
package io.realm;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.Closeable;
import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Realm implements Closeable {
    private static final Map<String, Store> OPEN = new HashMap<>();
    private static final ExecutorService ASYNC = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "realm-async");
        thread.setDaemon(true);
        return thread;
    });
    private static Context context;
    private static RealmConfiguration defaultConfiguration;

    private final Store store;

    private Realm(Store store) {
        this.store = store;
    }

    public interface Transaction {
        void execute(Realm realm);

        interface OnSuccess {
            void onSuccess();
        }

        interface OnError {
            void onError(Throwable error);
        }
    }

    public static synchronized void init(Context context) {
        Realm.context = context.getApplicationContext();
    }

    public static synchronized void setDefaultConfiguration(RealmConfiguration configuration) {
        defaultConfiguration = configuration;
    }

    public static synchronized Realm getDefaultInstance() {
        if (defaultConfiguration == null) {
            throw new IllegalStateException("Call Realm.init(Context) and set a default configuration first.");
        }
        return getInstance(defaultConfiguration);
    }

    public static synchronized Realm getInstance(RealmConfiguration configuration) {
        if (context == null) {
            throw new IllegalStateException("Call Realm.init(Context) before opening a realm.");
        }
        File file = new File(context.getFilesDir(), configuration.name);
        Store store = OPEN.get(file.getPath());
        if (store == null) {
            store = new Store(file, configuration);
            OPEN.put(file.getPath(), store);
        }
        return new Realm(store);
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> type) {
        return new RealmQuery<>(type, store.rows(type));
    }

    public <E extends RealmObject> E createObject(Class<E> type, Object primaryKeyValue) {
        return store.create(type, primaryKeyValue);
    }

    public void beginTransaction() {
        store.begin();
    }

    public void commitTransaction() {
        store.commit();
    }

    public void cancelTransaction() {
        store.cancel();
    }

    public boolean isInTransaction() {
        return store.inTransaction();
    }

    /**
     * Runs the transaction on a background thread with its own Realm, as one unit: a throw undoes
     * all of its changes. The outcome comes back on the calling thread's looper, after whatever the
     * transaction itself posted there.
     */
    public void executeTransactionAsync(Transaction transaction, Transaction.OnSuccess onSuccess,
                                        Transaction.OnError onError) {
        Handler caller = new Handler(Looper.myLooper());
        ASYNC.execute(() -> {
            Throwable failure = null;
            store.begin();
            try {
                transaction.execute(new Realm(store));
                store.commit();
            } catch (Throwable error) {
                if (store.inTransaction()) {
                    store.cancel();
                }
                failure = error;
            }
            Throwable outcome = failure;
            caller.post(() -> {
                if (outcome == null) {
                    onSuccess.onSuccess();
                } else {
                    onError.onError(outcome);
                }
            });
        });
    }

    @Override
    public void close() {
    }
}
