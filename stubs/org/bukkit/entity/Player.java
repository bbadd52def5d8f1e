// Stand-in for Bukkit's Player.
package org.bukkit.entity;

import java.util.*;

import org.bukkit.*;
import org.bukkit.block.*;
import org.bukkit.command.*;
import org.bukkit.inventory.*;

public interface Player extends CommandSender, Entity {
	ItemStack getItemInHand();
	Location getLocation();
	World getWorld();
	Block getTargetBlock(Set<?> transparent, int maxDistance);
}
