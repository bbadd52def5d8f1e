// Stand-in for Bukkit's FileConfiguration: the top-level keys of one YAML file, with defaults.
package org.bukkit.configuration.file;

import java.io.*;
import java.nio.file.*;
import java.util.*;

import org.yaml.snakeyaml.*;

public class FileConfiguration {
	private final Path file;
	private final Map<String, Object> values = new LinkedHashMap<>();
	private final Map<String, Object> defaults = new LinkedHashMap<>();
	private final FileConfigurationOptions options = new FileConfigurationOptions();

	/**
	 * Reads the file when constructed and treats keys as flat names, where Bukkit splits dotted
	 * paths into nested sections.
	 */
	public FileConfiguration(Path file){
		this.file = file;
		try{
			if(Files.exists(file)){
				Map<String, Object> read = new Yaml().load(new String(Files.readAllBytes(file)));
				if(read != null){
					values.putAll(read);
				}
			}
		}catch(IOException e){
			throw new UncheckedIOException(e);
		}
	}

	public void addDefault(String path, Object value){
		defaults.put(path, value);
	}

	public FileConfigurationOptions options(){
		return options;
	}

	public String getString(String path){
		Object value = values.getOrDefault(path, defaults.get(path));
		return value == null ? null : value.toString();
	}

	public void save(){
		if(options.copyDefaults){
			defaults.forEach(values::putIfAbsent);
		}
		try{
			Files.createDirectories(file.getParent());
			Files.write(file, new Yaml().dumpAsMap(values).getBytes());
		}catch(IOException e){
			throw new UncheckedIOException(e);
		}
	}
}
