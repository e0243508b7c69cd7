/*
 * Room migrations that bring the app's SQLite database from schema versions 1 through 9 up to
 * version 10. Version 1 gets a nullable lyrics column added in place. Versions 2 to 7 are rebuilt:
 * _TEMP copies of eight tables are created, rows are copied across, the originals are dropped and
 * the copies renamed. Versions 2, 3, 5 and 6 read the old `desc` column, while versions 4 and 7
 * read `description`. Versions 8 and 9 only call empty helpers, so their tables stay as they are.
 * The rebuild helpers share no state beyond the table names they create and drop, so they must run
 * in the order migrateCopyingDesc and migrateCopyingDescription call them.
 */
package app.repository;

import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

import logging.Logger;

/**
 * Алгоритм:
 * 1. Создаем все нужные таблицы и копируем в новые.
 * 2. Удаляем старые таблицы
 * 3. Переименовать временные
 */
abstract class DatabaseMigrations {
    /**
     * Migrate from version 1 to version 2: adds the "lyrics" column to the song tables.
     */
    static final Migration MIGRATION_1_2 = new Migration(1, 2) {

        // Each statement alters one table, and the ADD for the offline-recent rows targets
        // recent_off, the same name the later rebuilds read from. If any of the six tables is
        // missing, execSQL throws and the exception leaves migrate, so the upgrade does not
        // complete.
        @Override
        public void migrate(final SupportSQLiteDatabase database) {
            // ADD COLUMN leaves existing rows untouched, and SQLite reports null for the new
            // column on every row that was already stored.
            database.execSQL("ALTER TABLE recent_off ADD 'lyrics' TEXT");
            database.execSQL("ALTER TABLE recent ADD 'lyrics' TEXT");
            database.execSQL("ALTER TABLE playlistsong_offline ADD 'lyrics' TEXT");
            database.execSQL("ALTER TABLE playlistsong ADD 'lyrics' TEXT");
            database.execSQL("ALTER TABLE download ADD 'lyrics' TEXT");
            database.execSQL("ALTER TABLE song ADD 'lyrics' TEXT");
        }
    };
    /**
     * Rebuilds every table from the `desc`-era layout. The copy step selects `desc` and writes it
     * into `description`, so the source tables must have both `desc` and `lyrics` columns or the
     * INSERT throws.
     */
    static final Migration MIGRATION_2_10 = new Migration(2, 10) {
        @Override
        public void migrate(final SupportSQLiteDatabase database) {
            // Create the new table
            migrateCopyingDesc(database);
            noOpCleanup(database);
            // Reached only after every rebuild statement has succeeded; any exception thrown
            // earlier skips this log call.
            Logger.tag("Migration").log("%s", "MIGRATION_2_8");
        }
    };
    /**
     * Follows the same `desc` path as the 2→10 migration, so version-3 tables are expected to
     * still hold `desc`.
     */
    static final Migration MIGRATION_3_10 = new Migration(3, 10) {
        @Override
        public void migrate(final SupportSQLiteDatabase database) {
            // Create the new table
            migrateCopyingDesc(database);
            noOpCleanup(database);
            Logger.tag("Migration").log("%s", "MIGRATION_4_8");
        }
    };
    /**
     * Versions 4 and 7 take the `description` path, so their source tables must already have a
     * `description` column. Running the `desc` path on them would stop with a no-such-column
     * error.
     */
    static final Migration MIGRATION_4_10 = new Migration(4, 10) {
        @Override
        public void migrate(final SupportSQLiteDatabase database) {
            // Create the new table
            migrateCopyingDescription(database);
            noOpCleanup(database);
            Logger.tag("Migration").log("%s", "MIGRATION_4_8");
        }
    };
    /**
     * Also takes the `desc` path, like versions 2, 3 and 6.
     */
    static final Migration MIGRATION_5_10 = new Migration(5, 10) {
        @Override
        public void migrate(final SupportSQLiteDatabase database) {
            // Create the new table
            migrateCopyingDesc(database);
            noOpCleanup(database);
            Logger.tag("Migration").log("%s", "MIGRATION_4_8");
        }
    };
    /**
     * Same `desc` rebuild, with no log line afterwards.
     */
    static final Migration MIGRATION_6_10 = new Migration(6, 10) {
        @Override
        public void migrate(final SupportSQLiteDatabase database) {
            // Create the new table
            migrateCopyingDesc(database);
            noOpCleanup(database);
        }
    };
    /**
     * Same `description` rebuild as the 4→10 migration, with no log line afterwards.
     */
    static final Migration MIGRATION_7_10 = new Migration(7, 10) {
        @Override
        public void migrate(final SupportSQLiteDatabase database) {
            // Create the new table
            migrateCopyingDescription(database);
            noOpCleanup(database);
        }
    };
    /**
     * Nothing is rebuilt from version 8 because both helpers are empty. Room only records the new
     * version, so the existing tables must already match the schema Room checks once migrate
     * returns.
     */
    static final Migration MIGRATION_8_10 = new Migration(8, 10) {
        @Override
        public void migrate(final SupportSQLiteDatabase database) {
            noOpStep(database);
            noOpCleanup(database);
        }
    };
    /**
     * Same as the 8→10 migration, with a single empty call.
     */
    static final Migration MIGRATION_9_10 = new Migration(9, 10) {
        @Override
        public void migrate(final SupportSQLiteDatabase database) {
            noOpCleanup(database);
        }
    };

    // Intentionally empty.
    public static void noOpStep(SupportSQLiteDatabase db) {
    }

    // Intentionally empty.
    public static void noOpCleanup(SupportSQLiteDatabase db) {
    }

    /**
     * Builds the eight version-10 tables under a _TEMP suffix while the old tables still exist, so
     * their rows can be copied before the originals are dropped. IF NOT EXISTS lets this run when
     * a _TEMP table is already present, and that table is then kept unchanged. Room compares the
     * final tables with the schema it expects, so names, types and NOT NULL flags here must agree
     * with it.
     */
    public static void createTempTables(SupportSQLiteDatabase database) {
        // The six song-like tables share these 19 data columns plus the autoincrement id. Only
        // download adds tempid, and only the two playlist-song tables add pid.
        database.execSQL("CREATE TABLE IF NOT EXISTS recent_TEMP " +
                "(`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
                "`sid` TEXT, " +
                "`title` TEXT, " +
                "`description` TEXT, " +
                "`artist` TEXT, " +
                "`duration` TEXT, " +
                "`url` TEXT, " +
                "`image` TEXT, " +
                "`image_small` TEXT, " +
                "`cid` TEXT, " +
                "`cname` TEXT, " +

                "`total_rate` TEXT, " +
                "`avg_rate` TEXT, " +

                "`views` TEXT, " +
                "`downloads` TEXT, " +

                "`sound_uri` TEXT, " +
                "`sound_secret_token` TEXT, " +
                "`sound_client_id` TEXT, " +
                "`sound_app_version` TEXT, " +
                "`lyrics` TEXT)");

        // Created as recent_offline even though the old rows live in recent_off. The copy reads
        // recent_off and the rename keeps the longer name, so after migration only recent_offline
        // exists.
        database.execSQL("CREATE TABLE IF NOT EXISTS recent_offline_TEMP " +
                "(`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
                "`sid` TEXT, " +
                "`title` TEXT, " +
                "`description` TEXT, " +
                "`artist` TEXT, " +
                "`duration` TEXT, " +
                "`url` TEXT, " +
                "`image` TEXT, " +
                "`image_small` TEXT, " +
                "`cid` TEXT, " +
                "`cname` TEXT, " +

                "`total_rate` TEXT, " +
                "`avg_rate` TEXT, " +

                "`views` TEXT, " +
                "`downloads` TEXT, " +

                "`sound_uri` TEXT, " +
                "`sound_secret_token` TEXT, " +
                "`sound_client_id` TEXT, " +
                "`sound_app_version` TEXT, " +
                "`lyrics` TEXT)");

        // tempid is the one column that sets download apart from the other song-like tables.
        database.execSQL("CREATE TABLE IF NOT EXISTS download_TEMP " +
                "(`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
                "`sid` TEXT, " +
                "`title` TEXT, " +
                "`description` TEXT, " +
                "`artist` TEXT, " +
                "`duration` TEXT, " +
                "`url` TEXT, " +
                "`image` TEXT, " +
                "`image_small` TEXT, " +
                "`cid` TEXT, " +
                "`cname` TEXT, " +

                "`total_rate` TEXT, " +
                "`avg_rate` TEXT, " +

                "`views` TEXT, " +
                "`downloads` TEXT, " +

                "`sound_uri` TEXT, " +
                "`sound_secret_token` TEXT, " +
                "`sound_client_id` TEXT, " +
                "`sound_app_version` TEXT, " +
                "`tempid` TEXT, " +
                "`lyrics` TEXT)");


        database.execSQL("CREATE TABLE IF NOT EXISTS song_TEMP " +
                "(`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
                "`sid` TEXT, " +
                "`title` TEXT, " +
                "`description` TEXT, " +
                "`artist` TEXT, " +
                "`duration` TEXT, " +
                "`url` TEXT, " +
                "`image` TEXT, " +
                "`image_small` TEXT, " +
                "`cid` TEXT, " +
                "`cname` TEXT, " +

                "`total_rate` TEXT, " +
                "`avg_rate` TEXT, " +

                "`views` TEXT, " +
                "`downloads` TEXT, " +

                "`sound_uri` TEXT, " +
                "`sound_secret_token` TEXT, " +
                "`sound_client_id` TEXT, " +
                "`sound_app_version` TEXT, " +
                "`lyrics` TEXT)");


        // pid sits last here but after cname in playlistsong_offline_TEMP. The INSERTs name their
        // target columns, so this difference in position does not affect copying.
        database.execSQL("CREATE TABLE IF NOT EXISTS `playlistsong_TEMP` " +
                "(`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
                "`sid` TEXT, " +
                "`title` TEXT, " +
                "`description` TEXT, " +
                "`artist` TEXT, " +
                "`duration` TEXT, " +
                "`url` TEXT, " +
                "`image` TEXT, " +
                "`image_small` TEXT, " +
                "`cid` TEXT, " +
                "`cname` TEXT, " +

                "`total_rate` TEXT, " +
                "`avg_rate` TEXT, " +

                "`views` TEXT, " +
                "`downloads` TEXT, " +

                "`sound_uri` TEXT, " +
                "`sound_secret_token` TEXT, " +
                "`sound_client_id` TEXT, " +
                "`sound_app_version` TEXT, " +
                "`lyrics` TEXT, " +
                "`pid` TEXT)");

        database.execSQL("CREATE TABLE IF NOT EXISTS playlistsong_offline_TEMP " +
                "(`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
                "`sid` TEXT, " +
                "`title` TEXT, " +
                "`description` TEXT, " +
                "`artist` TEXT, " +
                "`duration` TEXT, " +
                "`url` TEXT, " +
                "`image` TEXT, " +
                "`image_small` TEXT, " +
                "`cid` TEXT, " +
                "`cname` TEXT, " +
                "`pid` TEXT, " +

                "`total_rate` TEXT, " +
                "`avg_rate` TEXT, " +

                "`views` TEXT, " +
                "`downloads` TEXT, " +

                "`sound_uri` TEXT, " +
                "`sound_secret_token` TEXT, " +
                "`sound_client_id` TEXT, " +
                "`sound_app_version` TEXT, " +
                "`lyrics` TEXT)");


        // The playlist tables keep only an id and a name.
        database.execSQL("CREATE TABLE IF NOT EXISTS `playlist_TEMP` " +
                "(`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
                "`name` TEXT)");


        database.execSQL("CREATE TABLE IF NOT EXISTS `playlist_offline_TEMP` " +
                "(`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
                "`name` TEXT)");

    }

    /**
     * Drops the originals after copying and before renaming, because SQLite refuses to rename a
     * table to a name that is already in use. IF EXISTS lets each statement pass when a table is
     * absent.
     */
    public static void dropOldTables(SupportSQLiteDatabase database) {
        database.execSQL("DROP TABLE IF EXISTS recent");
        // Both recent_off and recent_offline are dropped. The rows came from recent_off, and the
        // recent_offline name must be free before the rename step.
        database.execSQL("DROP TABLE IF EXISTS recent_off");
        database.execSQL("DROP TABLE IF EXISTS recent_offline");

        database.execSQL("DROP TABLE IF EXISTS song");
        database.execSQL("DROP TABLE IF EXISTS download");

        database.execSQL("DROP TABLE IF EXISTS playlistsong");
        database.execSQL("DROP TABLE IF EXISTS playlistsong_offline");

        // Playlist ids were copied verbatim into the _TEMP tables, so dropping these loses no id.
        database.execSQL("DROP TABLE IF EXISTS playlist_offline");
        database.execSQL("DROP TABLE IF EXISTS playlist");
    }

    // The old tables keep the description in the `desc` column.
    public static void copyDataFromOldTables(SupportSQLiteDatabase database) {
        // id is left out of both lists, so AUTOINCREMENT assigns fresh ids to the copied rows.
        // `desc` feeds `description` by its position in the SELECT list; for example, a row with
        // desc "x" arrives with description "x".
        database.execSQL("INSERT INTO recent_TEMP " +
                "(sid,title,description,artist,duration,url,image,image_small,cid,cname,total_rate,avg_rate,views,downloads,sound_uri,sound_secret_token,sound_client_id,sound_app_version,lyrics) " +
                "SELECT sid,title,desc,artist,duration,url,image,image_small,cid,cname,total_rate,avg_rate,views,downloads,sound_uri,sound_secret_token,sound_client_id,sound_app_version,lyrics FROM recent");

        // Reads recent_off and fills recent_offline_TEMP, which is how the offline-recent rows
        // change table name.
        database.execSQL("INSERT INTO recent_offline_TEMP " +
                "(sid,title,description,artist,duration,url,image,image_small,cid,cname,total_rate,avg_rate,views,downloads,sound_uri,sound_secret_token,sound_client_id,sound_app_version,lyrics) " +
                "SELECT sid,title,desc,artist,duration,url,image,image_small,cid,cname,total_rate,avg_rate,views,downloads,sound_uri,sound_secret_token,sound_client_id,sound_app_version,lyrics FROM recent_off");

        database.execSQL("INSERT INTO song_TEMP " +
                "(sid,title,description,artist,duration,url,image,image_small,cid,cname,total_rate,avg_rate,views,downloads,sound_uri,sound_secret_token,sound_client_id,sound_app_version,lyrics) " +
                "SELECT sid,title,desc,artist,duration,url,image,image_small,cid,cname,total_rate,avg_rate,views,downloads,sound_uri,sound_secret_token,sound_client_id,sound_app_version,lyrics FROM song");

        // tempid is carried over as the 20th column in both lists, so the two lists stay aligned
        // one to one.
        database.execSQL("INSERT INTO download_TEMP " +
                "(sid,title,description,artist,duration,url,image,image_small,cid,cname,total_rate,avg_rate,views,downloads,sound_uri,sound_secret_token,sound_client_id,sound_app_version,lyrics,tempid) " +
                "SELECT sid,title,desc,artist,duration,url,image,image_small,cid,cname,total_rate,avg_rate,views,downloads,sound_uri,sound_secret_token,sound_client_id,sound_app_version,lyrics,tempid FROM download");


        // pid is copied unchanged. Playlist ids are kept below as well, so any pid that matched a
        // playlist id before still matches afterwards.
        database.execSQL("INSERT INTO playlistsong_TEMP " +
                "(sid,title,description,artist,duration,url,image,image_small,cid,cname,total_rate,avg_rate,views,downloads,sound_uri,sound_secret_token,sound_client_id,sound_app_version,lyrics,pid) " +
                "SELECT sid,title,desc,artist,duration,url,image,image_small,cid,cname,total_rate,avg_rate,views,downloads,sound_uri,sound_secret_token,sound_client_id,sound_app_version,lyrics,pid FROM playlistsong");

        database.execSQL("INSERT INTO playlistsong_offline_TEMP " +
                "(sid,title,description,artist,duration,url,image,image_small,cid,cname,total_rate,avg_rate,views,downloads,sound_uri,sound_secret_token,sound_client_id,sound_app_version,lyrics,pid) " +
                "SELECT sid,title,desc,artist,duration,url,image,image_small,cid,cname,total_rate,avg_rate,views,downloads,sound_uri,sound_secret_token,sound_client_id,sound_app_version,lyrics,pid FROM playlistsong_offline");


        // Unlike the song tables, id is copied explicitly here, so each playlist keeps its number.
        database.execSQL("INSERT INTO playlist_offline_TEMP " +
                "(id,name) " +
                "SELECT id,name FROM playlist_offline");

        database.execSQL("INSERT INTO playlist_TEMP " +
                "(id,name) " +
                "SELECT id,name FROM playlist");

    }

    // The old tables already use the `description` column.
    public static void copyDataWithDescription(SupportSQLiteDatabase database) {
        // Mirrors copyDataFromOldTables except that the SELECT reads `description`. The source
        // tables, the target columns and the way ids are handled are the same.
        database.execSQL("INSERT INTO recent_TEMP " +
                "(sid,title,description,artist,duration,url,image,image_small,cid,cname,total_rate,avg_rate,views,downloads,sound_uri,sound_secret_token,sound_client_id,sound_app_version,lyrics) " +
                "SELECT sid,title,description,artist,duration,url,image,image_small,cid,cname,total_rate,avg_rate,views,downloads,sound_uri,sound_secret_token,sound_client_id,sound_app_version,lyrics FROM recent");

        database.execSQL("INSERT INTO recent_offline_TEMP " +
                "(sid,title,description,artist,duration,url,image,image_small,cid,cname,total_rate,avg_rate,views,downloads,sound_uri,sound_secret_token,sound_client_id,sound_app_version,lyrics) " +
                "SELECT sid,title,description,artist,duration,url,image,image_small,cid,cname,total_rate,avg_rate,views,downloads,sound_uri,sound_secret_token,sound_client_id,sound_app_version,lyrics FROM recent_off");

        database.execSQL("INSERT INTO song_TEMP " +
                "(sid,title,description,artist,duration,url,image,image_small,cid,cname,total_rate,avg_rate,views,downloads,sound_uri,sound_secret_token,sound_client_id,sound_app_version,lyrics) " +
                "SELECT sid,title,description,artist,duration,url,image,image_small,cid,cname,total_rate,avg_rate,views,downloads,sound_uri,sound_secret_token,sound_client_id,sound_app_version,lyrics FROM song");

        database.execSQL("INSERT INTO download_TEMP " +
                "(sid,title,description,artist,duration,url,image,image_small,cid,cname,total_rate,avg_rate,views,downloads,sound_uri,sound_secret_token,sound_client_id,sound_app_version,lyrics,tempid) " +
                "SELECT sid,title,description,artist,duration,url,image,image_small,cid,cname,total_rate,avg_rate,views,downloads,sound_uri,sound_secret_token,sound_client_id,sound_app_version,lyrics,tempid FROM download");


        database.execSQL("INSERT INTO playlistsong_TEMP " +
                "(sid,title,description,artist,duration,url,image,image_small,cid,cname,total_rate,avg_rate,views,downloads,sound_uri,sound_secret_token,sound_client_id,sound_app_version,lyrics,pid) " +
                "SELECT sid,title,description,artist,duration,url,image,image_small,cid,cname,total_rate,avg_rate,views,downloads,sound_uri,sound_secret_token,sound_client_id,sound_app_version,lyrics,pid FROM playlistsong");

        database.execSQL("INSERT INTO playlistsong_offline_TEMP " +
                "(sid,title,description,artist,duration,url,image,image_small,cid,cname,total_rate,avg_rate,views,downloads,sound_uri,sound_secret_token,sound_client_id,sound_app_version,lyrics,pid) " +
                "SELECT sid,title,description,artist,duration,url,image,image_small,cid,cname,total_rate,avg_rate,views,downloads,sound_uri,sound_secret_token,sound_client_id,sound_app_version,lyrics,pid FROM playlistsong_offline");


        database.execSQL("INSERT INTO playlist_offline_TEMP " +
                "(id,name) " +
                "SELECT id,name FROM playlist_offline");

        database.execSQL("INSERT INTO playlist_TEMP " +
                "(id,name) " +
                "SELECT id,name FROM playlist");

    }

    /**
     * Full rebuild for sources that still have `desc`. The order is fixed: create before copy,
     * copy before drop, drop before rename. Swapping the last two would make the rename throw
     * because the target name would still be taken. The trailing noOpStep call does nothing.
     */
    public static void migrateCopyingDesc(SupportSQLiteDatabase database) {
        createTempTables(database);
        copyDataFromOldTables(database);
        dropOldTables(database);
        renameTempTables(database);
        noOpStep(database);

    }

    /**
     * Same sequence as migrateCopyingDesc, with copyDataWithDescription as the copy step.
     */
    public static void migrateCopyingDescription(SupportSQLiteDatabase database) {
        createTempTables(database);
        copyDataWithDescription(database);
        dropOldTables(database);
        renameTempTables(database);
        noOpStep(database);
    }


    /**
     * Gives each _TEMP table its final name. dropOldTables must have run first so that none of
     * these names is taken; otherwise ALTER TABLE throws.
     */
    public static void renameTempTables(SupportSQLiteDatabase database) {
        database.execSQL("ALTER TABLE recent_TEMP RENAME TO recent");
        database.execSQL("ALTER TABLE recent_offline_TEMP RENAME TO recent_offline");
        database.execSQL("ALTER TABLE song_TEMP RENAME TO song");
        database.execSQL("ALTER TABLE download_TEMP RENAME TO download");

        database.execSQL("ALTER TABLE playlistsong_TEMP RENAME TO playlistsong");
        database.execSQL("ALTER TABLE playlistsong_offline_TEMP RENAME TO playlistsong_offline");


        // The playlist renames are independent of the song-table renames, so their position in
        // this sequence does not matter.
        database.execSQL("ALTER TABLE playlist_TEMP RENAME TO playlist");
        database.execSQL("ALTER TABLE playlist_offline_TEMP RENAME TO playlist_offline");

    }
}
