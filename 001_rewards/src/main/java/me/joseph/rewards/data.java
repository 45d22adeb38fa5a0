/*
 * Holds one YAML file's values: the constructor loads them through reload, save writes them back
 * and only prints an IOException, and reload swaps in a freshly read object.
 */
package me.joseph.rewards;

import java.io.File;
import java.io.IOException;

import org.bukkit.configuration.file.YamlConfiguration;

public class data {
	private File file;
	private YamlConfiguration config;

	public data(File file) {
		this.file = file;
		reload();
	}

	public YamlConfiguration getConfig() {
		return config;
	}

	public void save() {
		try {
			config.save(file);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void reload() {
		config = YamlConfiguration.loadConfiguration(file);
	}
}
