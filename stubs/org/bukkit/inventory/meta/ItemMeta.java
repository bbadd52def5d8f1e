// Stand-in for Bukkit's ItemMeta.
package org.bukkit.inventory.meta;

import java.util.*;

public interface ItemMeta {
	List<String> getLore();
	void setLore(List<String> lore);
	boolean hasLore();
}
