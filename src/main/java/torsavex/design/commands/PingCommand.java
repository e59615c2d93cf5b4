/*
 * Answers the ping command, which needs no permission, with the sender's latency (a ping of 42
 * prints 42ms); any sender that is not a player gets a refusal instead.
 */
package torsavex.design.commands;

import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.plugin.Command;

import torsavex.design.utils.Color;

public class PingCommand extends Command {

	public PingCommand() {
		super("ping");
	}

	@Override
	public void execute(CommandSender sender, String[] args) {
		if (!(sender instanceof ProxiedPlayer)) {
			sender.sendMessage(Color.translate("&cOnly players can use this command."));
			return;
		}
		sender.sendMessage(Color.translate("&bYour ping is &f" + ((ProxiedPlayer) sender).getPing() + "ms&b."));
	}

}
