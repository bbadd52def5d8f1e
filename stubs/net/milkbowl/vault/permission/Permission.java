// Stand-in for Vault's Permission service, over the stand-in players' permission sets.
package net.milkbowl.vault.permission;

import org.bukkit.StandInServer.*;
import org.bukkit.command.*;
import org.bukkit.entity.*;

public class Permission {
	public boolean has(CommandSender sender, String permission){
		return sender.hasPermission(permission);
	}

	/**
	 * The world argument is ignored here, while Vault adds the permission for that world.
	 */
	public boolean playerAdd(String world, Player player, String permission){
		return ((Sender) player).permissions.add(permission);
	}

	public boolean playerRemove(Player player, String permission){
		return ((Sender) player).permissions.remove(permission);
	}
}
