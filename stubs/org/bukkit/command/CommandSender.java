// Stand-in for Bukkit's CommandSender.
package org.bukkit.command;

public interface CommandSender {
	String getName();
	void sendMessage(String message);
	boolean isOp();
	void setOp(boolean op);
	boolean hasPermission(String permission);
}
