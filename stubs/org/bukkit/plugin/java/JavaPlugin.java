// Stand-in for Bukkit's JavaPlugin: a named plugin with an enabled flag and plugins/<name>/config.yml.
package org.bukkit.plugin.java;

import java.nio.file.*;

import org.bukkit.*;
import org.bukkit.command.*;
import org.bukkit.configuration.file.*;
import org.bukkit.plugin.*;

public abstract class JavaPlugin implements Plugin {
	private PluginDescriptionFile description;
	private boolean enabled;
	private FileConfiguration config;

	public final void init(String name){
		description = new PluginDescriptionFile(name);
	}

	public Server getServer(){
		return Bukkit.getServer();
	}

	public PluginDescriptionFile getDescription(){
		return description;
	}

	public boolean isEnabled(){
		return enabled;
	}

	/**
	 * Disabling calls no onDisable hook, while Bukkit runs onDisable whenever a plugin is
	 * disabled.
	 */
	public final void setEnabled(boolean enabled){
		this.enabled = enabled;
		if(enabled){
			onEnable();
		}
	}

	public FileConfiguration getConfig(){
		if(config == null){
			config = new FileConfiguration(Paths.get("plugins", description.getName(), "config.yml"));
		}
		return config;
	}

	public void saveConfig(){
		getConfig().save();
	}

	public void onEnable(){
	}

	public boolean onCommand(CommandSender sender, Command command, String label, String[] args){
		return false;
	}
}
