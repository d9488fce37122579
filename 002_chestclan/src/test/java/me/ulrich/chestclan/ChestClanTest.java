/*
 * Runs ChestClan with the clans plug-in on a Server in a fresh temporary folder, drives it with
 * console lines (player commands, put, close, perm, world) and checks console output, open
 * inventories, per-sender messages and the Chests table. Besides the chest itself the tests cover
 * the chest.player and chestclan.admin permissions, the disabled world, the help, reload and
 * openchest subcommands, and the minimum clans version. Players start with no permissions, so most
 * tests grant chest.player first. run captures System.out only while the server starts and the
 * given lines run; after that, replies are read from each sender's message list.
 */
package me.ulrich.chestclan;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.PreparedStatement;
import java.util.List;

import me.ulrich.chestclan.api.ChestClanAPI;
import me.ulrich.chestclan.e.DatabaseManager;
import me.ulrich.chestclan.e.VersionComparator;
import me.ulrich.clans.ClansPlugin;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.inventory.Inventory;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Version 2 on the stand-in server with the clans stand-in, driven by console lines. */
class ChestClanTest {

    /**
     * JUnit gives each test an empty folder, so every first start finds no config, lang or
     * database from another test.
     */
    @TempDir
    File folder;

    private Server server;

    /**
     * Resolves the jar or classes folder that a class was loaded from, so the server can load the
     * plug-in from the test classpath.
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

    private String start(String... lines) throws Exception {
        // The clans plug-in is listed first because locations are enabled in list order, and
        // ChestClan checks for it while enabling.
        return run(List.of(location(ClansPlugin.class), location(ChestClan.class)), lines);
    }

    private void type(String... lines) {
        for (String line : lines) {
            server.line(line);
        }
    }

    private static List<String> messages(String name) {
        // CONSOLE is not a player, so its messages come from the console sender rather than from
        // the player map.
        return name.equals("CONSOLE") ? Bukkit.getServer().getConsoleSender().getMessages() : Bukkit.getPlayer(name).getMessages();
    }

    private static String last(String name) {
        List<String> messages = messages(name);
        // Fails with an index of -1 when the sender got no message yet, which makes a missing
        // reply show up as an exception.
        return messages.get(messages.size() - 1);
    }

    private static Inventory open(String name) {
        return Bukkit.getPlayer(name).getOpenInventory();
    }

    /**
     * Both players get chest.player first, because without it /clan chest is refused, as Dan shows
     * below.
     */
    private static final String[] RED_WITH_ALICE_AND_BOB = {"perm Alice chest.player", "perm Bob chest.player", "Alice /clan create &cRED", "Bob /clan join RED"};

    /**
     * Disables whatever server the test left running, even after a failed assertion.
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
        for (String file : List.of("config.yml", "lang.yml", "Chests.db")) {
            assertTrue(new File(folder, "plugins/ChestClan/" + file).isFile(), file);
        }
    }

    @Test
    void withoutTheClansPluginOrStorageOrWithAnOlderOneItDisablesItself() throws Exception {
        // Without the clans plug-in the /uchestclan command has no executor, so the console's last
        // message is the server's unknown-command reply.
        String out = run(List.of(location(ChestClan.class)), "/uchestclan");
        assertTrue(out.contains("depends on Ulimate Clans to work!"), out);
        assertEquals("Unknown command: /uchestclan", last("CONSOLE"));
        server.stop();

        Path old = Files.createDirectories(folder.toPath().resolve("old-clans"));
        // This descriptor reuses the clans main class but declares version 2.2.7, which compares
        // below 2.2.8 at the third part because 7 < 8.
        Files.writeString(old.resolve("plugin.yml"), "name: UClans\nmain: " + ClansPlugin.class.getName() + "\nversion: 2.2.7\ncommands:\n  clan: {}\n");
        out = run(List.of(old.toFile(), location(ChestClan.class)));
        assertTrue(out.contains("requires Ultimate Clans in version 2.2.8 or higher."), out);
        assertFalse(Bukkit.getPluginManager().isPluginEnabled("ChestClan"));
        // Stopped here because the next run replaces this server, and the after-each stop only
        // reaches the last one.
        server.stop();

        // A folder where the database file should be cannot be opened.
        Files.createDirectories(folder.toPath().resolve("plugins/ChestClan/Chests.db"));
        out = start();
        assertTrue(out.contains("Error when enabling the plugin because it depends on the connection!"), out);
        assertFalse(Bukkit.getPluginManager().isPluginEnabled("ChestClan"));
    }

    @Test
    void chestKeepsItsItemsAfterClosingAndAfterARestart() throws Exception {
        start("perm Alice chest.player", "Alice /clan create &cRED", "Alice /clan chest");
        assertEquals("\u00a74Chest of RED", open("Alice").getTitle());
        // 54 slots make six rows; slot 53 below is the last one, so the whole size survives a
        // close and a restart.
        assertEquals(54, open("Alice").getSize());
        type("put Alice 0 DIAMOND 5", "put Alice 53 STONE 64", "close Alice", "Alice /clan chest");
        assertEquals("DIAMOND x 5", open("Alice").getItem(0).toString());
        assertEquals("STONE x 64", open("Alice").getItem(53).toString());
        server.stop();

        // Only what reached Chests.db survives the restart; the permission and the clan are given
        // again before the chest is opened.
        start("perm Alice chest.player", "Alice /clan create &cRED", "Alice /clan chest");
        assertEquals("DIAMOND x 5", open("Alice").getItem(0).toString());
        assertEquals("STONE x 64", open("Alice").getItem(53).toString());

        // A tag that differs only in letter case is another clan, with its own chest.
        type("perm Bob chest.player", "Bob /clan create red", "Bob /clan chest");
        assertNull(open("Bob").getItem(0));
    }

    @Test
    void oneViewerAtATimeAndRefusalsNeverReachTheClansPlugin() throws Exception {
        start(RED_WITH_ALICE_AND_BOB);
        type("Alice /clan chest", "Bob /clan chest");
        // The viewer check comes before opening, so Bob gets the message and no inventory while
        // Alice still has hers.
        assertTrue(last("Bob").endsWith("There is already someone using the clan chest"));
        assertNull(open("Bob"));
        type("close Alice", "Bob /clan chest");
        assertEquals("\u00a74Chest of RED", open("Bob").getTitle());

        // Dan has neither the permission nor a clan; the permission is checked first.
        type("Dan /clan chest");
        assertTrue(last("Dan").endsWith("You do not have permissions for this"));
        type("perm Dan chest.player", "Dan /clan chest");
        assertTrue(last("Dan").endsWith("You need a clan"));
        // Exactly two messages, one per refusal, so handling /clan chest elsewhere added nothing.
        assertEquals(2, messages("Dan").size());
        // Bob closes first so that Alice's refusal can only come from the world check, not from
        // someone else viewing the chest.
        type("close Bob", "world Alice disabled_world", "Alice /clan chest");
        assertTrue(last("Alice").endsWith("It seems that this is turned off in this world!"));
        assertNull(open("Alice"));
    }

    @Test
    void longTitleIsCutTo30CharactersAndDots() throws Exception {
        start("perm Eve chest.player", "Eve /clan create ABCDEFGHIJKLMNOPQRSTUVWXYZ", "Eve /clan chest");
        // The title keeps 30 characters: the colour code (2), "Chest of " (9) and 19 letters, A to
        // S; then two dots follow.
        assertEquals("\u00a74Chest of ABCDEFGHIJKLMNOPQRS..", open("Eve").getTitle());
    }

    @Test
    void helpListsEverySubcommandAndNeedsTheAdminPermission() throws Exception {
        start("/uchestclan help");
        // Copied because the console's message list keeps growing as later lines run.
        List<String> help = List.copyOf(messages("CONSOLE"));
        assertEquals(4, help.size());
        assertTrue(help.get(0).endsWith("Admin Commands:"));
        assertTrue(help.get(1).contains("/uchestclan help") && help.get(2).contains("/uchestclan reload") && help.get(3).contains("/uchestclan openchest"));
        type("/uchestclan", "/uchestclan nothing", "/uchestclan ajuda");
        // Each of the three lines prints the same four help lines, so 4 + 3 × 4 = 16, and the last
        // four match the first help.
        assertEquals(16, messages("CONSOLE").size());
        assertEquals(help, messages("CONSOLE").subList(12, 16));

        type("Carol /uchestclan help");
        // Carol gets a single message, the refusal, and no help lines.
        assertEquals(List.of(last("Carol")), messages("Carol"));
        assertTrue(last("Carol").endsWith("You do not have permissions for this"));
    }

    @Test
    void reloadShowsEditedTextsWithoutARestart() throws Exception {
        start();
        Path lang = folder.toPath().resolve("plugins/ChestClan/lang.yml");
        Path config = folder.toPath().resolve("plugins/ChestClan/config.yml");
        // Both files are edited on disk after start, so only the reload can bring the new texts
        // in.
        Files.writeString(lang, Files.readString(lang).replace("You need a clan", "Join a clan first"));
        Files.writeString(config, Files.readString(config).replace("reloaded.", "reloaded again."));
        type("/uchestclan reload", "perm Dan chest.player", "Dan /clan chest");
        // This reply text comes from config.yml, and the refusal checked next comes from lang.yml.
        assertTrue(last("CONSOLE").endsWith("config.yml and lang.yml reloaded again."));
        assertTrue(last("Dan").endsWith("Join a clan first"));
    }

    @Test
    void adminOpensAClansChestAndClosesItsViewerOut() throws Exception {
        // Frank's open chest comes after Alice's in the walk over the open chests.
        start("perm Alice chest.player", "perm Frank chest.player", "perm Carol chestclan.admin", "Alice /clan create &cRED", "Frank /clan create BLUE",
                "Frank /clan chest", "Alice /clan chest", "put Alice 0 DIAMOND 5", "Carol /uchestclan openchest &cRED");
        // Carol's openchest closes Alice out of RED's chest before Carol gets it, while Frank's
        // BLUE chest stays open.
        assertNull(open("Alice"));
        assertTrue(last("Alice").endsWith("The Chest was opened by an administrator"));
        assertTrue(last("Carol").endsWith("Opening the clan chest."));
        assertEquals("\u00a74Chest of RED", open("Carol").getTitle());
        // Carol sees the diamond that Alice put in before she was closed out.
        assertEquals("DIAMOND x 5", open("Carol").getItem(0).toString());

        // From the console openchest is refused, since it needs a player to open the chest for.
        type("/uchestclan openchest RED");
        assertTrue(last("CONSOLE").endsWith("This command must be used by a player"));
        type("Carol /uchestclan openchest");
        assertTrue(last("Carol").endsWith("Use: /uchestclan openchest <clan tag>"));
        // An unknown tag gets its own message, not the usage line.
        type("Carol /uchestclan openchest NOPE");
        assertTrue(last("Carol").endsWith("This clan does not exist."));
    }

    @Test
    void deletingAClanClosesItsChestAndDeletesIt() throws Exception {
        start(RED_WITH_ALICE_AND_BOB);
        // Bob's view with a diamond in it is open at the delete; he must be closed out, and a new
        // clan with the same tag starts empty.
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
        try (PreparedStatement update = DatabaseManager.getInstance().getDatabases().get("Chests").getConnection().prepareStatement("UPDATE `Chests` SET `chest` = ? WHERE `clantag` = ?")) {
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
        // Stopping with Alice's view open must close it, keep the stone in slot 1 and close the
        // database connection.
        server.stop();
        assertNull(open("Alice"));
        assertFalse(DatabaseManager.getInstance().getDatabases().get("Chests").isConnected());

        start(RED_WITH_ALICE_AND_BOB);
        type("Alice /clan chest");
        // The stone was only in an open view at the stop, so finding it after the restart shows
        // the stop saved it.
        assertEquals("STONE x 64", open("Alice").getItem(1).toString());
    }

    @Test
    void versionsCompareByNumericPartsFromTheLeft() {
        // The missing third part of 2.2 counts as 0, and 0 < 8.
        assertTrue(new VersionComparator("2.2").compareVersion(new VersionComparator("2.2.8")) < 0);
        // Parts compare as numbers, so at the second part 2 < 10, although the text "2" sorts
        // after "10".
        assertTrue(new VersionComparator("2.2.8").compareVersion(new VersionComparator("2.10")) < 0);
        // The first part decides (3 > 2), whatever follows.
        assertTrue(new VersionComparator("3").compareVersion(new VersionComparator("2.9.9")) > 0);
        // A trailing 0 equals a missing part, so the two are the same version.
        assertEquals(0, new VersionComparator("2.2.8").compareVersion(new VersionComparator("2.2.8.0")));
    }
}
