// Stand-in for the Bukkit server API: a YAML configuration, handed to org.bspfsystems:yamlconfiguration.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.Reader;

public class YamlConfiguration extends FileConfiguration {

	private YamlConfiguration(org.bspfsystems.yamlconfiguration.file.YamlConfiguration yaml) {
		super(yaml);
	}

	/** An empty configuration where the file is missing. */
	public static YamlConfiguration loadConfiguration(File file) {
		if (!file.exists()) return new YamlConfiguration(new org.bspfsystems.yamlconfiguration.file.YamlConfiguration());
		return new YamlConfiguration(org.bspfsystems.yamlconfiguration.file.YamlConfiguration.loadConfiguration(file));
	}

	public static YamlConfiguration loadConfiguration(Reader reader) {
		return new YamlConfiguration(org.bspfsystems.yamlconfiguration.file.YamlConfiguration.loadConfiguration(reader));
	}
}
