// Stand-in for a Bukkit server: it loads the plugin that plugin.yml names, and each console line is a player's action.
package org.bukkit;

import java.io.*;
import java.lang.reflect.*;
import java.util.*;

import net.milkbowl.vault.permission.*;

import org.anjocaido.groupmanager.*;
import org.bukkit.block.*;
import org.bukkit.command.*;
import org.bukkit.entity.*;
import org.bukkit.event.*;
import org.bukkit.event.entity.*;
import org.bukkit.event.player.*;
import org.bukkit.event.server.*;
import org.bukkit.inventory.*;
import org.bukkit.plugin.*;
import org.bukkit.plugin.java.*;
import org.yaml.snakeyaml.*;

public class StandInServer implements Server, PluginManager, ServicesManager {
	private final Map<Class<?>, Object> services = new HashMap<>();
	private final Map<String, JavaPlugin> plugins = new LinkedHashMap<>();
	private final Map<String, JavaPlugin> commands = new HashMap<>();
	private final List<Listener> listeners = new ArrayList<>();
	private final Map<String, OnlinePlayer> players = new HashMap<>();
	private final Console console = new Console();

	public static class Sender implements CommandSender {
		public final Set<String> permissions = new HashSet<>();
		private final String name;
		private boolean op;

		Sender(String name){
			this.name = name;
		}

		public String getName(){
			return name;
		}

		/**
		 * Prints to standard output with colour codes stripped, where Bukkit would send a chat
		 * message to the sender.
		 */
		public void sendMessage(String message){
			System.out.println("[to " + name + "] " + message.replaceAll("\u00a7.", ""));
		}

		public boolean isOp(){
			return op;
		}

		public void setOp(boolean op){
			this.op = op;
		}

		/**
		 * Here "*" counts as every permission, which Bukkit's own permission checks do not do.
		 */
		public boolean hasPermission(String permission){
			return op || permissions.contains(permission) || permissions.contains("*");
		}
	}

	static class Console extends Sender implements ConsoleCommandSender {
		Console(){
			super("CONSOLE");
			setOp(true);
			permissions.add("*");
		}
	}

	public static class OnlinePlayer extends Sender implements Player {
		private final ItemStack itemInHand = new ItemStack();
		Location location = new Location(0, 64, 0);

		OnlinePlayer(String name){
			super(name);
		}

		public ItemStack getItemInHand(){
			return itemInHand;
		}

		public Location getLocation(){
			return location;
		}

		public World getWorld(){
			return () -> "world";
		}

		// The block under the player's feet
		public Block getTargetBlock(Set<?> transparent, int maxDistance){
			// Both arguments are ignored, while Bukkit traces the player's line of sight up to
			// maxDistance blocks.
			return new Block(){
				public int getX(){
					return (int) Math.floor(location.getX());
				}

				public int getY(){
					return (int) Math.floor(location.getY()) - 1;
				}

				public int getZ(){
					return (int) Math.floor(location.getZ());
				}
			};
		}
	}

	@SuppressWarnings("unchecked")
	public static StandInServer start() throws ReflectiveOperationException {
		StandInServer server = new StandInServer();
		Bukkit.setServer(server);
		server.services.put(Permission.class, new Permission());
		server.enable("GroupManager", new GroupManager());
		Map<String, Object> description = new Yaml().load(StandInServer.class.getResourceAsStream("/plugin.yml"));
		JavaPlugin plugin = (JavaPlugin) Class.forName((String) description.get("main")).newInstance();
		for(String command : ((Map<String, Object>) description.get("commands")).keySet()){
			server.commands.put(command, plugin);
		}
		server.enable((String) description.get("name"), plugin);
		return server;
	}

	private void enable(String name, JavaPlugin plugin){
		plugin.init(name);
		plugins.put(name, plugin);
		plugin.setEnabled(true);
	}

	public void disable(String name){
		plugins.get(name).setEnabled(false);
		callEvent(new PluginDisableEvent(plugins.get(name)));
	}

	public static void main(String[] args) throws Exception {
		StandInServer server = start();
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for(String line; (line = in.readLine()) != null;){
			server.act(line);
		}
		for(String name : server.plugins.keySet()){
			server.disable(name);
		}
	}

	// One console line, in a form that the README lists
	public void act(String line){
		String[] words = line.split(" ");
		OnlinePlayer player = player(words[0]);
		if(words[1].startsWith("/")){
			try{
				dispatchCommand(player, line.substring(line.indexOf('/') + 1));
			}catch(RuntimeException e){
				player.sendMessage("An internal error occurred while attempting to perform this command");
			}
		}else if(words[1].equals("swing")){
			callEvent(new PlayerAnimationEvent(player));
		}else if(words[1].equals("hit")){
			callEvent(new EntityDamageByEntityEvent(player, player(words[2])));
		}else if(words[1].equals("at")){
			player.location = new Location(Double.parseDouble(words[2]), Double.parseDouble(words[3]), Double.parseDouble(words[4]));
		}else if(words[1].equals("perm")){
			player.permissions.add(words[2]);
		}
	}

	public OnlinePlayer player(String name){
		return players.computeIfAbsent(name, OnlinePlayer::new);
	}

	public ServicesManager getServicesManager(){
		return this;
	}

	public PluginManager getPluginManager(){
		return this;
	}

	public ConsoleCommandSender getConsoleSender(){
		return console;
	}

	public boolean dispatchCommand(CommandSender sender, String commandLine){
		String[] words = commandLine.split(" ");
		String name = words[0].toLowerCase();
		JavaPlugin plugin = commands.get(name);
		if(plugin == null){
			boolean allPermissions = ((Sender) sender).permissions.contains("*");
			// A command that no plugin registered is printed instead of run and returns true,
			// where Bukkit returns false for an unknown command.
			System.out.println(sender.getName() + (sender.isOp() ? " as op" : "") + (allPermissions ? " with all permissions" : "") + " ran /" + String.join(" ", words));
			return true;
		}
		return plugin.onCommand(sender, new Command(name), words[0], Arrays.copyOfRange(words, 1, words.length));
	}

	public <T> RegisteredServiceProvider<T> getRegistration(Class<T> service){
		return services.containsKey(service) ? new RegisteredServiceProvider<>(service.cast(services.get(service))) : null;
	}

	public Plugin getPlugin(String name){
		return plugins.get(name);
	}

	public void registerEvents(Listener listener, Plugin plugin){
		// The plugin argument is dropped, so listeners outlive a disabled plugin, while Bukkit
		// unregisters them when it disables the plugin.
		listeners.add(listener);
	}

	// Runs each registered @EventHandler method whose parameter takes the event
	public void callEvent(Object event){
		// Priority is ignored: handlers run in registration and reflection order, not by
		// EventPriority as in Bukkit.
		for(Listener listener : listeners){
			for(Method method : listener.getClass().getMethods()){
				if(method.isAnnotationPresent(EventHandler.class) && method.getParameterTypes()[0].isInstance(event)){
					try{
						method.invoke(listener, event);
					}catch(ReflectiveOperationException e){
						e.printStackTrace();
					}
				}
			}
		}
	}
}
