package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.configuration.ConfigurationSection;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

/** Stand-in for Bukkit's FileConfiguration: a configuration kept in a YAML file. */
public class FileConfiguration extends ConfigurationSection {
	private final Map<String, Object> defaults = new LinkedHashMap<>();
	private final Options options = new Options();

	private FileConfiguration(Map<String, Object> values) {
		super(values);
	}

	private static Yaml yaml() {
		DumperOptions options = new DumperOptions();
		options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		return new Yaml(options);
	}

	/** Reads the file; a missing or empty file gives an empty configuration. */
	public static FileConfiguration load(File file) throws IOException {
		Map<String, Object> values = null;
		if (file.exists()) {
			try (Reader in = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8)) {
				values = yaml().load(in);
			}
		}
		return new FileConfiguration(values == null ? new LinkedHashMap<>() : values);
	}

	public void save(File file) throws IOException {
		file.getParentFile().mkdirs();
		try (Writer out = Files.newBufferedWriter(file.toPath(), StandardCharsets.UTF_8)) {
			yaml().dump(values, out);
		}
	}

	public void addDefault(String path, Object value) {
		defaults.put(path, value);
	}

	public Options options() {
		return options;
	}

	public class Options {
		/** With true, each default whose key is missing is written into the configuration. */
		public Options copyDefaults(boolean copy) {
			if (copy) {
				defaults.forEach((path, value) -> {
					if (!contains(path)) {
						set(path, value);
					}
				});
			}
			return this;
		}
	}
}
