/*
 * Common base for listener classes; its constructor accepts the plugin but stores nothing.
 */
package torsavex.design.utils;

import torsavex.design.Bungee;

public class Handler {
	
	public Handler(Bungee plugin) {
		
	}
	
}
