/*
 * Handles three commands, all registered when this is constructed: a player's bet, and two admin
 * commands that change the win chance and the minimum bet. A bet goes through these checks in
 * order: permission, argument count, amount, whether a flip is already pending in Main.coin, the
 * minimum, and the withdrawal. Only then does it mark the player in Main.coin and hand off to
 * Metodos.delayCoinflip. The admin commands write the new value both to Main's static field and to
 * the saved config.
 */
package coinflip;

import net.milkbowl.vault.economy.EconomyResponse;

import org.bukkit.ChatColor;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class Command implements CommandExecutor {

    private final Main main;

    public Command(final Main main){
        this.main = main;
        loadCommands();
    }

    /**
     * Each name must be declared in the plugin descriptor, or getCommand returns null here.
     */
    private void loadCommands(){
        main.getCommand("coinflip").setExecutor(this);
        main.getCommand("setcoinflipchance").setExecutor(this);
        main.getCommand("setcoinflipminimum").setExecutor(this);
    }

    @Override
    public boolean onCommand(CommandSender sender, org.bukkit.command.Command cmd, String label, String[] args) {
        // Dispatch is by the label the sender typed.
        if(label.equalsIgnoreCase("coinflip")){
            // A sender that is not a player gets no reply to this command.
            if(sender instanceof Player){
                Player player = (Player) sender;
                if(player.isOp() || player.hasPermission("gambling.coinflip")) {
                    if (args.length != 1) {
                        player.sendMessage(ChatColor.RED + "Argumentos invalidos. Uso correcto: " + ChatColor.GOLD + "/coinflip <Apuesta>");
                    } else {
                        double apuesta;
                        if (args[0].equalsIgnoreCase("all")) {
                            // "all" stakes the whole current balance, so a balance of 250 bets
                            // 250.
                            apuesta = Main.econ.getBalance(player);
                        } else {
                            // Without the reload permission, "reload" falls through to the number
                            // parse and gets the numeric error.
                            if (args[0].equalsIgnoreCase("reload")) {
                                if(player.isOp() || player.hasPermission("coinflip.reload")){
                                    main.reload();
                                    player.sendMessage(ChatColor.GREEN + "Reload completado!");
                                    return true;
                                }
                            }
                            try {
                                apuesta = Double.parseDouble(args[0]);
                            } catch (NumberFormatException e) {
                                player.sendMessage(ChatColor.RED + "La apuesta debe ser un valor numérico");
                                return true;
                            }
                        }
                        // A non-null entry means a flip is still pending; the delayed task clears
                        // it.
                        if(Main.coin.get(player) != null){
                            player.sendMessage(ChatColor.RED + "Ya estás jugando en este momento");
                            return true;
                        }
                        // A stake below coinmin, for example 5 when the minimum is 10, is turned
                        // down before any money moves.
                        if (apuesta < Main.coinmin) {
                            player.sendMessage(ChatColor.RED + "La apuesta es demasiado pequeña." +
                                    " Apuesta mínima: " + ChatColor.GOLD + Main.coinmin + "$");
                        } else {
                            // The withdrawal's own success check decides whether the player can
                            // afford the bet. On failure no pending mark is set and no flip is
                            // scheduled.
                            EconomyResponse e = Main.econ.withdrawPlayer(player, apuesta);
                            if (e.transactionSuccess()) {
                                // The player is marked before the flip is scheduled, so another
                                // /coinflip during the delay is refused by the pending check.
                                Main.coin.put(player, true);
                                player.sendMessage(ChatColor.GOLD + "Has apostado " + ChatColor.AQUA +
                                        Metodos.redondearDecimales(apuesta, 2) + "$. " + ChatColor.GOLD +
                                        "Balance actual: " + ChatColor.AQUA + Main.econ.getBalance(player) + "$");
                                player.sendTitle(ChatColor.translateAlternateColorCodes('&', "&c&l&k|| &6&lCoin Flipping... &c&l&k||"), "");
                                Metodos.delayCoinflip(player, apuesta);
                            } else {
                                player.sendMessage(ChatColor.RED + "No tienes suficiente dinero");
                            }
                        }
                    }
                }
            }
        }else if(label.equalsIgnoreCase("setcoinflipchance")){
            if(sender.isOp() || sender.hasPermission("gambling.setcoinflipchance")){
                if(args.length == 1){
                    int chance = 0;
                    try{
                        chance = Integer.parseInt(args[0]);
                    }catch(NumberFormatException e){
                        sender.sendMessage(ChatColor.RED + "La probabilidad debe ser un número");
                        return true;
                    }
                    // The range is inclusive. 0 never wins and 100 always wins, because the roll
                    // in Metodos runs from 0 to 99.
                    if(chance<=100&&chance>=0){
                        Main.coinchance = chance;
                        // The delayed flip reads the chance from the config, not from coinchance,
                        // so both must be updated.
                        main.getConfig().set("Coinflip.win-chance", chance);
                        main.saveConfig();
                        sender.sendMessage(ChatColor.GREEN + "Cambiada con éxito la probabilidad a "
                                + ChatColor.AQUA + chance + "%");
                    }else{
                        sender.sendMessage(ChatColor.RED + "La probabilidad debe estar entre 0 y 100");
                    }
                }
            }
        }else if(label.equalsIgnoreCase("setcoinflipminimum")){
            if(sender.isOp() || sender.hasPermission("gambling.setcoinflipminimum")){
                if(args.length == 1){
                    double min = 0;
                    try{
                        min = Double.parseDouble(args[0]);
                    }catch(NumberFormatException e){
                        sender.sendMessage(ChatColor.RED + "La probabilidad debe ser un número");
                        return true;
                    }
                    // Any parsed number is accepted here, with no range check.
                    Main.coinmin = min;
                    main.getConfig().set("Coinflip.minimum", min);
                    main.saveConfig();
                    sender.sendMessage(ChatColor.GREEN + "Cambiada con éxito la apuesta mínima a " + ChatColor.AQUA + min + "$");
                }
            }
        }
        // Returning true in every case stops Bukkit from printing the command's usage text.
        return true;
    }
}
