/*
 * Sets up and holds the plugin's SQLite storage: setupStorage opens a database for the Chests
 * table, registers it in a map by table name, checks the connection, then creates the table and
 * logs its row count. Other code reaches the store through getDatabases or runUpdate, and closeAll
 * closes every registered database.
 */
package me.ulrich.chestclan.e;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

import me.ulrich.chestclan.ChestClan;
import me.ulrich.chestclan.c.Database;
import me.ulrich.chestclan.c.SqliteDatabase;

public class DatabaseManager {

    /**
     * Keyed by table name; setupStorage registers only "Chests", which runUpdate and createTables
     * look up.
     */
    private Map<String, Database> databases = new HashMap<>();

    public static DatabaseManager getInstance(){
        return ChestClan.getCore().getDatabase();
    }

    public Map<String, Database> getDatabases() {
        return databases;
    }

    public void setDatabases(Map<String, Database> databases) {
        this.databases = databases;
    }

    public void closeAll() {
        try {
            for (Map.Entry<String, Database> entry : getDatabases().entrySet()) {
                entry.getValue().close();
            }
        } catch (Exception ignored) {
        }
    }

    public boolean setupStorage() {
        String tableChests = "Chests";

        try {
            System.out.println(ChestClan.getCore().getPrefix() + "Storage type: SQLITE");
            Database sqliteDatabase = new SqliteDatabase(tableChests, ChestClan.getCore().getDataFolder());
            sqliteDatabase.connect();
            getDatabases().put(tableChests, sqliteDatabase);

            // Without a connection the plugin disables itself and reports failure; an exception
            // thrown above is printed and setup returns false as well.
            if(!getDatabases().get(tableChests).isConnected()){
                System.out.println(ChestClan.getCore().getPrefix()+">CAUTION< Connection not found, edit rows in Storage and reload the server!");
                ChestClan.getCore().onDisable();
                return false;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
        // Reached only after the connection check passed; a failure inside createTables is printed
        // but setup still returns true.
        createTables();

        return true;
    }



    private void createTables() {
        String tableChests = "Chests";
        try {
            // clantag is UNIQUE, so each tag has at most one row; IF NOT EXISTS leaves an existing
            // table and its rows untouched.
            String sqlCreate = "CREATE TABLE IF NOT EXISTS `" + tableChests + "` (`clantag` VARCHAR(255) NULL DEFAULT NULL " +
                    ", `change_date` VARCHAR(255) NULL DEFAULT NULL " +
                    ", `chest` TEXT NULL DEFAULT NULL " +
                    ", UNIQUE (`clantag`));";

            // Run synchronously so the table exists before the count query below.
            getDatabases().get(tableChests).update(true, sqlCreate);

        } catch (Exception ex) {
            ex.printStackTrace();
            System.out.println(ChestClan.getCore().getPrefix() + "- ERROR to create tables...");
        }
        try {
            ResultSet countChests;
            countChests = getDatabases().get(tableChests).query("SELECT count(*) as count FROM `" + tableChests + "`");
            // query returns null when the read fails, so the null test skips logging in that case.
            if (countChests != null && countChests.next()) {
                int amountOfChests = countChests.getInt("count");
                System.out.println(ChestClan.getCore().getPrefix() + "- Found " + amountOfChests + " records in table " + tableChests + ".");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            System.out.println(ChestClan.getCore().getPrefix() + "- ERROR to count records of table.");
        }
    }

    /**
     * Runs the statement synchronously on the Chests database; any failure, including the
     * SQLException that Database.runUpdate rethrows, is dropped without output, so the caller
     * cannot tell whether it worked.
     */
    public void runUpdate(String statement){
        try{
            getDatabases().get("Chests").runUpdate(statement);
        } catch (Throwable throwable){

        }
    }


    public void closeResources(PreparedStatement statement, ResultSet set){
        try {
            if (statement != null) {
                statement.close();
            }
            if(set != null){
                set.close();
            }
        } catch (SQLException e) {
            // Errors while closing are ignored
        }
    }
}
