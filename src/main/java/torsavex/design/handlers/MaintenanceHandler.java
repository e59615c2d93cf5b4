/*
 * Enforces maintenance mode while MAINTENANCE.MAINTENANCED is true: server list pings get a
 * replaced version entry, and players without fluid.bypass are refused when connecting to a
 * server. The constructor registers the listener, and both methods reread the flag on each event,
 * so toggling it takes effect after a reload.
 */
package torsavex.design.handlers;

import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.ServerPing;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.event.ProxyPingEvent;
import net.md_5.bungee.api.event.ServerConnectEvent;
import net.md_5.bungee.api.plugin.Listener;
import net.md_5.bungee.event.EventHandler;

import torsavex.design.Bungee;
import torsavex.design.utils.Color;
import torsavex.design.utils.Handler;

public class MaintenanceHandler extends Handler implements Listener {

	public MaintenanceHandler(Bungee plugin) {
		super(plugin);
		ProxyServer.getInstance().getPluginManager().registerListener(plugin, this);
	}

	@EventHandler
    public void onProxyPing(ProxyPingEvent event)
    {
    	if(!Bungee.getInstance().getConfig().getBoolean("MAINTENANCE.MAINTENANCED")){
			return;
        }
    	
        ServerPing response = event.getResponse();
        // a mismatching protocol number makes the client show the custom version text
        ServerPing.Protocol protocol = new ServerPing.Protocol(Bungee.getInstance().getConfig().getString("MAINTENANCE.MAINTENANCE-PROTOCOL"), (response.getVersion().getProtocol() - 1));
       
        // Example: with a live protocol of 760, the version becomes 759 under the
        // MAINTENANCE-PROTOCOL label.
        response.setVersion(protocol);
        event.setResponse(response);
    }
    
    @EventHandler
    public void onJoin(ServerConnectEvent e)
    {
    	ProxiedPlayer p = e.getPlayer();
    	
        
    	if(!Bungee.getInstance().getConfig().getBoolean("MAINTENANCE.MAINTENANCED")) {
    		return;
    	}
        
        if(p.hasPermission("fluid.bypass")) {
            return;
        }
        if(!p.hasPermission("fluid.bypass"))
        {
        	// Cancelling stops the connection to the target server, and disconnect then ends the
        	// proxy session itself.
        	e.setCancelled(true);
        	// Before translation, the kick text turns & into § and %n% into the platform line
        	// separator.
        	p.disconnect(Color.translate(Bungee.getInstance().getConfig().getString("MESSAGES.KICK-MESSAGE").replace("&", "§").replace("%n%", System.lineSeparator())));
        }
        
    }
}
