// Stand-in for the Bukkit API: what reaches a player is printed behind their name.
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.command.CommandSender;

public class Player implements CommandSender {
    private final String name;
    public Location location = new Location(0.5, 64, 0.5);

    public Player(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public UUID getUniqueId() {
        return UUID.nameUUIDFromBytes(name.getBytes());
    }

    public Location getLocation() {
        return location;
    }

    public void sendMessage(String message) {
        System.out.println(name + ": " + message);
    }

    /**
     * Only the title is printed; the subtitle and fade times, which Bukkit uses, are ignored.
     */
    public void sendTitle(String title, String subtitle, int fadeIn, int stay, int fadeOut) {
        sendMessage("title " + title);
    }

    public void playSound(Location location, Object sound, float volume, float pitch) {
        sendMessage("sound " + sound);
    }

    public void setHealth(double health) {
        sendMessage("health " + health);
    }
}
