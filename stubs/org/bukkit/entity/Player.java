// Stand-in for Bukkit's Player.
package org.bukkit.entity;

import java.util.Set;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.ItemStack;

public interface Player extends CommandSender, Entity {
	ItemStack getItemInHand();
	Location getLocation();
	World getWorld();
	Block getTargetBlock(Set<?> transparent, int maxDistance);
}
