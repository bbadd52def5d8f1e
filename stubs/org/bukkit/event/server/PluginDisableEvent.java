// Stand-in for Bukkit's PluginDisableEvent.
package org.bukkit.event.server;

import org.bukkit.plugin.*;

public class PluginDisableEvent {
	private final Plugin plugin;

	public PluginDisableEvent(Plugin plugin){
		this.plugin = plugin;
	}

	public Plugin getPlugin(){
		return plugin;
	}
}
