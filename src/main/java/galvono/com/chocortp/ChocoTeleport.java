/*
 * Handles the random-teleport commands: onCommand checks the sender, permissions and the shared
 * CooldownManager, then worldTp or biomeTp builds a CompletableFuture chain whose stages run on
 * the server main thread through mainThread. Each chain draws a random point with SearchLocation,
 * redraws until the point passes the safety check (and the biome check for biome commands),
 * centres it and hands it to tpPlayer, which teleports on a later tick. loadConfig fills the
 * settings fields on enable and on reload, and each command reads those fields, so a reload
 * affects only later searches.
 */
package galvono.com.chocortp;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;
import java.util.logging.Level;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.block.Biome;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;

public final class ChocoTeleport extends JavaPlugin implements Listener {
   /**
    * Holds per-player deadlines shared by every teleport command, so one cooldown covers the
    * overworld, nether, end and biome teleports alike.
    */
   private final CooldownManager cd = new CooldownManager();
   private final SearchLocation search = new SearchLocation(this);
   private int cooldownSeconds;
   private int cooldownIncrement;
   private boolean debug;
   private String cooldownMsg;
   private String teleportingMsg;
   private String teleportedMsg;
   private World world;
   private int worldMaxRange;
   private int worldMinRange;
   private int worldRange;
   private World nether;
   private int netherMaxRange;
   private int netherMinRange;
   private int netherRange;
   private World end;
   private int endMaxRange;
   private int endMinRange;
   private int endRange;
   /** Runs each step of a search on the server main thread, the only one that may read the world. */
   private final Executor mainThread = task -> new BukkitRunnable() {
      @Override
      public void run() {
         task.run();
      }
   }.runTask(this);



   @Override
   public void onEnable() {
      registerCommands();
      loadConfig();
   }

   @Override
   public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {

      // Only players are handled; any other sender reaches return false, which makes the server
      // show the command's usage text.
      if (sender instanceof Player) {
         final Player player = (Player) sender;

         // Reload is accepted as the first argument of any registered command, and it is checked
         // before the cooldown, so reloading neither starts nor waits on a cooldown.
         if (args.length > 0 && args[0].equalsIgnoreCase("reload")
                 && (sender.hasPermission("rtp.reload") || sender.hasPermission("randomtp.reload"))) {
            loadConfig();
            send(player, "&8[&2RTP&8] &fconfig reloaded");
            return true;
         }

         // The help text is also answered before the cooldown check, so /rtp costs no cooldown.
         if (cmd.getName().equalsIgnoreCase("rtp")) {
            send(player, "&2&lChoco&a&lRTP");
            send(player, "  &2/&awild &7random tp to overworld");
            send(player, "  &2/&anethertp &7random tp to nether");
            send(player, "  &2/&aendtp &7random tp to end");
            return true;
         }

         // From here each teleport command uses up the cooldown as soon as it passes, before the
         // search runs, so a search that later fails still leaves the player waiting.
         if (cd.onCooldown(player, cooldownSeconds, cooldownIncrement)) {
            // getTimeLeft needs a player that onCooldown has already recorded, which a true result
            // from onCooldown guarantees.
            String msg = cooldownMsg.replace("{cooldown}", "" + cd.getTimeLeft(player.getUniqueId()));
            send(player, msg);
            return true;
         }

         if (cmd.getName().equalsIgnoreCase("wildtp")) {
            // The two-argument worldTp searches with the overworld range fields.
            worldTp(player, world);
            return true;
         }

         if (cmd.getName().equalsIgnoreCase("endtp")) {
            worldTp(player, end, endRange, endMinRange);
            return true;
         }

         if (cmd.getName().equalsIgnoreCase("nethertp")) {
            worldTp(player, nether, netherRange, netherMinRange);
            return true;
         }

         if (cmd.getName().equalsIgnoreCase("plainstp")) {
            biomeTp(player, world, Biome.PLAINS);
            return true;
         }

         if (cmd.getName().equalsIgnoreCase("icetp")) {
            biomeTp(player, world, Biome.FROZEN_RIVER);
            return true;
         }

         if (cmd.getName().equalsIgnoreCase("deserttp")) {
            biomeTp(player, world, Biome.DESERT);
            return true;
         }

         if (cmd.getName().equalsIgnoreCase("mesatp")) {
            biomeTp(player, world, Biome.BADLANDS);
            return true;
         }

         if (cmd.getName().equalsIgnoreCase("mushroomtp")) {
            biomeTp(player, world, Biome.MUSHROOM_FIELDS);
            return true;
         }

      }

      return false;
   }

   /**
    * Each name must be declared in plugin.yml, or getCommand returns null and enabling stops with
    * an exception here.
    */
   void registerCommands() {
      this.getCommand("rtp").setExecutor(this);
      this.getCommand("wildtp").setExecutor(this);
      this.getCommand("endtp").setExecutor(this);
      this.getCommand("nethertp").setExecutor(this);
      this.getCommand("icetp").setExecutor(this);
      this.getCommand("plainstp").setExecutor(this);
      this.getCommand("deserttp").setExecutor(this);
      this.getCommand("mushroomtp").setExecutor(this);
      this.getCommand("mesatp").setExecutor(this);
   }

   void loadConfig() {
      // saveDefaultConfig writes the bundled config only when no config file exists; reloadConfig
      // then rereads the file from disk, so the reload command picks up edits.
      saveDefaultConfig();
      reloadConfig();
      this.debug = getConfig().getBoolean("debug");
      this.cooldownSeconds = getConfig().getInt("tpcooldown");
      this.cooldownMsg = getConfig().getString("oncooldown");
      this.teleportingMsg = getConfig().getString("teleporting");
      this.teleportedMsg = getConfig().getString("teleported");

      // Bukkit.getWorld gives null when no loaded world has this name.
      world = Bukkit.getWorld(getConfig().getString("world.name"));
      this.worldMaxRange = getConfig().getInt("world.max");
      this.worldMinRange = getConfig().getInt("world.min");
      // Example: max 5000 and min 1000 give a range of 4000; SearchLocation draws nextInt(4000) +
      // 1000, so each coordinate is 1000 to 4999 with a random sign. The range must be positive,
      // because nextInt throws on zero or less.
      this.worldRange = this.worldMaxRange - this.worldMinRange;

      nether = Bukkit.getWorld(getConfig().getString("nether.name"));
      this.netherMaxRange = getConfig().getInt("nether.max");
      this.netherMinRange = getConfig().getInt("nether.min");
      this.netherRange = this.netherMaxRange - this.netherMinRange;

      end = Bukkit.getWorld(getConfig().getString("end.name"));
      this.endMaxRange = getConfig().getInt("end.max");
      this.endMinRange = getConfig().getInt("end.min");
      this.endRange = this.endMaxRange - this.endMinRange;

      // Added to tpcooldown each time a player's cooldown is restarted after it expires; see
      // CooldownManager.onCooldown.
      this.cooldownIncrement = getConfig().getInt("tpcooldown_increment");
   }

   void biomeTp(Player player, World world, Biome biome) {
      if (biome != null) {
         // The teleporting message goes out at once, before the search, which runs on a later
         // tick.
         send(player, teleportingMsg);
         // The search runs on the main thread on the next tick, and the teleport on the tick after.
         CompletableFuture.supplyAsync(() -> search.getRandomLocation(world, worldRange, worldMinRange), mainThread)
                 .thenApply(loc -> search.searchBiome(world, loc, worldRange, worldMinRange, biome))
                 .thenApply(loc -> search.setCenterLocation(loc))
                 .thenAccept(loc -> tpPlayer(player, loc))
                 .exceptionally(e -> searchFailed(player, e));
      }

   }

   void worldTp(Player player, World world) {
      send(player, teleportingMsg);
      // Same chain as biomeTp but without the biome check, over the overworld range; a failure in
      // any stage skips the later ones and goes to searchFailed.
      CompletableFuture.supplyAsync(() -> search.getRandomLocation(world, worldRange, worldMinRange), mainThread)
              .thenApply(loc -> search.searchWorld(world, loc, worldRange, worldMinRange))
              .thenApply(loc -> search.setCenterLocation(loc))
              .thenAccept(loc -> tpPlayer(player, loc))
              .exceptionally(e -> searchFailed(player, e));
   }

   void worldTp(Player player, World world, int range, int rangeMin) {
      send(player, teleportingMsg);
      // range and rangeMin come from the caller, so the nether and end each search their own band
      // from the config.
      CompletableFuture.supplyAsync(() -> search.getRandomLocation(world, range, rangeMin), mainThread)
              .thenApply(loc -> search.searchWorld(world, loc, range, rangeMin))
              .thenApply(loc -> search.setCenterLocation(loc))
              .thenAccept(loc -> tpPlayer(player, loc))
              .exceptionally(e -> searchFailed(player, e));
   }

   /**
    * The teleport and message are scheduled with runTask, so they run on the server main thread on
    * the next tick, after the tick of the search.
    */
   void tpPlayer(final Player player, final Location location) {
      new BukkitRunnable() {
         @Override
         public void run() {
            player.teleport(location);
            send(player, teleportedMsg);
         }
      }.runTask(this);
   }

   /** A search that throws, for example in a world that is not loaded, is logged and told to the player. */
   Void searchFailed(Player player, Throwable e) {
      Bukkit.getServer().getLogger().log(Level.WARNING, "random teleport failed", e);
      send(player, "&8[&2RTP&8] &cteleport failed");
      // exceptionally needs a Void result, so returning null completes the chain normally once the
      // failure is reported.
      return null;
   }

   public void send(Player player, String message) {
      // Codes such as &2 become section-sign colour codes before sending, which is also how the
      // config messages get their colours.
      String colored = ChatColor.translateAlternateColorCodes('&', message);
      player.sendRawMessage(colored);

   }
}
