/*
 * Wraps one player's YAML data file, stored under the plugin data folder in userdata and named by
 * the player's UUID. The constructor creates any missing folders and loads the file into memory.
 * Values changed through set stay in that in-memory configuration until savePlayerConfig writes
 * them back. createPlayerDefaults checks the file's length on disk, so it seeds values only while
 * that file is empty or missing.
 */
package com.welrivan.minecraft.playerwarn;

import java.io.File;
import java.io.IOException;
import java.util.UUID;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

public class PlayerData {
	
	private final PlayerWarn plugin;
	private UUID u;
		
	private File pData;
    private FileConfiguration pDataConfig;
    
    public PlayerData(PlayerWarn mainclass, UUID u) {
        this.plugin = mainclass;
        this.u = u;
        
    	if(!plugin.getDataFolder().exists()) plugin.getDataFolder().mkdir();
    	File pDir = new File(plugin.getDataFolder() + "/userdata");
    	if(!pDir.exists()) pDir.mkdir();
    	 
        pData = new File(plugin.getDataFolder() + "/userdata/" + u + ".yml");
        pDataConfig = YamlConfiguration.loadConfiguration(pData);
    	
    }
    
    public FileConfiguration getPlayerConfig(){     
    		return pDataConfig;    	
    	
    }
        
    public void savePlayerConfig(){
        try {
            getPlayerConfig().save(pData);
        } catch (IOException ex) {
            ex.printStackTrace();
        }

    }
    
    public void createPlayerConfig(){
        try {
            pData.createNewFile();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }
    
    public void createPlayerDefaults(String playername){
    	
        // length() reads the file on disk, not the loaded config, so defaults are seeded for a
        // missing or zero-length file, such as one just made by createPlayerConfig, and a file
        // that already holds data is left alone.
        if((pData.length()<=0)){
        	pDataConfig.set("playername", playername);
        	pDataConfig.set("warnings.warncount",  0);
        	pDataConfig.set("warnings.punishcount",  0);
        	
        }

    }
    
    public int getInt(String path, int value) {
        return pDataConfig.getInt(path, value);
    }
    
    public String getString(String path, String value) {
        return pDataConfig.getString(path, value);
    }
    
    public void set(String path, Object value) {
        pDataConfig.set(path, value);
    }
}
