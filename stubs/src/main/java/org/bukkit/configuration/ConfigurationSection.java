// Stand-in for the Bukkit server API: a section of a configuration, handed to org.bspfsystems:yamlconfiguration.
package org.bukkit.configuration;

import java.util.Set;

public class ConfigurationSection {

	private final org.bspfsystems.yamlconfiguration.configuration.ConfigurationSection section;

	protected ConfigurationSection(org.bspfsystems.yamlconfiguration.configuration.ConfigurationSection section) {
		this.section = section;
	}

	public Set<String> getKeys(boolean deep) {
		return section.getKeys(deep);
	}

	public boolean isConfigurationSection(String path) {
		return section.isConfigurationSection(path);
	}

	public ConfigurationSection getConfigurationSection(String path) {
		org.bspfsystems.yamlconfiguration.configuration.ConfigurationSection child = section.getConfigurationSection(path);
		return child == null ? null : new ConfigurationSection(child);
	}

	/** As Bukkit does, any value is read as its text. */
	public String getString(String path, String def) {
		Object value = section.get(path, def);
		return value == null ? def : value.toString();
	}

	public int getInt(String path) {
		return section.getInt(path);
	}

	public int getInt(String path, int def) {
		return section.getInt(path, def);
	}

	public boolean getBoolean(String path) {
		return section.getBoolean(path);
	}

	public boolean getBoolean(String path, boolean def) {
		return section.getBoolean(path, def);
	}

	public void set(String path, Object value) {
		section.set(path, value);
	}
}
