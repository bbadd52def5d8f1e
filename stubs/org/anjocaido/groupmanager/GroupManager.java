// Stand-in for the GroupManager plugin: an empty plugin.
package org.anjocaido.groupmanager;

import org.bukkit.plugin.java.*;

public class GroupManager extends JavaPlugin {
}
