// Stand-in for Bukkit's EntityDamageByEntityEvent.
package org.bukkit.event.entity;

import org.bukkit.entity.*;

public class EntityDamageByEntityEvent {
	private final Entity damager, entity;

	/**
	 * Takes no damage cause or amount, unlike Bukkit's constructor.
	 */
	public EntityDamageByEntityEvent(Entity damager, Entity entity){
		this.damager = damager;
		this.entity = entity;
	}

	public Entity getDamager(){
		return damager;
	}

	public Entity getEntity(){
		return entity;
	}
}
