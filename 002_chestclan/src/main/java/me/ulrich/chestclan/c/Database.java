/*
 * Abstract base for a JDBC store that keeps one shared Connection, supplied by subclasses through
 * getConnection and connect. Each query and update method first tests isConnected and, when it is
 * false, calls openConnection, so the connection is reopened lazily before use; each also stamps
 * lastUsed. Reads return a live ResultSet, while updates run on the calling thread or on the
 * executor.
 */
package me.ulrich.chestclan.c;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.concurrent.Executor;

import me.ulrich.chestclan.ChestClan;

public abstract class Database {

    protected Connection connection;
    protected long lastUsed;
    /**
     * This class never assigns the executor, so a subclass must set it before updateAsync or
     * update(false, ...) is called.
     */
    protected Executor executor;

    public abstract Connection getConnection();

    public abstract void connect();

    /**
     * Replaces the connection with a fresh one from getConnection and runs a probe query, closing
     * the statement and result at once; a SQLException is only printed and the new connection
     * stays in place.
     */
    public void openConnection() {
        connection = getConnection();
        try {
            PreparedStatement statement = connection.prepareStatement("SELECT * FROM test");
            ResultSet set = statement.executeQuery();
            closeResources(statement, set);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * False when no connection exists, when it is closed, or when isClosed itself throws.
     */
    public boolean isConnected() {
        try {
            if (connection != null) {
                return !connection.isClosed();
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Hands back the live ResultSet, which the caller must close; on SQLException it prints the
     * error and returns null, so callers test for null as createTables does.
     */
    public ResultSet query(String query) {
        if (!isConnected()) {
            openConnection();
        }
        try {
            lastUsed = System.currentTimeMillis();
            return connection.createStatement().executeQuery(query);
        } catch (SQLException e) {
            System.out.print(ChestClan.getCore().getPrefix() + "An error occurred with given query '" + query + "'! - Error: " + e.getMessage());
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The statement is executed and then closed on the executor thread, so the caller must not
     * close or reuse it after this call.
     */
    public void updateAsync(PreparedStatement statement){
        if(!isConnected()) {
            openConnection();
        }
        lastUsed = System.currentTimeMillis();

        executor.execute(() -> {
            try{
                statement.executeUpdate();
            } catch (SQLException throwables){
                throwables.printStackTrace();
            } finally {
                try{
                    statement.close();
                } catch (SQLException throwables){
                    throwables.printStackTrace();
                }
            }
        });
    }

    // Runs on the calling thread when sync is true, otherwise on the executor
    public void update(boolean sync, String query) throws SQLException {
        if (!isConnected()) {
            openConnection();
        }
        lastUsed = System.currentTimeMillis();
        Runnable task = () -> {
            try (Statement statement = connection.createStatement()) {
                statement.executeUpdate(query);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        };
        if (sync) {
            task.run();
        } else {
            executor.execute(task);
        }
    }

    /**
     * Always synchronous; unlike update, a failure is not printed but rethrown unchecked through
     * sneakyThrow, so a SQLException reaches the caller though none is declared.
     */
    public void runUpdate(String query) {
        if (!isConnected()) {
            openConnection();
        }
        lastUsed = System.currentTimeMillis();
        try (Statement statement = connection.createStatement()) {
            statement.executeUpdate(query);
        } catch (Throwable e) {
           throw sneakyThrow(e);
        }
    }

    public void closeResources(PreparedStatement sql, ResultSet result) {
        try {
            if (sql != null) {
                sql.close();
            }
            if (result != null) {
                result.close();
            }
        } catch (SQLException e) {
            // Errors while closing are ignored
        }
    }

    public void close() {
        try {
            connection.close();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
