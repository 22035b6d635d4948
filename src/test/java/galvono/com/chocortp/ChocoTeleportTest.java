package galvono.com.chocortp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Handler;
import java.util.logging.LogRecord;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.block.Biome;
import org.bukkit.block.BlockFace;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

/** Runs each command as the stand-in server loads the plug-in, then the search rules the commands rest on. */
class ChocoTeleportTest {
    /**
     * A new folder for every test, so the default config is written again each time and edits
     * never leak between tests.
     */
    @TempDir
    File plugins;
    Server server;
    ChocoTeleport plugin;

    @BeforeEach
    void start() throws Exception {
        server = new Server();
        // load registers the commands from plugin.yml, creates the main class and enables it; the
        // cast only holds while plugin.yml names ChocoTeleport as main.
        plugin = (ChocoTeleport) server.load(plugins);
    }

    Path config() {
        return plugins.toPath().resolve("ChocoTeleport/config.yml");
    }

    void edit(String from, String to) throws Exception {
        // This is a plain text replace, so if the text is not found the file is left as it was and
        // no error is raised.
        Files.writeString(config(), Files.readString(config()).replace(from, to));
    }

    /** Types the line, then runs the main thread until the player has that many messages, 10 s at most. */
    String type(Player player, String line, int messages) throws Exception {
        server.dispatch(player, line);
        // Each tick waits up to 20 ms and runs at most one queued task, so a teleport that
        // schedules more work needs several passes of this loop.
        long end = System.currentTimeMillis() + 10000;
        while (player.getMessages().size() < messages && System.currentTimeMillis() < end) {
            server.tick(20);
        }
        // Messages add up over the life of a player, so the count includes earlier commands, and
        // receiving too many fails here just as receiving too few does.
        assertEquals(messages, player.getMessages().size());
        return player.getMessages().get(messages - 1);
    }

    /** The player stands at a block centre, on solid ground with air at feet and head, x and z in the band. */
    void assertLanded(Player player, String world, int min, int max) {
        Location at = player.getLocation();
        assertEquals(world, at.getWorld().getName());
        assertTrue(at.getBlock().getRelative(BlockFace.DOWN).getType().isSolid());
        assertEquals(Material.AIR, at.getBlock().getType());
        assertEquals(Material.AIR, at.getBlock().getRelative(BlockFace.UP).getType());
        // For x = -1234.5, the remainder is -0.5, whose absolute value is .5, and ground becomes
        // 1235; for 1234.5 ground becomes 1234; so ground is the size of the block coordinate,
        // with min included and max excluded.
        for (double coordinate : new double[] {at.getX(), at.getZ()}) {
            assertEquals(.5, Math.abs(coordinate % 1));
            double ground = Math.abs(coordinate - .5);
            assertTrue(ground >= min && ground < max, world + " " + coordinate);
        }
    }

    @Test
    void enableWritesTheDefaultConfigOnlyWhenAbsent() throws Exception {
        assertTrue(Files.readString(config()).contains("tpcooldown_increment"));
        edit("Teleporting...", "Edited");
        // The second server uses the same folder, so the edited file stays in place and the
        // command below must read the edited text.
        server = new Server();
        server.load(plugins);
        Player player = new Player();
        assertTrue(type(player, "/wildtp", 1).endsWith("Edited"));
    }

    @Test
    void helpSendsFourLinesAndStartsNoCooldown() throws Exception {
        Player player = new Player();
        // The fourth help line shows each & code turned into a section sign code.
        assertEquals("  \u00A72/\u00A7aendtp \u00A77random tp to end", type(player, "/rtp", 4));
        // Message 5 must start a teleport, which shows that the help text did not start a
        // cooldown.
        assertTrue(type(player, "/wild", 5).contains("Teleporting"));
    }

    @Test
    void reloadReadsTheEditedConfigOnlyWithPermission() throws Exception {
        edit("Teleporting...", "Edited");
        Player stranger = new Player("rtp.cooldown.bypass");
        // Without rtp.reload, the test expects the four help lines, and the following /wild still
        // shows the old text.
        type(stranger, "/rtp reload", 4);
        assertTrue(type(stranger, "/wild", 5).contains("Teleporting"));
        Player admin = new Player("rtp.reload");
        assertTrue(type(admin, "/rtp reload", 1).endsWith("config reloaded"));
        assertTrue(type(admin, "/wild", 2).endsWith("Edited"));
    }

    @Test
    void overworldTeleportByNameAndAlias() throws Exception {
        // The bypass permission keeps the second teleport from being refused; each teleport sends
        // two messages.
        Player player = new Player("rtp.cooldown.bypass");
        assertTrue(type(player, "/wildtp", 2).endsWith("Teleported"));
        assertLanded(player, "world", 1000, 5000);
        type(player, "/wild", 4);
        assertLanded(player, "world", 1000, 5000);
    }

    @Test
    void netherTeleportLandsOnTheFloorBelowTheRoof() throws Exception {
        Player player = new Player();
        type(player, "/nethertp", 2);
        assertLanded(player, "world_nether", 100, 1000);
        // The nether floor is solid up to y 40, so the feet end up at 41, below the bedrock roof
        // that starts at y 120.
        assertEquals(41, player.getLocation().getY());
    }

    @Test
    void endTeleportLandsOnAnIsland() throws Exception {
        Player player = new Player();
        type(player, "/endtp", 2);
        assertLanded(player, "world_the_end", 500, 3000);
    }

    @Test
    @Timeout(value = 60, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
    void biomeTeleportsLandInTheirBiomeAndFailWhereItIsAbsent() throws Exception {
        Player player = new Player("rtp.cooldown.bypass");
        Map<String, Biome> biomes = Map.of("/plainstp", Biome.PLAINS, "/icetp", Biome.FROZEN_RIVER,
                "/deserttp", Biome.DESERT, "/mesatp", Biome.BADLANDS, "/mushroomtp", Biome.MUSHROOM_FIELDS);
        for (Map.Entry<String, Biome> entry : biomes.entrySet()) {
            // Each biome command adds two messages to the ones already received.
            type(player, entry.getKey(), player.getMessages().size() + 2);
            assertLanded(player, "world", 1000, 5000);
            assertEquals(entry.getValue(), player.getLocation().getBlock().getBiome());
        }
        // The trailing newline keeps the replace away from names that only begin with world;
        // afterwards the overworld entry points at the nether, which has only NETHER_WASTES.
        edit("name: world\n", "name: world_nether\n");
        plugin.loadConfig();
        // Five biome commands at two messages each make 10, and this command adds 2 more.
        assertTrue(type(player, "/plainstp", 12).endsWith("teleport failed"));
    }

    @Test
    void cooldownRefusesThenGrowsByTheIncrementAndBypassIsNeverRefused() throws Exception {
        edit("tpcooldown: 60", "tpcooldown: 2");
        edit("tpcooldown_increment: 30", "tpcooldown_increment: 3");
        plugin.loadConfig();
        Player player = new Player();
        type(player, "/wild", 2);
        String refused = type(player, "/wild", 3);
        // With a 2 s cooldown, the second /wild is refused with 1 or 2 seconds left, depending on
        // rounding.
        assertTrue(refused.matches(".*again in [12] seconds"), refused);
        long end = System.currentTimeMillis() + 5000;
        while (!type(player, "/wild", player.getMessages().size() + 1).contains("Teleporting")) {
            assertTrue(System.currentTimeMillis() < end);
            Thread.sleep(200);
        }
        refused = type(player, "/wild", player.getMessages().size() + 1);
        // After the first retry succeeds, the cooldown is expected to be 2 + 3 = 5 s, which shows
        // as 4 or 5.
        assertTrue(refused.matches(".*again in [45] seconds"), refused);

        Player bypass = new Player("rtp.cooldown.bypass");
        type(bypass, "/wild", 1);
        assertTrue(type(bypass, "/wild", 2).contains("Teleporting"));
    }

    @Test
    void debugLogsTheSearchOnlyWhenTrueFromTheMainThread() throws Exception {
        List<String> log = new ArrayList<>();
        Thread main = Thread.currentThread();
        server.getLogger().addHandler(new Handler() {
            public void publish(LogRecord record) {
                // Tasks run on the thread that calls tick, so a record logged from any other
                // thread is marked instead of kept.
                log.add(Thread.currentThread() == main ? record.getMessage() : "off the main thread");
            }
            public void flush() {
            }
            public void close() {
            }
        });
        Player player = new Player("rtp.cooldown.bypass");
        type(player, "/nethertp", 2);
        assertTrue(log.isEmpty());
        edit("debug: false", "debug: true");
        plugin.loadConfig();
        // Four messages in total: two from the earlier teleport and two from this one.
        type(player, "/nethertp", 4);
        assertTrue(log.contains("nether downward search") && !log.contains("off the main thread"), log.toString());
    }

    /** A world of grass up to y 10, a block at feet height at x 1, at head height at x 2, water at x 3. */
    @Test
    void unsafeSpotsAreRejected() {
        // The given location is the ground block at y 10; x 1 blocks the feet at y 11, x 2 blocks
        // the head at y 12, and x 3 has water as its ground.
        World world = new World("test", World.Environment.NORMAL,
                (x, y, z) -> x == 3 && y == 10 ? Material.WATER
                        : y <= 10 || (x == 1 && y == 11) || (x == 2 && y == 12) ? Material.GRASS_BLOCK : Material.AIR,
                (x, y, z) -> Biome.PLAINS);
        // A size of 100 centred on 0, 0 spans -50 to 50 on x and z.
        world.getWorldBorder().setSize(100);
        SearchLocation search = new SearchLocation(plugin);
        assertFalse(search.isUnsafe(new Location(world, 0, 10, 0)));
        assertTrue(search.isUnsafe(new Location(world, 1, 10, 0)));
        assertTrue(search.isUnsafe(new Location(world, 2, 10, 0)));
        assertTrue(search.isUnsafe(new Location(world, 3, 10, 0)));
        assertTrue(search.isUnsafe(new Location(world, 40, 10, 40)));
        // The world is PLAINS everywhere, so asking for DESERT is expected to count as unsafe.
        assertTrue(search.isUnsafe(new Location(world, 0, 10, 0), Biome.DESERT));
    }

    @Test
    void randomNumbersFillTheBandWithBothSigns() {
        SearchLocation search = new SearchLocation(plugin);
        Set<Integer> seen = new HashSet<>();
        for (int i = 0; i < 1000; i++) {
            // With 3 and 5, exactly magnitudes 5 to 7 of either sign are expected, never 0; with
            // 1000 draws it is very unlikely that any of the six values is missed.
            seen.add(search.generateRandomNumber(3, 5));
        }
        assertEquals(Set.of(-7, -6, -5, 5, 6, 7), seen);
    }
}
