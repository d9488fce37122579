/*
 * Opens and tracks the plugin's SQLite storage. conectDatabase builds the "Chests" database,
 * stores it in a map keyed by table name and checks the connection, then creates the table and
 * logs its row count. getSqLiteDatabases exposes that map. ignoreAlterTableSqlite runs statements
 * whose errors are dropped, and disconnectDatabases closes every stored connection.
 */
package me.ulrich.chestclan.manager;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

import me.ulrich.chestclan.ChestClan;
import me.ulrich.chestclan.database.SQLite;
import me.ulrich.chestclan.database.SQLiteDatabase;

public class DatabaseManager {

    /**
     * Keyed by table name; conectDatabase puts its entry under "Chests", and the other methods
     * look it up by that same key, so they need conectDatabase to have run first.
     */
    private Map<String, SQLiteDatabase> sqLiteDatabases = new HashMap<>();

    //Getting the instance of the manager
    public static DatabaseManager getInstance(){
        return ChestClan.getCore().getDatabasemanager();
    }

    public Map<String, SQLiteDatabase> getSqLiteDatabases() {
        return sqLiteDatabases;
    }

    public void setSqLiteDatabases(Map<String, SQLiteDatabase> sqLiteDatabases) {
        this.sqLiteDatabases = sqLiteDatabases;
    }

    public void disconnectDatabases() {
        try {
            for (Map.Entry<String, SQLiteDatabase> bases : getSqLiteDatabases().entrySet()) {
                System.out.print("IS CONNECTED: " + bases.getKey());
                bases.getValue().closeConnection();
            }
        }catch (Exception exception){

        }
    }

    /**
     * Connect database when the plugin starts
     *
     * @return true if has connected a database otherwise false;
     */
    public boolean conectDatabase() {
        String basestable = "Chests";

        try {
            System.out.println(ChestClan.getCore().getTag() + "Storage type: SQLITE");
            SQLiteDatabase dbbases = new SQLite(basestable, ChestClan.getCore().getDataFolder());
            dbbases.load();
            getSqLiteDatabases().put(basestable, dbbases);

            // A connection that failed to open makes the plugin disable itself and return false,
            // and installDatabase is skipped.
            if(!getSqLiteDatabases().get(basestable).isConnected()) {
                System.out.println(ChestClan.getCore().getTag() + ">CAUTION< Connection not found, edit rows in Storage and reload the server!");
                ChestClan.getCore().onDisable();
                return false;
            }
        } catch( Exception e) {
            e.printStackTrace();
            return false;
        }

        installDatabase();
        return true;
    }

    private void installDatabase() {
        String table = "Chests";
        try {
            // clantag is UNIQUE, so each clan tag has at most one row; IF NOT EXISTS lets this run
            // again on a database that already has the table.
            getSqLiteDatabases().get(table).update(true, "CREATE TABLE IF NOT EXISTS `" + table + "` (`clantag` VARCHAR(255) NULL DEFAULT NULL , `change_date` VARCHAR(255) NULL DEFAULT NULL , `chest` TEXT NULL DEFAULT NULL , UNIQUE (`clantag`));");

        } catch (Exception e) {
            e.printStackTrace();
            System.out.println(ChestClan.getCore().getTag() + "- ERROR to create tables...");
        }

        // Count records
        try {
            ResultSet query = getSqLiteDatabases().get(table).query("SELECT count(*) as count FROM `" + table + "`");
            // A null result is treated like an empty one, and no count is logged.
            if (query != null && query.next()) {
                int count = query.getInt("count");
                System.out.println(ChestClan.getCore().getTag() + "- Found " + count + " records in table " + table + ".");
            }
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println(ChestClan.getCore().getTag() + "- ERROR to count records of table.");
        }

    }


    /**
     * Runs any statement against the Chests database and drops every error, including a missing
     * map entry, so the declared SQLException is never thrown.
     */
    public void ignoreAlterTableSqlite(String sql) throws SQLException {
        try {
            String table = "Chests";
            getSqLiteDatabases().get(table).update(sql);
        } catch( Throwable e ) {
        }
    }


    /**
     * Closes the statement before the result set; either argument may be null, and an SQLException
     * from closing is ignored.
     */
    public void close(PreparedStatement ps, ResultSet rs) {
        try {
            if  ( ps != null )
                ps.close();
            if  ( rs != null )
                rs.close();
        } catch ( SQLException ignored) {
        }
    }
}
