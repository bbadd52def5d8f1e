// Stand-in for Bukkit's static access to the running server.
package org.bukkit;

public final class Bukkit {
	private static Server server;

	public static Server getServer(){
		return server;
	}

	public static void setServer(Server server){
		Bukkit.server = server;
	}
}
