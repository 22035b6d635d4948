// Stand-in for a Minecraft server, the host that loads this plug-in; not a server's own code. It
// makes three worlds from plain rules, loads the plug-in from plugin.yml, runs each line typed on
// standard input as one player's command, and runs the tasks handed to runTask on its main thread.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.logging.Logger;

import org.bukkit.World.Environment;
import org.bukkit.block.Biome;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class Server {
    private final Map<String, World> worlds = new HashMap<>();
    /** By name and by alias. */
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final BlockingQueue<Runnable> tasks = new LinkedBlockingQueue<>();
    private final Logger logger = Logger.getLogger("Server");
    private final PluginManager pluginManager = new PluginManager();

    /**
     * Makes the three worlds and becomes the server that Bukkit hands out. The overworld is ground
     * at y 64 with patches of water, and the first five biomes in turn, 100 blocks each. The nether
     * has a floor at y 40 and a roof from y 120 to 127. The end has islands up to y 60 with void
     * between them.
     */
    public Server() {
        add(new World("world", Environment.NORMAL,
                (x, y, z) -> y > 64 ? Material.AIR
                        : y == 64 && Math.floorMod(x, 10) < 3 && Math.floorMod(z, 10) < 3 ? Material.WATER
                        : Material.GRASS_BLOCK,
                (x, y, z) -> Biome.values()[Math.floorMod(Math.floorDiv(x, 100) + Math.floorDiv(z, 100), 5)]));
        add(new World("world_nether", Environment.NETHER,
                (x, y, z) -> y <= 40 ? Material.NETHERRACK : y >= 120 && y < 128 ? Material.BEDROCK : Material.AIR,
                (x, y, z) -> Biome.NETHER_WASTES));
        add(new World("world_the_end", Environment.THE_END,
                (x, y, z) -> y <= 60 && Math.floorMod(Math.floorDiv(x, 50) + Math.floorDiv(z, 50), 2) == 0
                        ? Material.END_STONE : Material.AIR,
                (x, y, z) -> Biome.THE_END));
        Bukkit.setServer(this);
    }

    private void add(World world) {
        worlds.put(world.getName(), world);
    }

    public World getWorld(String name) {
        return worlds.get(name);
    }

    public Logger getLogger() {
        return logger;
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public PluginCommand getPluginCommand(String name) {
        return commands.get(name);
    }

    /**
     * Loads the plug-in that plugin.yml on the classpath names, as a server does: registers its
     * commands and aliases, creates its main class, gives it the data folder named after it, then
     * enables it.
     */
    @SuppressWarnings("unchecked")
    public JavaPlugin load(File pluginsFolder) throws Exception {
        Map<String, Object> description;
        try (InputStream in = Server.class.getResourceAsStream("/plugin.yml")) {
            description = new Yaml().load(in);
        }
        ((Map<String, Map<String, Object>>) description.get("commands")).forEach((name, entry) -> {
            PluginCommand command = new PluginCommand(name);
            commands.put(name, command);
            if (entry != null && entry.get("aliases") instanceof List) {
                ((List<String>) entry.get("aliases")).forEach(alias -> commands.put(alias, command));
            }
        });
        JavaPlugin plugin = (JavaPlugin) Class.forName((String) description.get("main"))
                .getDeclaredConstructor().newInstance();
        plugin.init(new File(pluginsFolder, (String) description.get("name")));
        plugin.onEnable();
        return plugin;
    }

    /** Runs a line as the player types it: the label or an alias, then space-separated arguments. */
    public void dispatch(Player player, String line) {
        String[] words = line.trim().replaceFirst("^/", "").split(" +");
        PluginCommand command = commands.get(words[0].toLowerCase());
        if (command == null) {
            player.sendRawMessage("Unknown command: " + words[0]);
            return;
        }
        command.execute(player, words[0], Arrays.copyOfRange(words, 1, words.length));
    }

    public void runTask(Runnable task) {
        tasks.add(task);
    }

    /** Runs on this thread, the main one, the next task that comes within the time; false if none came. */
    public boolean tick(long millis) throws InterruptedException {
        Runnable task = tasks.poll(millis, TimeUnit.MILLISECONDS);
        if (task != null) {
            task.run();
        }
        return task != null;
    }

    /**
     * Starts the server with the plug-in and one player at spawn who holds the permissions given as
     * arguments. At the end of input it stops once no task has come for two seconds, so that
     * teleports still under way finish.
     */
    public static void main(String[] args) throws Exception {
        Server server = new Server();
        server.load(new File("target/server/plugins"));
        Player player = new Player(args);
        player.teleport(new Location(server.getWorld("world"), 5.5, 65, 5.5));
        Thread reader = new Thread(() -> new BufferedReader(new InputStreamReader(System.in)).lines()
                .forEach(line -> server.runTask(() -> server.dispatch(player, line))));
        reader.setDaemon(true);
        reader.start();
        while (reader.isAlive() || server.tick(2000)) {
            server.tick(100);
        }
    }
}
