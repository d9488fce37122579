/*
 * Base class for one SQLite database. Subclasses supply the connection through getSQLConnection
 * and a load step, while this class keeps one Connection and reopens it through initialize
 * whenever a call finds it null or closed. query reads on the calling thread, and the update
 * overloads write either on the calling thread or through executor. close and closeConnection
 * release statements and the connection.
 */
package me.ulrich.chestclan.database;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.concurrent.Executor;

import me.ulrich.chestclan.ChestClan;

public abstract class SQLiteDatabase {
    protected Connection connection;

    public abstract void load();

    public abstract Connection getSQLConnection();

    /**
     * Stores the connection first, then runs a read of table test; a failure there is only printed
     * and the stored connection is kept.
     */
    public void initialize() {
        this.connection = getSQLConnection();
        try {
            PreparedStatement ps = this.connection.prepareStatement("SELECT * FROM test");
            ResultSet rs = ps.executeQuery();
            close(ps, rs);
        }
        catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public boolean isConnected() {
        try {
            return this.connection != null && !this.connection.isClosed();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Set to the current time in milliseconds by query and by every update.
     */
    protected long time = 0L;
	/**
	 * Not assigned in this class; the PreparedStatement update and the non-immediate string update
	 * need a subclass to set it.
	 */
	protected Executor executor;

    public ResultSet query(String query)
    {
        if(!isConnected())
            initialize();
        try
        {
            time = System.currentTimeMillis();
            // The Statement and ResultSet are left open for the caller to close; null is returned
            // on error.
            return this.connection.createStatement().executeQuery(query);
        }
        catch (SQLException e)
        {
            System.out.print(ChestClan.getCore().getTag() + "An error occurred with given query '" + query + "'! - Error: "
                    + e.getMessage());
            e.printStackTrace();
            return null;
        }
    }

    public void update(PreparedStatement ps) {
        if (!isConnected()) initialize();
        time = System.currentTimeMillis();
        // Runs later on the executor, which also closes ps, so the caller must not close or reuse
        // it.
        executor.execute(() -> {
            try {
                ps.executeUpdate();
            } catch (SQLException ex) {
                ex.printStackTrace();
            } finally {
                try {
                    ps.close();
                } catch (SQLException exin) {
                    exin.printStackTrace();
                }
            }
        });
    }

    // Runs the statement on the calling thread when immediate is true, otherwise on the executor.
    public void update(boolean immediate, final String sql) throws SQLException
    {
        if (!isConnected()) initialize();
        time = System.currentTimeMillis();
        // Errors inside are printed, not thrown, so the SQLException handlers of callers don't
        // receive them.
        Runnable runnable = () -> {
            try (Statement statement = this.connection.createStatement()) {
                statement.executeUpdate(sql);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        };
        if (immediate) runnable.run();
        else executor.execute(runnable);
    }

    /**
     * Unlike the other overloads, a failing statement reaches the caller.
     */
    public void update(String sql) throws Throwable {
        if (!isConnected()) initialize();
        time = System.currentTimeMillis();
        try (Statement statement = this.connection.createStatement()) {
            statement.executeUpdate(sql);
        }
    }

    public void close(PreparedStatement ps, ResultSet rs)
    {
        try
        {
            // Errors while closing are ignored.
            if (ps != null)
                ps.close();
            if (rs != null)
                rs.close();
        }
        catch (SQLException ex)
        {
        }
    }

    public void closeConnection()
    {
        try
        {
            this.connection.close();
        }
        catch (SQLException e)
        {
            e.printStackTrace();
        }
    }
}
