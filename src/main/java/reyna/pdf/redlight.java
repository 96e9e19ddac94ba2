/*
 * A Bukkit plugin that runs a Red Light, Green Light game. The `redlightgreenlight` command
 * switches a shared red/green flag, broadcasts the change, plays cow sounds and shows a title to
 * every online player. While the light is red, the move listener kills any player who is not on
 * the exception list and who crosses into a different block away from cut sandstone more than one
 * second after their first recorded move. The flight-toggle listener cancels the toggle for those
 * players when cut sandstone is directly below them. Exception names are read from the config on
 * enable and written back on disable.
 */
package reyna.pdf;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.block.Block;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerToggleFlightEvent;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;

public final class redlight extends JavaPlugin implements Listener {

    private boolean isRedLight = false;
    /**
     * UUIDs whose death is already scheduled, so further move events during the one-second delay
     * do not schedule a second kill; entries leave when the task runs or when a red/green command
     * clears the set.
     */
    private final Set<UUID> punishedPlayers = new HashSet<>();
    /**
     * Names are matched exactly against `player.getName()`, so the check is case-sensitive.
     */
    private final Set<String> exceptionList = new HashSet<>(); // ชื่อผู้เล่นที่ได้รับการยกเว้น
    /**
     * Entries are cleared only by a red/green command, so the grace second counts from the first
     * move of the current phase. For example, a player who first moves at t=0, stops, and moves
     * again at t=5000 is punished at once.
     */
    private final Map<UUID, Long> moveTimes = new HashMap<>(); // เก็บเวลาที่ผู้เล่นเริ่มขยับ

    @Override
    public void onEnable() {
        getLogger().info("Red Light, Green Light plugin enabled.");
        getLogger().warning("Plugin warning: Please use carefully!");
        saveDefaultConfig();

        // โหลดข้อมูลจาก config
        List<String> savedExceptions = getConfig().getStringList("exception-list");
        // Names from the config are merged into the set, so duplicates collapse.
        exceptionList.addAll(savedExceptions);

        // ลงทะเบียน Listener
        Bukkit.getPluginManager().registerEvents(this, this);
    }

    @Override
    public void onDisable() {
        // บันทึกข้อมูลลงใน config
        FileConfiguration config = getConfig();
        // The set is copied into a list because config lists are stored as lists; this is the only
        // place the exceptions are saved.
        config.set("exception-list", new ArrayList<>(exceptionList));
        saveConfig();
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (command.getName().equalsIgnoreCase("redlightgreenlight")) {
            if (args.length == 0) {
                sender.sendMessage(ChatColor.RED + "Usage: /redlightgreenlight [green/red/exception]");
                return true;
            }

            // Lowercasing lets "RED" or "Green" match the cases below.
            switch (args[0].toLowerCase()) {
                case "green":
                    isRedLight = false; // Set to Green Light
                    punishedPlayers.clear(); // Reset punished players when green light starts
                    moveTimes.clear(); // Clear move times when green light starts
                    Bukkit.broadcastMessage(ChatColor.GREEN + "Green Light! You can move freely.");
                    playGameSound(Sound.ENTITY_COW_MILK, 1.0f, 1.0f, "milk2");
                    showTitleToAllPlayers(ChatColor.GREEN + "Green Light", "");
                    break;
                case "red":
                    isRedLight = true; // Set to Red Light
                    punishedPlayers.clear(); // Reset punished players when red light starts
                    moveTimes.clear(); // Clear move times when red light starts
                    Bukkit.broadcastMessage(ChatColor.RED + "Red Light! Don't move!");
                    playGameSound(Sound.ENTITY_COW_MILK, 1.0f, 1.0f, "milk3");
                    showTitleToAllPlayers(ChatColor.RED + "Red Light", "");
                    break;
                case "exception":
                    // The exception subcommand needs exactly three arguments, e.g. `exception add
                    // Steve`.
                    if (args.length != 3) {
                        sender.sendMessage(ChatColor.RED + "Usage: /redlightgreenlight exception [add/remove] [PLAYERNAME]");
                        return true;
                    }
                    String playerName = args[2];
                    if (args[1].equalsIgnoreCase("add")) {
                        // Adding a name that is already present still reports it as added.
                        exceptionList.add(playerName);
                        sender.sendMessage(ChatColor.GREEN + "Added " + playerName + " to the exception list.");
                    } else if (args[1].equalsIgnoreCase("remove")) {
                        if (exceptionList.remove(playerName)) {
                            sender.sendMessage(ChatColor.GREEN + "Removed " + playerName + " from the exception list.");
                        } else {
                            sender.sendMessage(ChatColor.RED + playerName + " is not in the exception list.");
                        }
                    } else {
                        sender.sendMessage(ChatColor.RED + "Invalid argument. Use 'add' or 'remove'.");
                    }
                    break;
                default:
                    sender.sendMessage(ChatColor.RED + "Invalid command. Use 'green', 'red', or 'exception'.");
                    break;
            }
            // True is returned for every subcommand, including invalid ones, so Bukkit does not
            // print its own usage text. False is returned only for other command names.
            return true;
        }
        return false;
    }

    /**
     * Each player hears two sounds: the enum sound and a namespaced key built from
     * `soundVariation`, e.g. "milk2" gives "minecraft:entity.cow.milk2".
     */
    private void playGameSound(Sound sound, float volume, float pitch, String soundVariation) {
        for (Player player : Bukkit.getOnlinePlayers()) {
            player.playSound(player.getLocation(), sound, volume, pitch);
            // Play specific sound variation
            player.playSound(player.getLocation(), "minecraft:entity.cow." + soundVariation, volume, pitch);
        }
    }

    private void showTitleToAllPlayers(String title, String subtitle) {
        // Timings are in ticks: 10 to fade in, 40 to stay, 10 to fade out.
        Bukkit.getOnlinePlayers().forEach(player -> player.sendTitle(title, subtitle, 10, 40, 10));
    }

    @EventHandler
    public void onPlayerMove(PlayerMoveEvent event) {
        // During green light, movement is never tracked or punished.
        if (!isRedLight) return;

        Player player = event.getPlayer();
        UUID playerUUID = player.getUniqueId();

        // Check if player is in exception list
        if (exceptionList.contains(player.getName())) return;

        // Check if player is already punished
        if (punishedPlayers.contains(playerUUID)) return;

        // Track the time when the player starts moving
        if (!moveTimes.containsKey(playerUUID)) {
            // Stamped on the first move event of the phase, even one that stays inside the same
            // block.
            moveTimes.put(playerUUID, System.currentTimeMillis());
        }

        // Check if the player is standing on or near cut sandstone
        Block standingBlock = player.getLocation().getBlock();
        // The block at the player's feet is tested first. The cube loop below tests it again at
        // offset 0,0,0.
        boolean isNotNearCutSandstone = !isCutSandstone(standingBlock);
        if (isNotNearCutSandstone) {
            // Check the surrounding blocks in a 3x3x3 cube around the player's position
            for (int x = -1; x <= 1; x++) {
                for (int y = -1; y <= 1; y++) {
                    for (int z = -1; z <= 1; z++) {
                        Block nearbyBlock = standingBlock.getRelative(x, y, z);
                        if (isCutSandstone(nearbyBlock)) {
                            isNotNearCutSandstone = false;
                            // This exits only the z loop; the flag checks after each inner loop
                            // stop the y and x loops.
                            break;
                        }
                    }
                    if (!isNotNearCutSandstone) break;
                }
                if (!isNotNearCutSandstone) break;
            }
        }

        // Check if player moves in any direction
        if (isNotNearCutSandstone && !event.getFrom().getBlock().equals(event.getTo().getBlock())) {
            // Reached only when no cut sandstone was found and the player crossed a block
            // boundary; turning the head or moving within one block does not count.
            long currentTime = System.currentTimeMillis();
            // Never null here, because the entry was stored above if it was missing.
            long moveTime = moveTimes.get(playerUUID);

            // Punish only once the player has been moving longer than the grace period (1 second)
            long gracePeriod = 1000; // 1 second
            // The comparison is strict: 1000 ms after the first move is still safe, and 1001 ms
            // triggers the punishment.
            if (currentTime - moveTime > gracePeriod) {
                // Punish player by setting health to 0
                punishedPlayers.add(playerUUID);
                String playerName = player.getName();
                // Every online player sees the title, not only the one who moved.
                Bukkit.getOnlinePlayers().forEach(p -> p.sendTitle(ChatColor.RED + playerName + " moved!", "", 10, 40, 10));

                new BukkitRunnable() {
                    @Override
                    public void run() {
                        // The kill runs 20 ticks later, whether or not the player has since
                        // reached cut sandstone or the light has turned green.
                        player.setHealth(0);
                        punishedPlayers.remove(playerUUID);
                    }
                }.runTaskLater(this, 20L * 1); // 1 second delay
            }
        }
    }

    @EventHandler
    public void onPlayerToggleFlight(PlayerToggleFlightEvent event) {
        Player player = event.getPlayer();

        // Only the block directly below the feet is checked here, not the 3x3x3 cube used for
        // movement.
        if (isRedLight && isCutSandstone(player.getLocation().getBlock().getRelative(0, -1, 0)) && !exceptionList.contains(player.getName())) {
            // Prevent player from jumping while on cut sandstone
            event.setCancelled(true);
            player.sendMessage(ChatColor.RED + "You cannot jump while standing on cut sandstone!");
        }
    }

    private boolean isCutSandstone(Block block) {
        // Only `CUT_SANDSTONE` counts; other sandstone variants do not.
        return block.getType() == Material.CUT_SANDSTONE;
    }
}
