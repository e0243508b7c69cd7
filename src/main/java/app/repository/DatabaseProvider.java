/*
 * Builds one Room database lazily on the first request and returns that same instance to every
 * later caller, using double-checked locking on the class. It also exposes a fixed pool of four
 * threads.
 */
package app.repository;

import android.content.Context;

import com.alrerix.music7080.database.AppDatabase;
import com.alrerix.music7080.utils.AppExecutors;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import androidx.room.Room;
import androidx.room.RoomDatabase;

import androidx.sqlite.db.SupportSQLiteDatabase;

public abstract class DatabaseProvider {
    /**
     * Volatile so that a thread skipping the lock in getDatabase sees a fully built instance.
     */
    private static volatile AppDatabase instance;
    public static final ExecutorService executor = Executors.newFixedThreadPool(4);
    private static final RoomDatabase.Callback databaseCallback = new RoomDatabase.Callback() {
        @Override
        public void onCreate(SupportSQLiteDatabase supportDatabase) {
            super.onCreate(supportDatabase);
            executor.execute(() -> onCreated());
        }

        private static void onCreated() {
        }
    };

    /**
     * The application context keeps the cached database from holding the first caller's context.
     * For a schema version with no migration path, fallbackToDestructiveMigration drops and
     * recreates the tables, and their stored rows are lost.
     */
    private static AppDatabase buildDatabase(Context context) {
        return Room
                .databaseBuilder(context.getApplicationContext(), AppDatabase.class, "music.db")
                .allowMainThreadQueries()
                .addMigrations(DatabaseMigrations.MIGRATION_1_2, DatabaseMigrations.MIGRATION_2_10, DatabaseMigrations.MIGRATION_3_10,
                        DatabaseMigrations.MIGRATION_4_10, DatabaseMigrations.MIGRATION_5_10, DatabaseMigrations.MIGRATION_6_10,
                        DatabaseMigrations.MIGRATION_7_10, DatabaseMigrations.MIGRATION_8_10, DatabaseMigrations.MIGRATION_9_10)
                .fallbackToDestructiveMigration()
                .addCallback(new RoomDatabase.Callback() {
                    @Override
                    public void onCreate(SupportSQLiteDatabase supportDatabase) {
                        AppExecutors.getInstance().getExecutor().execute(() -> onCreated());
                    }

                    private static void onCreated() {
                    }
                })
                .build();
    }

    /**
     * The outer check skips the lock once the instance exists. The inner check stops a second
     * build when two threads pass the first check together. Only the first caller's context is
     * ever used.
     */
    public static AppDatabase getDatabase(Context context) {
        if (instance == null) {
            synchronized (DatabaseProvider.class) {
                if (instance == null) {
                    instance = buildDatabase(context);
                }
            }
        }
        return instance;
    }
}
