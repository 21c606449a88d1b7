/*
 * Plugin entry point. On enable it looks up Vault's Economy provider and disables itself if none
 * is found. Otherwise it loads the win chance and minimum bet from config and registers the
 * commands. It publishes itself, the economy and the pending-flip map in static fields that
 * Command and Metodos read.
 */
package coinflip;

import java.util.HashMap;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.entity.Player;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.java.JavaPlugin;

public class Main extends JavaPlugin {

    public static Economy econ;
    public static Main main;
    /**
     * Holds the players with a flip still pending. Command adds an entry and the delayed task
     * removes it.
     */
    public static HashMap<Player, Boolean> coin;
    public static int coinchance;
    public static double coinmin;

    @Override
    public void onEnable() {
        if (!setupEconomy()) {
            getLogger().warning("No tienes Vault instalado");
            getServer().getPluginManager().disablePlugin(this);
        }else{
            getConfig().options().copyDefaults(true);
            coinchance = getConfig().getInt("Coinflip.win-chance");
            coinmin = getConfig().getDouble("Coinflip.minimum");
            main = this;
            new Command(this);
            coin = new HashMap<>();
        }
    }

    /**
     * Returns false when Vault is absent or no Economy service has been registered.
     */
    private boolean setupEconomy() {
        if (getServer().getPluginManager().getPlugin("Vault") == null) {
            return false;
        }
        RegisteredServiceProvider<Economy> rsp = getServer().getServicesManager().getRegistration(Economy.class);
        if (rsp == null) {
            return false;
        }
        econ = rsp.getProvider();
        return econ != null;
    }

    public void reload(){
        reloadConfig();
        saveConfig();
        coinchance = getConfig().getInt("Coinflip.win-chance");
        coinmin = getConfig().getDouble("Coinflip.minimum");
        // Replacing the map drops every pending mark, including those of flips still scheduled.
        coin = new HashMap<>();
    }

}
