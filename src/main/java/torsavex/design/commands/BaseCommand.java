/*
 * Defines the fluid command, limited to holders of fluid.admin, whose only accepted form is a
 * single reload argument in any letter case; after reloading it confirms to the sender.
 */
package torsavex.design.commands;

import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.plugin.Command;

import torsavex.design.Bungee;
import torsavex.design.utils.Color;

/**
 * /fluid reload reads configuration.yml again from disk.
 */
public class BaseCommand extends Command {

	public BaseCommand() {
		super("fluid", "fluid.admin");
	}

	@Override
	public void execute(CommandSender sender, String[] args) {
		// Extra words fail this check too, so /fluid reload now gets the usage line.
		if (args.length != 1 || !args[0].equalsIgnoreCase("reload")) {
			sender.sendMessage(Color.translate("&cUsage: /fluid reload"));
			return;
		}
		Bungee.getInstance().reloadConfig();
		sender.sendMessage(Color.translate("&bFluid Core configuration reloaded."));
	}

}
