// Stand-in for Bukkit's PluginManager: no other plug-in listens on the stand-in server, so an
// event reaches no one.
package org.bukkit.plugin;

import org.bukkit.event.Event;

public class PluginManager {
    public void callEvent(Event event) {
    }
}
