/*
 * Serves as the proxy plugin's entry point. On enable it registers the three commands, publishes
 * itself through a static instance, brings the YAML configuration file into memory and creates the
 * two listeners. The configuration lives in a static field that the listeners read through
 * getInstance().getConfig() on every event, so they always see whatever the last load or reload
 * produced. Loading, saving and reloading all target configuration.yml inside the plugin data
 * folder.
 */
package torsavex.design;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;

import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.plugin.Plugin;
import net.md_5.bungee.config.Configuration;
import net.md_5.bungee.config.ConfigurationProvider;
import net.md_5.bungee.config.YamlConfiguration;

import torsavex.design.commands.BaseCommand;
import torsavex.design.commands.MaintenanceCommand;
import torsavex.design.commands.PingCommand;
import torsavex.design.handlers.MaintenanceHandler;
import torsavex.design.handlers.MotdHandler;
import torsavex.design.utils.Color;

public class Bungee extends Plugin {
	
	/**
	 * Shared by every caller, and replaced wholesale on each load or reload rather than changed in
	 * place.
	 */
	public static Configuration config;
	
	public static Bungee instance;
	
	public static Bungee getInstance() {
		return instance;
	}
	
	public Configuration getConfig() {
		return config;
	}

    @Override
    public void onEnable() {
    	registerCommands();
    	// Must be set before the handlers are created, because their event methods reach the
    	// configuration only through getInstance().
    	instance = this;
    	// Load, save, then reload: the file is first ensured and parsed, then written back from
    	// the parsed tree, then read again. A failed reload throws and so aborts enabling.
    	this.loadConfig();
    	this.saveConfig();
    	this.reloadConfig();
    	new MaintenanceHandler(this);
    	new MotdHandler(this);
    	
    	ProxyServer.getInstance().getConsole().sendMessage(Color.translate(""));
		ProxyServer.getInstance().getConsole().sendMessage(Color.translate(""));
		ProxyServer.getInstance().getConsole().sendMessage(Color.translate(""));
		ProxyServer.getInstance().getConsole().sendMessage(Color.translate(""));
		ProxyServer.getInstance().getConsole().sendMessage(Color.translate("&bFluid Core is succesfully enabled."));
		ProxyServer.getInstance().getConsole().sendMessage(Color.translate(""));
		ProxyServer.getInstance().getConsole().sendMessage(Color.translate(""));
		ProxyServer.getInstance().getConsole().sendMessage(Color.translate(""));
		ProxyServer.getInstance().getConsole().sendMessage(Color.translate(""));
    }
    
    @Override
    public void onDisable() {
    	
    	ProxyServer.getInstance().getConsole().sendMessage(Color.translate(""));
		ProxyServer.getInstance().getConsole().sendMessage(Color.translate(""));
		ProxyServer.getInstance().getConsole().sendMessage(Color.translate(""));
		ProxyServer.getInstance().getConsole().sendMessage(Color.translate(""));
		ProxyServer.getInstance().getConsole().sendMessage(Color.translate("&cFluid Core is succesfully disabled!"));
		ProxyServer.getInstance().getConsole().sendMessage(Color.translate(""));
		ProxyServer.getInstance().getConsole().sendMessage(Color.translate(""));
		ProxyServer.getInstance().getConsole().sendMessage(Color.translate(""));
		ProxyServer.getInstance().getConsole().sendMessage(Color.translate(""));
    	
		// After disable, getInstance() returns null to any later caller.
		instance = null;
    }
    
    public void registerCommands() {
    	ProxyServer.getInstance().getPluginManager().registerCommand(this, new BaseCommand());
    	ProxyServer.getInstance().getPluginManager().registerCommand(this, new PingCommand());
    	ProxyServer.getInstance().getPluginManager().registerCommand(this, new MaintenanceCommand());
    }
    
	/**
	 * Serializes the in-memory configuration over the file and wraps an I/O failure in an
	 * unchecked exception.
	 */
	public void saveConfig() {
		try {
			ConfigurationProvider.getProvider(YamlConfiguration.class).save(config,
					new File(getDataFolder(), "configuration.yml"));
		} catch (IOException e) {
			throw new RuntimeException("Unable to save configuration", e);
		}
	}

	/**
	 * Unlike reloadConfig, this method only prints I/O failures, so config keeps its previous
	 * value, which is null on first start.
	 */
	public void loadConfig() {
		
		// mkdir creates only the data folder itself, not any missing parent folders.
		if(!getDataFolder().exists()) {
			getDataFolder().mkdir();
		}
		
		File file = new File(getDataFolder(), "configuration.yml");
		
		// copy the bundled default configuration on first start
		if(!file.exists()) {
			// Reads the default from the plugin jar. Files.copy refuses an existing target, which
			// the exists check above rules out.
			try (InputStream in = getResourceAsStream("configuration.yml")) {
				Files.copy(in, file.toPath());
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		try {
			config  = ConfigurationProvider.getProvider(YamlConfiguration.class).load(new File(getDataFolder(), "configuration.yml"));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void reloadConfig() {
		try {
			config = ConfigurationProvider.getProvider(YamlConfiguration.class).load(new File(getDataFolder(), "configuration.yml"));
		} catch (IOException e) {
			throw new RuntimeException("Unable to load configuration", e);
		}
	}

}
