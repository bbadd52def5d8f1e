// Stand-in for Bukkit's Server; StandInServer implements it.
package org.bukkit;

import org.bukkit.command.*;
import org.bukkit.plugin.*;

public interface Server {
	ServicesManager getServicesManager();
	PluginManager getPluginManager();
	ConsoleCommandSender getConsoleSender();
	boolean dispatchCommand(CommandSender sender, String commandLine);
}
