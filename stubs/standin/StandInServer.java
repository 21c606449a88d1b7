// Stand-in for a Minecraft server with Vault and an in-memory economy: it loads the plugin that plugin.yml
// names, runs typed lines "<player|console> <command> [args...]" and prints what each sender is sent.
package standin;

import java.io.*;
import java.nio.charset.StandardCharsets;
import java.util.*;
import java.util.concurrent.*;

import net.milkbowl.vault.economy.*;
import org.bukkit.*;
import org.bukkit.command.*;
import org.bukkit.entity.Player;
import org.bukkit.plugin.*;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.yaml.snakeyaml.Yaml;

public class StandInServer implements Server, PluginManager, ServicesManager, BukkitScheduler, Economy {
    public final Map<String, CommandSender> senders = new HashMap<>();
    private final Map<OfflinePlayer, Double> balances = new HashMap<>();
    private final Map<String, Plugin> plugins = new HashMap<>();
    private final Map<Class<?>, Object> services = new HashMap<>();
    private final ScheduledExecutorService thread = Executors.newSingleThreadScheduledExecutor();
    private final PrintStream out;
    private final JavaPlugin plugin;
    private int tasks;

    /** Takes "--no-vault" or players as "name:balance:op" or "name:balance:permission,...". */
    public StandInServer(File pluginsFolder, PrintStream out, String... args) throws Exception {
        this.out = out;
        senders.put("console", new Sender("console", Set.of("op")));
        if (!List.of(args).contains("--no-vault")) {
            plugins.put("Vault", new Plugin() { });
            services.put(Economy.class, this);
        }
        for (String player : args) {
            String[] parts = player.split(":");
            if (parts.length == 3) {
                senders.put(parts[0], new PlayerStandIn(parts[0], Set.of(parts[2].split(","))));
                depositPlayer((Player) senders.get(parts[0]), Double.parseDouble(parts[1]));
            }
        }
        Map<String, Object> description = new Yaml().load(getClass().getClassLoader().getResourceAsStream("plugin.yml"));
        String name = (String) description.get("name");
        plugin = (JavaPlugin) Class.forName((String) description.get("main")).getDeclaredConstructor().newInstance();
        plugins.put(name, plugin);
        plugin.init(this, new File(pluginsFolder, name), description);
        thread.submit(plugin::onEnable).get();
    }

    public static void main(String[] args) throws Exception {
        PrintStream out = new PrintStream(System.out, true, StandardCharsets.UTF_8);
        StandInServer server = new StandInServer(new File("plugins"), out, args);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            if (!line.isBlank()) {
                server.type(line);
            }
        }
        server.stop();
    }

    /** Runs one typed line on the server thread. */
    public void type(String line) throws Exception {
        thread.submit(() -> {
            String[] words = line.trim().split("\\s+");
            CommandSender sender = senders.get(words[0]);
            PluginCommand command = words.length > 1 && plugins.containsValue(plugin)
                    ? plugin.getCommand(words[1].toLowerCase()) : null;
            if (sender == null || command == null || command.getExecutor() == null) {
                out.println("Unknown player or command: " + line);
            } else {
                command.getExecutor().onCommand(sender, command, words[1], Arrays.copyOfRange(words, 2, words.length));
            }
        }).get();
    }

    /** Waits for the pending tasks, then stops. */
    public void stop() throws InterruptedException {
        // Delayed tasks that are already scheduled still run after shutdown, so a pending flip
        // completes within the one-minute wait; Bukkit cancels a plugin's tasks when it disables
        // the plugin.
        thread.shutdown();
        thread.awaitTermination(1, TimeUnit.MINUTES);
    }

    public PluginManager getPluginManager() {
        return this;
    }

    public ServicesManager getServicesManager() {
        return this;
    }

    public BukkitScheduler getScheduler() {
        return this;
    }

    /**
     * Sends to every sender, console included, and counts them all, whereas Bukkit reaches only
     * holders of its user broadcast permission.
     */
    public int broadcastMessage(String message) {
        senders.values().forEach(sender -> sender.sendMessage(message));
        return senders.size();
    }

    public Plugin getPlugin(String name) {
        return plugins.get(name);
    }

    /**
     * Removes the plugin, so getPlugin then gives null and type reports every command as unknown,
     * whereas Bukkit keeps a disabled plugin registered.
     */
    public void disablePlugin(Plugin disabled) {
        plugins.values().remove(disabled);
    }

    public <T> RegisteredServiceProvider<T> getRegistration(Class<T> service) {
        Object provider = services.get(service);
        return provider == null ? null : new RegisteredServiceProvider<>(service.cast(provider));
    }

    /**
     * Ignores the owner and runs the task delay × 50 ms later on the server thread, whereas Bukkit
     * refuses tasks from a disabled plugin.
     */
    public int scheduleSyncDelayedTask(Plugin owner, Runnable task, long delay) {
        thread.schedule(task, delay * 50, TimeUnit.MILLISECONDS);
        return ++tasks;
    }

    public double getBalance(OfflinePlayer player) {
        return balances.getOrDefault(player, 0.0);
    }

    public EconomyResponse withdrawPlayer(OfflinePlayer player, double amount) {
        return amount > getBalance(player) ? new EconomyResponse(false) : depositPlayer(player, -amount);
    }

    public EconomyResponse depositPlayer(OfflinePlayer player, double amount) {
        balances.merge(player, amount, Double::sum);
        return new EconomyResponse(true);
    }

    private class Sender implements CommandSender {
        private final String name;
        private final Set<String> permissions;

        Sender(String name, Set<String> permissions) {
            this.name = name;
            this.permissions = permissions;
        }

        public void sendMessage(String message) {
            out.println(name + ": " + message.replaceAll("\u00A7.", ""));
        }

        public String getName() {
            return name;
        }

        public boolean isOp() {
            return permissions.contains("op");
        }

        public boolean hasPermission(String permission) {
            return isOp() || permissions.contains(permission);
        }
    }

    private class PlayerStandIn extends Sender implements Player {
        PlayerStandIn(String name, Set<String> permissions) {
            super(name, permissions);
        }

        /**
         * Prints the title as a chat line instead of showing it on screen.
         */
        public void sendTitle(String title, String subtitle) {
            sendMessage("[title] " + title + " " + subtitle);
        }
    }
}
