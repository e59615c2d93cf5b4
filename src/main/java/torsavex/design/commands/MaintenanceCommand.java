package torsavex.design.commands;

import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.plugin.Command;

import torsavex.design.Bungee;
import torsavex.design.utils.Color;

/**
 * /maintenance on|off sets MAINTENANCE.MAINTENANCED and saves configuration.yml. The listeners
 * read it on each event, so the next ping and connect follow at once.
 */
public class MaintenanceCommand extends Command {

	public MaintenanceCommand() {
		super("maintenance", "fluid.maintenance");
	}

	@Override
	public void execute(CommandSender sender, String[] args) {
		if (args.length != 1 || !(args[0].equalsIgnoreCase("on") || args[0].equalsIgnoreCase("off"))) {
			sender.sendMessage(Color.translate("&cUsage: /maintenance <on|off>"));
			return;
		}
		boolean on = args[0].equalsIgnoreCase("on");
		Bungee.getInstance().getConfig().set("MAINTENANCE.MAINTENANCED", on);
		Bungee.getInstance().saveConfig();
		sender.sendMessage(Color.translate("&bMaintenance is now " + (on ? "&aon" : "&coff") + "&b."));
	}

}
