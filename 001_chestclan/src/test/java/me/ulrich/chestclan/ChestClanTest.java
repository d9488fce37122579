/*
 * Runs ChestClan with the clans plug-in on a Server in a fresh temporary folder, drives it with
 * console lines such as player commands, put and close, and checks console output, players' open
 * inventories and messages, and the Chests table. run redirects System.out only while the server
 * starts and the given lines run, so later lines are checked through inventories, messages or the
 * database instead. Tests that stop and start again reuse the same folder, which is how saved
 * chests are checked across a restart; stop after each test disables whatever server is left.
 */
package me.ulrich.chestclan;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.sql.PreparedStatement;
import java.util.List;

import me.ulrich.chestclan.api.ChestClanAPI;
import me.ulrich.chestclan.manager.DatabaseManager;
import me.ulrich.chestclan.manager.Lang;
import me.ulrich.clans.ClansPlugin;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.inventory.Inventory;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Version 1 on the stand-in server with the clans stand-in, whose /clan chest opens the chests. */
class ChestClanTest {

    /**
     * JUnit gives each test an empty folder, so every first start finds no Chests.db or lang.yml
     * from another test.
     */
    @TempDir
    File folder;

    private Server server;

    /**
     * Resolves the jar or classes folder that a class was loaded from, so the server loads the
     * plug-in from where the test classpath has it.
     */
    private static File location(Class<?> type) throws Exception {
        return new File(type.getProtectionDomain().getCodeSource().getLocation().toURI());
    }

    /** Starts a server on folder with these plug-in locations and types the lines; returns what it printed. */
    private String run(List<File> locations, String... lines) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        PrintStream console = System.out;
        // The finally puts the console back even when start throws, so one failing test does not
        // swallow the output of the next.
        System.setOut(new PrintStream(out, true));
        try {
            server = new Server(folder);
            server.start(locations);
            type(lines);
        } finally {
            System.setOut(console);
        }
        return out.toString();
    }

    /**
     * The clans plug-in comes first because the server enables locations in list order, and
     * ChestClan must find it while enabling to print its Hook line.
     */
    private String start(String... lines) throws Exception {
        return run(List.of(location(ClansPlugin.class), location(ChestClan.class)), lines);
    }

    private void type(String... lines) {
        for (String line : lines) {
            server.line(line);
        }
    }

    private static Inventory open(String name) {
        return Bukkit.getPlayer(name).getOpenInventory();
    }

    /**
     * Alice founds the clan with a colour code in its tag; Bob joins by the tag without it.
     */
    private static final String[] RED_WITH_ALICE_AND_BOB = {"Alice /clan create &cRED", "Bob /clan join RED"};

    /**
     * Disables whatever server the test left running, even after a failed assertion, so plug-ins
     * are shut down before the folder is removed.
     */
    @AfterEach
    void stop() {
        if (server != null) {
            server.stop();
        }
    }

    @Test
    void startHooksTheClansPluginAndMakesItsFiles() throws Exception {
        String out = start();
        assertTrue(out.contains("Hook: UClans"), out);
        assertTrue(out.contains("Storage type: SQLITE"), out);
        assertTrue(out.contains("Found 0 records in table Chests."), out);
        assertTrue(new File(folder, "plugins/ChestClan/Chests.db").isFile());
        YamlConfiguration lang = YamlConfiguration.loadConfiguration(new File(folder, "plugins/ChestClan/lang.yml"));
        for (Lang item : Lang.values()) {
            // Each Lang entry must be written with its default; a path that setupFiles skipped
            // would read back as null here.
            assertEquals(item.getDefault(), lang.getString(item.getPath()));
        }
    }

    @Test
    void withoutTheClansPluginOrStorageItDisablesItself() throws Exception {
        String out = run(List.of(location(ChestClan.class)));
        assertTrue(out.contains("depends on Ulimate Clans to work!"), out);
        assertFalse(Bukkit.getPluginManager().isPluginEnabled("ChestClan"));
        // Stopped here because the next start replaces this server, and the after-each stop only
        // reaches the last one.
        server.stop();

        // A folder where the database file should be cannot be opened.
        new File(folder, "plugins/ChestClan/Chests.db").mkdirs();
        out = start();
        assertTrue(out.contains("Error when enabling the plugin because it depends on the connection!"), out);
        assertFalse(Bukkit.getPluginManager().isPluginEnabled("ChestClan"));
    }

    @Test
    void chestKeepsItsItemsAfterClosingAndAfterARestart() throws Exception {
        start("Alice /clan create &cRED", "Alice /clan chest");
        assertEquals("\u00a74Chest of RED", open("Alice").getTitle());
        // Slot 8 is the last slot of the row; closing and reopening shows the items came back
        // through the plug-in, not from the same open view.
        type("put Alice 0 DIAMOND 5", "put Alice 8 STONE 64", "close Alice", "Alice /clan chest");
        assertEquals("DIAMOND x 5", open("Alice").getItem(0).toString());
        assertEquals("STONE x 64", open("Alice").getItem(8).toString());
        // The restart keeps only what reached Chests.db in this folder; the clan is created again
        // with the same tag before its chest is opened.
        server.stop();

        start("Alice /clan create &cRED", "Alice /clan chest");
        assertEquals("DIAMOND x 5", open("Alice").getItem(0).toString());
        assertEquals("STONE x 64", open("Alice").getItem(8).toString());

        // A tag that differs only in letter case is another clan, with its own chest.
        type("Bob /clan create red", "Bob /clan chest");
        assertNull(open("Bob").getItem(0));
    }

    @Test
    void oneViewerAtATime() throws Exception {
        start(RED_WITH_ALICE_AND_BOB);
        type("Alice /clan chest", "Bob /clan chest");
        List<String> messages = Bukkit.getPlayer("Bob").getMessages();
        // The expected text is built from the clans plug-in's TAG entry, so it follows that entry
        // rather than a fixed prefix.
        assertEquals(me.ulrich.clans.manager.Lang.TAG.msg(null) + " \u00a7cThere is already someone using the clan chest", messages.get(messages.size() - 1));
        // A refused player gets no inventory at all, not an empty one.
        assertNull(open("Bob"));
        type("close Alice", "Bob /clan chest");
        assertEquals("\u00a74Chest of RED", open("Bob").getTitle());
    }

    @Test
    void disbandingAClanClosesItsChestAndDeletesIt() throws Exception {
        start(RED_WITH_ALICE_AND_BOB);
        // Bob's view with a diamond in it is open when the clan is deleted; he must be closed out,
        // and a new clan with the same tag must start empty.
        type("Bob /clan chest", "put Bob 0 DIAMOND 5", "Alice /clan delete");
        assertNull(open("Bob"));
        type("Alice /clan create RED", "Alice /clan chest");
        assertNull(open("Alice").getItem(0));
    }

    @Test
    void changingAColouredTagMovesTheChest() throws Exception {
        start(RED_WITH_ALICE_AND_BOB);
        type("Bob /clan chest", "put Bob 0 DIAMOND 5", "Alice /clan modtag &9BLUE");
        assertNull(open("Bob"));
        type("Alice /clan chest");
        assertEquals("\u00a74Chest of BLUE", open("Alice").getTitle());
        assertEquals("DIAMOND x 5", open("Alice").getItem(0).toString());

        // A stored chest that cannot be decoded stays under its tag.
        type("close Alice");
        // Writes text that is not a serialized chest straight into the table over the plug-in's
        // own connection, under the plain tag BLUE.
        try (PreparedStatement update = DatabaseManager.getInstance().getSqLiteDatabases().get("Chests").getSQLConnection().prepareStatement("UPDATE `Chests` SET `chest` = ? WHERE `clantag` = ?")) {
            update.setString(1, "AAAA");
            update.setString(2, "BLUE");
            update.executeUpdate();
        }
        type("Alice /clan modtag GREEN");
        // After the next tag change the row is still found under BLUE with its text unchanged.
        assertEquals("AAAA", ChestClanAPI.getInstance().getChestData("BLUE").getChest());
    }

    @Test
    void kickAndStopCloseOpenChestsAndSaveThem() throws Exception {
        start(RED_WITH_ALICE_AND_BOB);
        type("Bob /clan chest", "put Bob 0 DIAMOND 5", "Alice /clan kick Bob");
        assertNull(open("Bob"));
        type("Alice /clan chest", "put Alice 1 STONE 64");
        assertEquals("DIAMOND x 5", open("Alice").getItem(0).toString());
        // Stopping with Alice's view open must close it, keep the stone she just put in slot 1,
        // and close the database connection.
        server.stop();
        assertNull(open("Alice"));
        assertFalse(DatabaseManager.getInstance().getSqLiteDatabases().get("Chests").isConnected());

        start(RED_WITH_ALICE_AND_BOB);
        type("Alice /clan chest");
        // The stone was only ever in an open view when the server stopped, so finding it after the
        // restart shows the stop saved it.
        assertEquals("STONE x 64", open("Alice").getItem(1).toString());
    }
}
