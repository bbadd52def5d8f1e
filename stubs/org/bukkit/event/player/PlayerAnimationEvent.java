// Stand-in for Bukkit's PlayerAnimationEvent.
package org.bukkit.event.player;

import org.bukkit.entity.*;

/**
 * Not cancellable, unlike Bukkit's event.
 */
public class PlayerAnimationEvent {
	private final Player player;

	public PlayerAnimationEvent(Player player){
		this.player = player;
	}

	public Player getPlayer(){
		return player;
	}

	public PlayerAnimationType getAnimationType(){
		return PlayerAnimationType.ARM_SWING;
	}
}
