// A stand-in for the BungeeCord proxy, the host program, which no registry serves. It does the host's
// part and no more: it loads the plug-in jars of the folder given as its argument with the API's own
// PluginManager, then turns each line of standard input into an event or a command (see README.md)
// and prints what comes back. Members that nothing calls are no-ops.
import java.io.*;
import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.util.*;
import java.util.logging.Logger;

import net.md_5.bungee.api.*;
import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.config.*;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.event.*;
import net.md_5.bungee.api.plugin.*;
import net.md_5.bungee.api.scheduler.TaskScheduler;

public class StandInProxy extends ProxyServer {

	private final File folder;
	private final PluginManager plugins = new PluginManager(this);
	private final CommandSender console = fake(CommandSender.class, "CONSOLE", 0, null);
	private final ProxyConfig config = fake(ProxyConfig.class, "config", 0, null);

	StandInProxy(File folder) {
		this.folder = folder;
	}

	public static void main(String[] args) throws Exception {
		StandInProxy proxy = new StandInProxy(new File(args[0]));
		ProxyServer.setInstance(proxy);
		proxy.plugins.detectPlugins(proxy.folder);
		proxy.plugins.loadPlugins();
		proxy.plugins.enablePlugins();
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line; (line = in.readLine()) != null && !line.equals("stop");) {
			proxy.handle(line.trim().split(" ", 5));
		}
		for (Plugin plugin : proxy.plugins.getPlugins()) {
			plugin.onDisable();
		}
	}

	// ping | connect NAME PING PERMISSIONS | player NAME PING PERMISSIONS COMMAND | console COMMAND
	private void handle(String[] w) {
		if (w[0].equals("ping")) {
			// The ping event gets a null connection and a no-op callback, unlike BungeeCord, which
			// passes the pinging connection.
			ServerPing own = new ServerPing(new ServerPing.Protocol(getName() + " " + getGameVersion(), getProtocolVersion()), null, "A stand-in proxy", (String) null);
			ServerPing p = plugins.callEvent(new ProxyPingEvent(null, own, (event, error) -> {})).getResponse();
			System.out.println("version: " + p.getVersion().getName() + ", protocol: " + p.getVersion().getProtocol() + ", description: " + p.getDescription());
		} else if (w[0].equals("connect")) {
			boolean cancelled = plugins.callEvent(new ServerConnectEvent(player(w), null)).isCancelled();
			System.out.println(w[1] + (cancelled ? " was not let through" : " was let through"));
		} else if (w[0].equals("player")) {
			plugins.dispatchCommand(player(w), w[4]);
		} else if (w[0].equals("console")) {
			plugins.dispatchCommand(console, String.join(" ", Arrays.copyOfRange(w, 1, w.length)));
		} else {
			System.out.println("unknown input: " + String.join(" ", w));
		}
	}

	private static ProxiedPlayer player(String[] w) {
		return fake(ProxiedPlayer.class, w[1], Integer.parseInt(w[2]), Arrays.asList(w[3].split(",")));
	}

	// a player or the console; null permissions hold every permission
	private static <T> T fake(Class<T> type, String name, int ping, Collection<String> permissions) {
		String prefix = permissions == null ? "" : "[" + name + "] ";
		return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, (self, method, args) -> {
			switch (method.getName()) {
			case "getName": return name;
			case "getPing": return ping;
			case "hasPermission": return permissions == null || permissions.contains(args[0]);
			case "sendMessage": System.out.println(prefix + text(args[0])); return null;
			case "disconnect": System.out.println(prefix + "disconnected: " + text(args[0])); return null;
			case "hashCode": return System.identityHashCode(self);
			case "equals": return self == args[0];
			// Every other method returns false or null, unlike BungeeCord's real players;
			// getUniqueId, for one, gives null here.
			default: return method.getReturnType() == boolean.class ? false : null;
			}
		}));
	}

	private static String text(Object message) {
		return message instanceof BaseComponent[] ? BaseComponent.toLegacyText((BaseComponent[]) message) : String.valueOf(message);
	}

	@Override public String getName() { return "StandInProxy"; }
	@Override public String getVersion() { return "1.0"; }
	/**
	 * Returns the key unchanged, unlike BungeeCord, which looks up and formats the localized
	 * message; hence the bare no_permission in output.
	 */
	@Override public String getTranslation(String name, Object... args) { return name; }
	@Override public Logger getLogger() { return Logger.getLogger(getName()); }
	@Override public Collection<ProxiedPlayer> getPlayers() { return Collections.emptyList(); }
	@Override public ProxiedPlayer getPlayer(String name) { return null; }
	@Override public ProxiedPlayer getPlayer(UUID uuid) { return null; }
	@Override public Map<String, ServerInfo> getServers() { return Collections.emptyMap(); }
	@Override public ServerInfo getServerInfo(String name) { return null; }
	@Override public PluginManager getPluginManager() { return plugins; }
	@Override public ConfigurationAdapter getConfigurationAdapter() { return null; }
	@Override public void setConfigurationAdapter(ConfigurationAdapter adapter) {}
	@Override public ReconnectHandler getReconnectHandler() { return null; }
	@Override public void setReconnectHandler(ReconnectHandler handler) {}
	/**
	 * Does nothing here, while BungeeCord shuts the proxy down; only a stop line or the end of
	 * input ends this process.
	 */
	@Override public void stop() {}
	@Override public void stop(String reason) {}
	@Override public void registerChannel(String channel) {}
	@Override public void unregisterChannel(String channel) {}
	@Override public Collection<String> getChannels() { return Collections.emptyList(); }
	@Override public String getGameVersion() { return "1.21"; }
	@Override public int getProtocolVersion() { return 767; }
	@Override public ServerInfo constructServerInfo(String name, InetSocketAddress address, String motd, boolean restricted) { return null; }
	@Override public ServerInfo constructServerInfo(String name, SocketAddress address, String motd, boolean restricted) { return null; }
	@Override public CommandSender getConsole() { return console; }
	@Override public File getPluginsFolder() { return folder; }
	/**
	 * Null here, while BungeeCord always supplies a scheduler.
	 */
	@Override public TaskScheduler getScheduler() { return null; }
	@Override public int getOnlineCount() { return 0; }
	@Override public void broadcast(String message) {}
	@Override public void broadcast(BaseComponent... message) {}
	@Override public void broadcast(BaseComponent message) {}
	@Override public Collection<String> getDisabledCommands() { return Collections.emptyList(); }
	@Override public ProxyConfig getConfig() { return config; }
	@Override public Collection<ProxiedPlayer> matchPlayer(String name) { return Collections.emptyList(); }
	@Override public Title createTitle() { return null; }
	@Override public Unsafe unsafe() { return null; }
}
