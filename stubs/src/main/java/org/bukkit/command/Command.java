// Stand-in for the Bukkit API, its getter as a record component.
package org.bukkit.command;

public record Command(String getName) {
}
