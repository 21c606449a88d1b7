/*
 * Settles a bet after a delay on the server's main thread. It rolls against the configured win
 * chance, pays double the stake on a win, and announces large wins to everyone. In either case it
 * then clears the player's pending mark so they can bet again. It also provides the two-decimal
 * rounding used in the messages.
 */
package coinflip;

import java.util.Random;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;

public class Metodos {

    public static void delayCoinflip(final Player player, final double money)
    {
        // Resolve the flip after 100 ticks
        Main.main.getServer().getScheduler().scheduleSyncDelayedTask(Main.main, new Runnable()
        {
            public void run()
            {
                Random rand = new Random();
                // The roll runs from 0 to 99 and wins when it is below win-chance, so a chance of
                // 30 wins on 30 of the 100 values.
                int value = rand.nextInt(100);
                if(value >= Main.main.getConfig().getDouble("Coinflip.win-chance")){
                    player.sendTitle(ChatColor.RED + "Has perdido...", "");
                    player.sendMessage(ChatColor.RED + "Has perdido...");
                }else {
                    player.sendTitle(ChatColor.GREEN + "Has ganado!", ChatColor.BLUE + "Ganas " + redondearDecimales(money * 2, 2) + "$");
                    player.sendMessage(ChatColor.GREEN + "Has ganado! "
                            + ChatColor.BLUE + "Ganas " + redondearDecimales(money * 2, 2) + "$");
                    // The stake was already withdrawn when the bet was placed, so paying double
                    // nets the player a gain equal to the stake.
                    Main.econ.depositPlayer(player, money*2);
                    // The broadcast is sent when the payout reaches 10000, for example on a stake
                    // of 5000.
                    if(money*2 >= 10000){
                        Main.main.getServer().broadcastMessage(ChatColor.AQUA + player.getName()
                                + ChatColor.GOLD + " acaba de ganar " + ChatColor.AQUA + ChatColor.BOLD
                                + redondearDecimales(money*2, 2) + "$" + ChatColor.GOLD + " jugando al coinflip!");
                    }
                }
                // This runs after both outcomes, so the next bet is not refused as still pending.
                Main.coin.remove(player);
            }
        }, 100L);
    }

    // Rounds the fractional part to the given number of decimals
    public static double redondearDecimales(double valorInicial, int numeroDecimales) {
        // Only the fractional part is scaled and rounded. For example, 3.14159 floors to 3, and
        // 0.14159 × 100 = 14.159 rounds to 14, which gives 0.14 + 3 = 3.14.
        double parteEntera, resultado = valorInicial;
        parteEntera = Math.floor(resultado);
        resultado=(resultado-parteEntera)*Math.pow(10, numeroDecimales);
        resultado=Math.round(resultado);
        resultado=(resultado/Math.pow(10, numeroDecimales))+parteEntera;
        return resultado;
    }

}
