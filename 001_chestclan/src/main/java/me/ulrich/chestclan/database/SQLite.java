/*
 * Gives each table name its own SQLite file under the data folder and hands out one cached JDBC
 * connection, which getSQLConnection creates when it is missing or closed. load only runs the
 * inherited initialize.
 */
package me.ulrich.chestclan.database;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.concurrent.ForkJoinPool;

/**
 * SQLite storage in <dataFolder>/<table>.db; a closed connection is opened again on the next use.
 */
public class SQLite extends SQLiteDatabase {

    private final File file;

    public SQLite(String table, File dataFolder) {
        this.file = new File(dataFolder, table + ".db");
        this.executor = ForkJoinPool.commonPool();
    }

    @Override
    public Connection getSQLConnection() {
        try {
            if (connection == null || connection.isClosed()) {
                file.getParentFile().mkdirs();
                connection = DriverManager.getConnection("jdbc:sqlite:" + file.getAbsolutePath());
            }
        } catch (SQLException e) {
            // A failed open is only printed, so the returned connection may still be null or
            // closed.
            e.printStackTrace();
        }
        return connection;
    }

    @Override
    public void load() {
        initialize();
    }
}
