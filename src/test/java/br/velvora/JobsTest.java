/*
 * Runs the built plugin jar inside a StandInServer and checks what it prints and what it writes to
 * its YAML files under plugins/velvoRa. The @Before step empties the plugins folder, copies the
 * jar in and routes System.out into a buffer. start() builds and boots a server and types console
 * lines into it, and expect() and linesOf() then read the buffer. Tests that restart stop the
 * server, edit files with set() and call start() again, and stopServer() needs start() to have run
 * in every test.
 */
package br.velvora;

import static java.util.Collections.singletonList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import standin.StandInServer;

// Each test runs the built jar in the stand-in server, in target/server.
public class JobsTest {
    private final ByteArrayOutputStream output = new ByteArrayOutputStream();
    private StandInServer server;

    @Before
    public void newServerFolder() throws Exception {
        Path plugins = Paths.get("plugins");
        if (Files.exists(plugins)) {
            try (Stream<Path> files = Files.walk(plugins)) {
                // Reverse path order puts each entry before the folder that holds it, so every
                // folder is already empty when it is deleted.
                files.sorted(Comparator.reverseOrder()).forEach(path -> path.toFile().delete());
            }
        }
        Files.createDirectories(plugins);
        Files.copy(Paths.get("../velvoRa.jar"), plugins.resolve("velvoRa.jar"));
        // The console and players look up System.out each time they print, so from here on their
        // lines go into the buffer.
        System.setOut(new PrintStream(output, true, "UTF-8"));
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private void start(String... lines) {
        server = new StandInServer();
        server.start();
        // Each line waits for the server's main thread, so its messages are in the buffer when
        // this returns, but tasks scheduled to run later are not waited for.
        type(lines);
    }

    private void type(String... lines) {
        Arrays.stream(lines).forEach(server::line);
    }

    // A missing file is made from the packaged default.
    private static void set(String name, String key, Object value) throws Exception {
        File file = new File("plugins/velvoRa/" + name);
        // The whole loaded file is saved with the one key changed, so a first edit also writes
        // every other default key.
        YamlConfiguration config = YamlConfiguration.loadConfiguration(file.exists() ? file : new File("../classes/" + name));
        config.set(key, value);
        config.save(file);
    }

    private static String setting(String name, String key) {
        // Values come back through toString, so booleans are compared as "true" or "false", and a
        // missing key gives null.
        return YamlConfiguration.loadConfiguration(new File("plugins/velvoRa/" + name)).getString(key);
    }

    private void expect(String... texts) throws Exception {
        for (String text : texts) {
            assertTrue(output.toString("UTF-8"), output.toString("UTF-8").contains(text));
        }
    }

    private List<String> linesOf(String player) throws Exception {
        // Keeps the lines a player printed, which start with its name in brackets; console lines
        // such as "Steve has 300.0" have no such prefix.
        return Arrays.stream(output.toString("UTF-8").split("\n")).filter(line -> line.startsWith("[" + player + "]")).collect(Collectors.toList());
    }

    @Test
    public void startCopiesTheDefaultFilesAndFindsTheEconomy() throws Exception {
        start();
        // The economy the server registers is the server itself, whose default toString begins
        // with its class name and @.
        expect("Economy plugin found: standin.StandInServer@");
        for (String path : new String[] {"velvoRa/configuration.yml", "velvoRa/messages.yml", "bStats/config.yml"}) {
            assertTrue(path, new File("plugins", path).exists());
        }
    }

    @Test
    public void languageRewritesTheMessagesOnEachSwitch() throws Exception {
        set("configuration.yml", "language", "pt-BR");
        start();
        assertEquals("&cVocê não tem dinheiro.", setting("messages.yml", "insufficient-money"));
        assertEquals("true", setting("configuration.yml", "language-ok"));
        // The server is stopped before each edit, and every start() builds a new server that reads
        // the files again.
        server.stop();
        set("configuration.yml", "language", "en-US");
        start();
        assertEquals("&cYou dont have money.", setting("messages.yml", "insufficient-money"));
        assertEquals("false", setting("configuration.yml", "language-ok"));
        server.stop();
        set("configuration.yml", "language", "fr-FR");
        start();
        assertEquals("en-US", setting("configuration.yml", "language"));
    }

    @Test
    public void rentFlyGrantsTheFlyUntilFlyTimeEnds() throws Exception {
        set("configuration.yml", "fly-time", 5);
        start("money Steve 500", "join Steve", "perm Steve paytofly.use", "Steve /rentfly");
        expect("[Steve] title: §aFly activated | §eEnjoy your fly.", "[Steve] sound: LEVEL_UP", "[Steve] allow-flight: true",
                "[Steve] Fly successfully leased.\n§ePrice: §f100.0 coins\n§eTime: §f5s",
                "§e100.0 coins have been removed from your account.");
        // 5.5 s covers the 5 s fly-time, with each tick taken as 50 ms.
        Thread.sleep(5500);
        expect("[Steve] §eThere are 5 seconds left for the fly to end.", "[Steve] §cYour fly is over, we hope you enjoyed it :)",
                "[Steve] allow-flight: false", "[Steve] sound: ITEM_BREAK");
        // Cleared so the second rental's checks cannot match text from the first; 500 minus two
        // rentals of 100.0 leaves the 300.0 asserted next.
        output.reset();
        type("Steve /rentfly", "money Steve");
        expect("[Steve] Fly successfully leased.", "Steve has 300.0");
    }

    @Test
    public void rentFlyUnderFiveSecondsStopsItsCountdown() throws Exception {
        set("configuration.yml", "fly-time", 1);
        start("money Steve 500", "join Steve", "perm Steve paytofly.use", "Steve /rentfly");
        Thread.sleep(1500);
        // A periodic task goes back into the queue after each run, so 0 here means no countdown is
        // still scheduled.
        assertEquals(0, server.waitingAsyncTasks());
    }

    @Test
    public void rentFlyRefusals() throws Exception {
        // Steve asks twice, Alex has both nodes but no balance (an unknown player has 0.0), Bob
        // has no node and Carl is op.
        start("money Steve 500", "join Steve", "perm Steve paytofly.use", "Steve /rentfly", "Steve /rentfly",
                "join Alex", "perm Alex paytofly.use", "perm Alex paytofly.ignore", "Alex /rentfly",
                "join Bob", "Bob /rentfly", "join Carl", "op Carl", "Carl /rentfly");
        expect("[Steve] §cYou already have an active fly.", "[Alex] §cYou dont have money.",
                "[Bob] §cYou dont have permission to execute this command.");
        assertEquals(singletonList("[Carl] /rentfly"), linesOf("Carl"));
        server.stop();
        set("configuration.yml", "ignore-system-with-op", true);
        // A new server starts with no players, permissions or balances, and the reset keeps the
        // first run's lines out of linesOf.
        output.reset();
        start("join Alex", "perm Alex paytofly.use", "perm Alex paytofly.ignore", "Alex /rentfly");
        assertEquals(singletonList("[Alex] /rentfly"), linesOf("Alex"));
    }

    @Test
    public void reloadRunsOnlyAtTheConsole() throws Exception {
        start("join Bob", "Bob /paytofly reload", "Bob /paytofly");
        expect("[Bob] §cFor security reasons this command can only be run on the console.", "[Bob] §a/paytofly reload");
        set("messages.yml", "without-permission", "&cEdited");
        set("configuration.yml", "language", "pt-BR");
        // A line with no player name in front goes to the console; after the reload, Bob's refusal
        // shows &cEdited as §cEdited and the console-only text in pt-BR.
        type("paytofly reload", "Bob /rentfly", "Bob /paytofly reload");
        expect("Successfully reloaded settings.", "[Bob] §cEdited",
                "[Bob] §cPor questões de segurança este comando só pode ser executado no console.");
    }

    @Test
    public void quittingWithTheFlyOnIsToldOnceOnTheNextJoin() throws Exception {
        start("money Steve 500", "join Steve", "perm Steve paytofly.use", "Steve /rentfly", "quit Steve", "join Steve",
                "join Bob", "quit Bob", "join Bob");
        expect("[Steve] §eYou left with the fly on and lost it.");
        assertEquals(0, linesOf("Bob").size());
        output.reset();
        // A second quit and join after the notice prints nothing more for Steve.
        type("quit Steve", "join Steve");
        assertEquals(0, linesOf("Steve").size());
    }

    @Test
    public void lostFlyNoticeOutlastsTheExpiryAndFollowsTheLanguage() throws Exception {
        set("configuration.yml", "fly-time", 1);
        set("configuration.yml", "language", "pt-BR");
        start("money Steve 500", "join Steve", "perm Steve paytofly.use", "Steve /rentfly", "quit Steve");
        // The 1 s fly-time runs out while Steve is offline, yet the notice still comes on his next
        // join.
        Thread.sleep(1500);
        type("join Steve");
        expect("[Steve] §eVocê saiu com o fly ligado e o perdeu.");
    }
}
