package app.repository;

import android.content.Context;

import com.alrerix.music7080.database.AppDatabase;
import com.alrerix.music7080.utils.AppExecutors;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import m3.p_2;
import m3.q_2;

import q3.g_2;

public abstract class DatabaseProvider {
    /**
     * volatile, so a thread that sees a non-null instance also sees it fully built.
     */
    private static volatile AppDatabase instance;
    /**
     * Fixed pool of four threads, shared through this public field.
     */
    public static final ExecutorService executor = Executors.newFixedThreadPool(4);
    private static final q_2.b_2 databaseCallback = new q_2.b_2() {
        @Override
        public void a(g_2 supportDatabase) {
            super.a(supportDatabase);
            executor.execute(() -> onCreated());
        }

        private static void onCreated() {
        }
    };

    private static AppDatabase buildDatabase(Context context) {
        // Using the application context keeps the singleton from holding on to a caller's
        // activity.
        return p_2
                .a(context.getApplicationContext(), AppDatabase.class, "music.db")
                .c()
                .b(Migrations.MIGRATION_1_2, Migrations.MIGRATION_2_10, Migrations.MIGRATION_3_10,
                        Migrations.MIGRATION_4_10, Migrations.MIGRATION_5_10, Migrations.MIGRATION_6_10,
                        Migrations.MIGRATION_7_10, Migrations.MIGRATION_8_10, Migrations.MIGRATION_9_10)
                .e()
                .a(new q_2.b_2() {
                    @Override
                    public void a(g_2 supportDatabase) {
                        AppExecutors.getInstance().getExecutor().execute(() -> onCreated());
                    }

                    private static void onCreated() {
                    }
                })
                .d();
    }

    /**
     * Double-checked locking means only the first caller builds the database, and only that
     * caller's context is used. Contexts passed on later calls are ignored.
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
