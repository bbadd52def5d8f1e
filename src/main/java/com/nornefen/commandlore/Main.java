/*
 * Lets a player store commands in the lore lines of the held item and runs them when the item is
 * swung or used to hit another player. The /commandlore command adds or deletes lore lines of the
 * form <CommandStarter><symbol> <command> and prints help lists. On an arm swing or a
 * player-on-player hit, each lore line goes through decodeCommand, which fills in placeholder
 * variables, reads the permission symbol and may grant all permissions or OP before returning a
 * LoreCommand. executeLoreCommand then dispatches that command and revokes those grants in a
 * finally block. The Vault permission provider and the command starter are loaded in onEnable and
 * shared by all these paths.
 */
package com.nornefen.commandlore;

import java.util.ArrayList;
import java.util.List;

import net.milkbowl.vault.permission.Permission;

import org.anjocaido.groupmanager.GroupManager;
import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.player.PlayerAnimationEvent;
import org.bukkit.event.player.PlayerAnimationType;
import org.bukkit.event.server.PluginDisableEvent;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.java.JavaPlugin;

public class Main extends JavaPlugin implements Listener{
	FileConfiguration config;
	GroupManager groupManager;
	/**
	 * Vault permission provider set by setupPermissions; it stays null if no provider is
	 * registered. It is used both to check the commandlore node and to add or remove the "*" node.
	 */
	public static Permission permission = null;
	
	/**
	 * Prefix that every command lore line must start with; it is read once from the CommandStarter
	 * config key in onEnable and defaults to "#c".
	 */
	String commandStarter;	
	/**
	 * Colour-coded framing strings, used only by the help, symbols and variables listings.
	 */
	final String prefix = ChatColor.GREEN + "=============" + ChatColor.AQUA;
	final String commandLine = ChatColor.GREEN + "===" + ChatColor.AQUA;
	final String variableLine = ChatColor.GREEN + "===" + ChatColor.GOLD;
	
	/**
	 * Looks up the Vault Permission service through the services manager and returns whether one
	 * was found.
	 */
	private boolean setupPermissions()
    {
        RegisteredServiceProvider<Permission> permissionProvider = getServer().getServicesManager().getRegistration(Permission.class);
        if (permissionProvider != null) {
            permission = permissionProvider.getProvider();
        }
        if (permission != null) {
       	 return true;
        }else{
       	return false;
        }
    }

	public void onEnable(){
		config = this.getConfig();
		// addDefault together with copyDefaults and saveConfig writes CommandStarter "#c" into the
		// config file when the key is absent, so getString below has a value to read.
		config.addDefault("CommandStarter", "#c");
		config.options().copyDefaults(true);
		saveConfig();
		this.commandStarter = config.getString("CommandStarter");
		
		setupPermissions();
		
		getServer().getPluginManager().registerEvents(this, this);
		
		// GroupManager is kept only if it is loaded and enabled at this moment; onPluginDisable
		// clears the reference later.
		Plugin GMplugin = getServer().getPluginManager().getPlugin("GroupManager");
	    if (GMplugin != null && GMplugin.isEnabled()) {
	    	groupManager = (GroupManager) GMplugin;
	    }
	    
		super.onEnable();	
	}
	
	@EventHandler(priority = EventPriority.MONITOR)
    public void onPluginDisable(PluginDisableEvent event) {
        if (groupManager != null) {
            if (event.getPlugin().getDescription().getName().equals("GroupManager")) {
            	groupManager = null;
            }
        }
    }
	
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args){
		if(sender instanceof Player){
			// Every subcommand needs a player sender with the commandlore permission; any other
			// sender gets no message, and the method still returns true.
			if(permission.has(sender, "commandlore") && cmd.getName().equalsIgnoreCase("commandlore") && ((Player) sender).getItemInHand() != null){
				if(args.length == 0){
					sender.sendMessage(ChatColor.RED + "Command not valid. Use /commandlore help for help.");
				}
				// del <line #> removes the zero-based lore line. A null lore list or an index
				// outside 0..size-1 sends an error message and returns false.
				if(args.length == 2 && args[0].equalsIgnoreCase("del")){
					ItemMeta itemMeta = ((Player) sender).getItemInHand().getItemMeta();
					List<String> itemLore = itemMeta.getLore();
					try{
					itemLore.remove(Integer.parseInt(args[1]));
					}catch(NullPointerException | IndexOutOfBoundsException e){
						sender.sendMessage("The line in the item you are holding doesn't exist");
						return false;
					}
					itemMeta.setLore(itemLore);
					((Player) sender).getItemInHand().setItemMeta(itemMeta);
					sender.sendMessage(ChatColor.GREEN + "Successfully deleted line " + ChatColor.GOLD + args[1] + ChatColor.GREEN + ".");
				}
				// add <line #> <symbol> <command...> needs at least one command word, so more than
				// three args. For example, /commandlore add 0 @ say hi gives [add, 0, @, say, hi]
				// and inserts "#c@ say hi " at index 0.
				if(args.length > 3 && args[0].equalsIgnoreCase("add")){
					ItemMeta itemMeta = ((Player) sender).getItemInHand().getItemMeta();
					List<String> itemLore;
					if(itemMeta.hasLore() == false){
						itemLore = new ArrayList<String>();
					}else{
						itemLore = itemMeta.getLore();
					}
					// Stored as "<CommandStarter><symbol> <command>"; decodeCommand skips the symbol and the following space
					String loreLine = this.commandStarter + args[2] + " ";
					// Each remaining word is appended with a trailing space, so a stored line
					// always ends in a space.
					for(int i = 3; i < args.length; i++){
						loreLine = loreLine + args[i] + " ";
					}
					// The index must lie in 0..size; the line already at that index and every line
					// after it shift down by one.
					itemLore.add(Integer.parseInt(args[1]), loreLine);
					itemMeta.setLore(itemLore);				
					((Player) sender).getItemInHand().setItemMeta(itemMeta);
					sender.sendMessage(ChatColor.GREEN + "Successfully added your command.");
				}
				if(args.length == 1){
					if(args[0].equalsIgnoreCase("help")){
						sender.sendMessage(prefix + "COMMAND LORE HELP" + prefix);
						sender.sendMessage(commandLine + "/commandlore add " + ChatColor.GOLD + "<Line #> <Permission Level> <command>");
						sender.sendMessage(commandLine + "/commandlore del " + ChatColor.GOLD + "<Line #>");
						sender.sendMessage(commandLine + ChatColor.RED + "Note that command lines start with line # 0");
						sender.sendMessage(commandLine + "/commandlore symbols for a list of the permission level symbols");
						sender.sendMessage(commandLine + "/commandlore variables for a list of the variables");
					}else if(args[0].equalsIgnoreCase("symbols")){
						sender.sendMessage(prefix + "COMMAND LORE SYMBOLS" + prefix);
						sender.sendMessage(variableLine + "@" + ChatColor.GREEN + ": As the player, no permissions change");
						sender.sendMessage(variableLine + "*" + ChatColor.GREEN + ": As the player, with all permissions");
						sender.sendMessage(variableLine + "^" + ChatColor.GREEN + ": As the player, with OP");
						sender.sendMessage(variableLine + "$" + ChatColor.GREEN + ": As the console");
					}else if(args[0].equalsIgnoreCase("variables")){
						sender.sendMessage(prefix + "COMMAND LORE VARIABLES" + prefix);
						sender.sendMessage(variableLine + "<pu>" + ChatColor.GREEN + ": The player who used the object");
						sender.sendMessage(variableLine + "<pux>" + ChatColor.GREEN + ": The X coordinate of the player who used the object");
						sender.sendMessage(variableLine + "<puy>" + ChatColor.GREEN + ": The Y coordinate of the player who used the object");
						sender.sendMessage(variableLine + "<puz>" + ChatColor.GREEN + ": The Z coordinate of the player who used the object");
						sender.sendMessage(variableLine + "<pulx>" + ChatColor.GREEN + ": The X coordinate of the location that the player who used the object is looking at");
						sender.sendMessage(variableLine + "<puly>" + ChatColor.GREEN + ": The Y coordinate of the location that the player who used the object is looking at");
						sender.sendMessage(variableLine + "<pulz>" + ChatColor.GREEN + ": The Z coordinate of the location that the player who used the object is looking at");
						sender.sendMessage(variableLine + "<ph>" + ChatColor.GREEN + ": The player who was hit");
						sender.sendMessage(variableLine + "<phx>" + ChatColor.GREEN + ": The X coordinate of the player who was hit");
						sender.sendMessage(variableLine + "<phy>" + ChatColor.GREEN + ": The Y coordinate of the player who was hit");
						sender.sendMessage(variableLine + "<phz>" + ChatColor.GREEN + ": The Z coordinate of the player who was hit");
					}
				}
			}
		}
		// Returning true stops Bukkit from printing the usage text; only the failed del path
		// returns false.
		return true;
	}
	
	@EventHandler
	public void onLeftClick(PlayerAnimationEvent event){
		if(event.getAnimationType().equals(PlayerAnimationType.ARM_SWING)){
			Player player = event.getPlayer();
			if(player.getItemInHand() == null){
				return;
			}
			if(player.getItemInHand().hasItemMeta() == false){
				return;
			}
			ItemMeta itemMeta = player.getItemInHand().getItemMeta();
			List<String> itemLore = itemMeta.getLore();
			if(itemLore == null){
				return;
			}
			for(String s: itemLore){
				// The try only swallows a NullPointerException thrown by the contains checks on a
				// null lore entry.
				try{
				// Lines using hit-player variables only run from onPlayerHit
				if(s.contains("<ph>") || s.contains("<phx>") || s.contains("<phy>") || s.contains("<phz>")){
					continue;
				}
				}catch(NullPointerException npe){}
				// No hit player is passed here, so decodeCommand leaves <ph> tokens untouched;
				// lines without the command starter decode to null and are skipped.
				LoreCommand command = decodeCommand(s, player, null);
				if(command != null){
					executeLoreCommand(command);
				}
			}
		}	
	}
	
	@EventHandler
	public void onPlayerHit(EntityDamageByEntityEvent event){
		if((event.getEntity() instanceof Player) && (event.getDamager() instanceof Player)){
			Player player = (Player) event.getDamager();
			if(player.getItemInHand() == null){
				return;
			}
			ItemMeta itemMeta = player.getItemInHand().getItemMeta();
			if(itemMeta == null){
				return;
			}
			List<String> itemLore = itemMeta.getLore();
			if(itemLore == null){
				return;
			}
			for(String s: itemLore){
				if(s.contains("<ph>") || s.contains("<phx>") || s.contains("<phy>") || s.contains("<phz>") ){
					LoreCommand command = decodeCommand(s, player, (Player) event.getEntity());
					if(command != null && command.isExecutable() == true){
						executeLoreCommand(command);
					}
				}
			}
			
			
		}
	}

	/**
	 * Returns null unless s starts with commandStarter. Otherwise it strips the starter, fills in
	 * hit-player tokens when otherPlayer is given, then user tokens, and maps the leading symbol
	 * to a type: 0 for *, 1 for @ or for ^ on an existing OP, 2 for ^ on a non-OP, 3 for $, and 4
	 * for anything else. Example with starter "#c": "#c$ kill <pu> " becomes "$ kill NAME ", then
	 * "kill NAME ", sent by the console.
	 */
	private LoreCommand decodeCommand(String s, Player playerUsed, Player otherPlayer) {
		if(s.startsWith(this.commandStarter)){
			s = s.substring(this.commandStarter.length(), s.length());
			if(otherPlayer != null){
				// <ph> is replaced before <phx>, <phy> and <phz>; its closing bracket keeps it
				// from matching those longer tokens, and the same holds for <pu> against <pux> and
				// <pulx>.
				s = s.replaceAll("<ph>", otherPlayer.getName());
				s = s.replaceAll("<phx>", Double.toString(otherPlayer.getLocation().getX()));
				s = s.replaceAll("<phy>", Double.toString(otherPlayer.getLocation().getY()));
				s = s.replaceAll("<phz>", Double.toString(otherPlayer.getLocation().getZ()));
			}
			s = s.replaceAll("<pu>", playerUsed.getName());
			s = s.replaceAll("<pux>", Double.toString(playerUsed.getLocation().getX()));
			s = s.replaceAll("<puy>", Double.toString(playerUsed.getLocation().getY()));
			s = s.replaceAll("<puz>", Double.toString(playerUsed.getLocation().getZ()));	
			// Target block coordinates are whole block positions, so they print as integers, while
			// the player coordinates above print as doubles.
			s = s.replaceAll("<pulx>", Integer.toString(playerUsed.getTargetBlock(null, 500).getX()));
			s = s.replaceAll("<puly>", Integer.toString(playerUsed.getTargetBlock(null, 500).getY()));
			s = s.replaceAll("<pulz>", Integer.toString(playerUsed.getTargetBlock(null, 500).getZ()));	
			// Strip the permission symbol and the space after it
			if(s.startsWith("*")){
				s = s.substring(2, s.length());
				// Granted temporarily, removed again in executeLoreCommand
				permission.playerAdd(playerUsed.getWorld().getName(), playerUsed, "*");
				return new LoreCommand(s, playerUsed, (byte) 0);
			}else if(s.startsWith("@")){
				s = s.substring(2, s.length());
				return new LoreCommand(s, playerUsed, (byte) 1);
			}else if(s.startsWith("^")){
				s = s.substring(2, s.length());
				// An existing OP gets type 1, so executeLoreCommand does not take away OP that the
				// player already had.
				if(playerUsed.isOp()){
					return new LoreCommand(s, playerUsed, (byte) 1);
				}
				// OP is granted before dispatch; type 2 tells executeLoreCommand to revoke it
				// afterwards.
				playerUsed.setOp(true);
				return new LoreCommand(s, playerUsed, (byte) 2);
			}else if(s.startsWith("$")){
				s = s.substring(2, s.length());
				return new LoreCommand(s, Bukkit.getServer().getConsoleSender(), (byte) 3);
			}
			// For an unrecognised symbol only one character is dropped, so the space after it
			// stays at the start of the command.
			s = s.substring(1, s.length());
			return new LoreCommand(s, playerUsed, (byte) 4);
		}
		return null;
	}
	
	/**
	 * Dispatches the command as its sender. The finally block undoes the grants made in
	 * decodeCommand even if dispatch throws: type 0 removes the "*" node, type 2 removes OP, and
	 * the other types change nothing.
	 */
	private void executeLoreCommand(LoreCommand command){
		try{
			getServer().dispatchCommand(command.getSender(), command.getCommand());
		}finally{
			switch(command.getAction()){
			case 0: 
				permission.playerRemove((Player) command.getSender(), "*");
				break;
			case 2: 
				command.getSender().setOp(false);
				break;
			}
		}
	} 
	
	/**
	 * Holds the decoded command text, the sender it runs as, and the type code from decodeCommand
	 * that says which temporary grant to undo.
	 */
	private class LoreCommand {
		CommandSender sender;
		byte type;
		String command;
		boolean executable;
		
		public LoreCommand(String command, CommandSender sender, byte type){
			this.type = type;
			this.sender = sender;
			this.command = command;
			// executable is true only for a non-null sender; onPlayerHit checks it, while
			// onLeftClick does not.
			if(sender != null){
				this.executable = true;
			}
		}
		public boolean isExecutable() {
			return executable;
		}
		public CommandSender getSender() {
			return sender;
		}
		public byte getAction() {
			return type;
		}
		public String getCommand() {
			return command;
		}
	}

}
