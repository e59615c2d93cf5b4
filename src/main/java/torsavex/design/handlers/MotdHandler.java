/*
 * Rewrites the two-line server list description from configuration on each proxy ping. onPing uses
 * MOTD.LINE-1 and LINE-2 whenever MOTD.ENABLED is true. onMaintenancePing uses the maintenance
 * lines only when MOTD.ENABLED, MAINTENANCE-MOTD-ENABLED and MAINTENANCED are all true. Both
 * modify the same ServerPing taken from the event, whose version field MaintenanceHandler may also
 * change.
 */
package torsavex.design.handlers;

import net.md_5.bungee.api.ChatColor;
import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.ServerPing;
import net.md_5.bungee.api.event.ProxyPingEvent;
import net.md_5.bungee.api.plugin.Listener;
import net.md_5.bungee.event.EventHandler;
import net.md_5.bungee.event.EventPriority;

import torsavex.design.Bungee;
import torsavex.design.utils.Handler;

/**
 * Both listeners overwrite the same ping description. The maintenance one has the higher priority,
 * so it runs last and wins while maintenance is on.
 */
public class MotdHandler extends Handler implements Listener {

	public MotdHandler(Bungee plugin) {
		super(plugin);
		// Registering here means that constructing the object is enough to activate both
		// listeners.
		ProxyServer.getInstance().getPluginManager().registerListener(plugin, this);
	}

	@EventHandler
	public void onPing(ProxyPingEvent e) {
		if (Bungee.getInstance().getConfig().getBoolean("MOTD.ENABLED")) {

			String head = Bungee.getInstance().getConfig().getString("MOTD.LINE-1");
			String foot = Bungee.getInstance().getConfig().getString("MOTD.LINE-2");

			String space = "";

			for (int i = 0; i < (95 - head.length()) / 2; i++) {
				space += "";
			}
			ServerPing p = e.getResponse();
			// translateAlternateColorCodes turns &-codes into section-sign codes, and the newline
			// splits the description into its two lines.
			p.setDescription(ChatColor.translateAlternateColorCodes('&', space + head + "\n" + foot));
			e.setResponse(p);
		} else {
			return;
		}
	}

	/**
	 * If any of the three flags is false, this method leaves the description set by onPing
	 * untouched.
	 */
	@EventHandler(priority = EventPriority.HIGH)
	public void onMaintenancePing(ProxyPingEvent e) {
		if (Bungee.getInstance().getConfig().getBoolean("MOTD.ENABLED")) {
			if (Bungee.getInstance().getConfig().getBoolean("MAINTENANCE.MAINTENANCE-MOTD-ENABLED")) {
				if(Bungee.getInstance().getConfig().getBoolean("MAINTENANCE.MAINTENANCED")) {
					
					String head = Bungee.getInstance().getConfig().getString("MAINTENANCE.MAINTENANCE-LINE-1");
					String foot = Bungee.getInstance().getConfig().getString("MAINTENANCE.MAINTENANCE-LINE-2");

					String space = "";

					for (int i = 0; i < (95 - head.length()) / 2; i++) {
						space += "";
					}
					ServerPing p = e.getResponse();
					p.setDescription(ChatColor.translateAlternateColorCodes('&', space + head + "\n" + foot));
					e.setResponse(p);
				} else {
					return;
				}
			} else {
				return;
			}

		} else {
			return;
		}

	}

}
