// Stand-in for Bukkit's PluginManager; StandInServer implements it.
package org.bukkit.plugin;

import org.bukkit.event.*;

public interface PluginManager {
	Plugin getPlugin(String name);
	void registerEvents(Listener listener, Plugin plugin);
}
