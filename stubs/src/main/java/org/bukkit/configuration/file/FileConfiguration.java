// Stand-in for the Bukkit server API: a configuration kept in a file, handed to org.bspfsystems:yamlconfiguration.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;

import org.bukkit.configuration.ConfigurationSection;

public class FileConfiguration extends ConfigurationSection {

	private final org.bspfsystems.yamlconfiguration.file.YamlConfiguration yaml;

	protected FileConfiguration(org.bspfsystems.yamlconfiguration.file.YamlConfiguration yaml) {
		super(yaml);
		this.yaml = yaml;
	}

	public Options options() {
		return new Options();
	}

	public void setDefaults(FileConfiguration defaults) {
		yaml.setDefaults(defaults.yaml);
	}

	public void save(File file) throws IOException {
		yaml.save(file);
	}

	public class Options {

		/** Whether the defaults are written with the values on save. */
		public Options copyDefaults(boolean value) {
			yaml.getOptions().setCopyDefaults(value);
			return this;
		}
	}
}
