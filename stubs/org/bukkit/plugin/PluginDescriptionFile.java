// Stand-in for Bukkit's PluginDescriptionFile: the plugin's name.
package org.bukkit.plugin;

public final class PluginDescriptionFile {
	private final String name;

	public PluginDescriptionFile(String name){
		this.name = name;
	}

	public String getName(){
		return name;
	}
}
