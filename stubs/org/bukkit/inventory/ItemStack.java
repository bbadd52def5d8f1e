// Stand-in for Bukkit's ItemStack: an item whose meta holds only lore.
package org.bukkit.inventory;

import java.util.*;

import org.bukkit.inventory.meta.*;

public class ItemStack {
	private ItemMeta meta;

	public boolean hasItemMeta(){
		return meta != null;
	}

	public ItemMeta getItemMeta(){
		// Returns the stored meta itself, while Bukkit hands out a copy.
		if(meta != null){
			return meta;
		}
		return new ItemMeta(){
			private List<String> lore;

			public List<String> getLore(){
				return lore;
			}

			public void setLore(List<String> lore){
				this.lore = lore;
			}

			public boolean hasLore(){
				return lore != null;
			}
		};
	}

	public boolean setItemMeta(ItemMeta meta){
		this.meta = meta;
		return true;
	}
}
