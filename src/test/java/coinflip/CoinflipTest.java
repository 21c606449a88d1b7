/*
 * Exercises the coinflip plugin end to end through StandInServer. Each test writes
 * CoinFlip/config.yml under a temporary plugins folder, boots a server with three players, types
 * command lines as a player or the console, then checks the printed chat, the saved config or
 * balances read through Main.econ. Chat output and the config file are searched as one text, so
 * assertPrinted can match either. Results of delayed flips are checked only after server.stop,
 * which waits for scheduled tasks.
 */
package coinflip;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import org.bukkit.entity.Player;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import standin.StandInServer;

class CoinflipTest {
    @TempDir
    Path plugins;
    ByteArrayOutputStream printed = new ByteArrayOutputStream();
    StandInServer server;

    /**
     * Wraps config in a Coinflip map, so "win-chance: 30" is written as "Coinflip: {win-chance:
     * 30}"; Steve starts as op with 10000, Alex with the coinflip permission and 500, and Bob with
     * neither and 500.
     */
    void start(String vault, String config, String... lines) throws Exception {
        Files.createDirectories(plugins.resolve("CoinFlip"));
        Files.writeString(plugins.resolve("CoinFlip/config.yml"), "Coinflip: {" + config + "}");
        server = new StandInServer(plugins.toFile(), new PrintStream(printed, true, "UTF-8"), vault,
                "Steve:10000:op", "Alex:500:gambling.coinflip", "Bob:500:x");
        type(lines);
    }

    void type(String... lines) throws Exception {
        for (String line : lines) {
            server.type(line);
        }
    }

    void assertPrinted(String... texts) throws Exception {
        // The config file is read again on every call, so values that commands save, such as
        // win-chance: 0, can be asserted.
        String all = printed.toString("UTF-8") + Files.readString(plugins.resolve("CoinFlip/config.yml"));
        for (String text : texts) {
            assertTrue(all.contains(text), text + " not in " + all);
        }
    }

    double balance(String name) {
        return Main.econ.getBalance((Player) server.senders.get(name));
    }

    @AfterEach
    void stop() throws Exception {
        // Guards the rounding test, which never starts a server.
        if (server != null) {
            server.stop();
        }
    }

    @Test
    void enableReadsConfigAndRegistersTheCommands() throws Exception {
        start("", "win-chance: 30");
        assertEquals(30, Main.coinchance);
        assertEquals(10, Main.coinmin);
        type("Steve coinflip", "console setcoinflipminimum 5", "console setcoinflipchance 40");
        assertPrinted("Argumentos invalidos", "mínima a 5.0$", "probabilidad a 40%");
        // Without Vault the plugin is expected to disable itself, after which StandInServer
        // reports every command as unknown.
        start("--no-vault", "", "Steve coinflip 100");
        assertPrinted("Unknown player or command: Steve coinflip 100");
    }

    @Test
    void aWinPaysDoubleAfterTheDelayAndIsBroadcast() throws Exception {
        start("", "win-chance: 100", "Steve coinflip 5000", "Steve coinflip 1");
        assertPrinted("Steve: Has apostado 5000.0$. Balance actual: 5000.0$", "Steve: Ya estás jugando");
        // Stopping runs the delayed flip: 10000 - 5000 + a 10000 payout = 15000.
        server.stop();
        assertEquals(15000, balance("Steve"));
        assertPrinted("Alex: Steve acaba de ganar 10000.0$ jugando al coinflip!");
    }

    @Test
    void badBetsAreRefused() throws Exception {
        // No bet, a non-number, a bet under the minimum, one over Alex's 500, and Bob without the
        // permission; the sum 500 + 500 = 1000 shows that no money moved.
        start("", "", "Alex coinflip", "Alex coinflip 10x", "Alex coinflip 5", "Alex coinflip 600", "Bob coinflip 10");
        assertPrinted("Alex: Argumentos invalidos", "Alex: La apuesta debe ser un valor numérico",
                "Alex: La apuesta es demasiado pequeña. Apuesta mínima: 10.0$", "Alex: No tienes suficiente dinero");
        assertEquals(1000, balance("Alex") + balance("Bob"));
    }

    @Test
    void allStakesTheWholeBalance() throws Exception {
        start("", "", "Alex coinflip all");
        // Checked before the flip resolves, so the whole 500 is already withdrawn.
        assertEquals(0, balance("Alex"));
    }

    @Test
    void reloadReadsTheConfigAgain() throws Exception {
        start("", "");
        // Rewritten after startup, so only the reload by op Steve brings in the 1000 minimum that
        // Alex's 500 bet then fails.
        Files.writeString(plugins.resolve("CoinFlip/config.yml"), "Coinflip: {minimum: 1000}");
        type("Alex coinflip reload", "Steve coinflip reload", "Alex coinflip 500");
        assertPrinted("Alex: La apuesta debe ser un valor numérico", "Steve: Reload completado!", "mínima: 1000.0$");
    }

    @Test
    void chanceIsSavedAndUsedByTheNextFlip() throws Exception {
        start("", "win-chance: 100", "console setcoinflipchance 101", "console setcoinflipchance x",
                "console setcoinflipchance 0", "Alex coinflip 100");
        assertPrinted("entre 0 y 100", "La probabilidad debe ser un número", "win-chance: 0");
        // A flip at 0% chance loses, leaving 500 - 100 = 400.
        server.stop();
        assertEquals(400, balance("Alex"));
    }

    @Test
    void minimumIsSavedAndChecksTheNextBet() throws Exception {
        start("", "", "console setcoinflipminimum x", "console setcoinflipminimum 600", "Alex coinflip 500");
        assertPrinted("La probabilidad debe ser un número", "mínima: 600.0$", "minimum: 600.0");
    }

    @Test
    void redondearDecimalesRoundsTheFractionToTwoDecimals() {
        assertEquals(3.14, Metodos.redondearDecimales(3.14159, 2));
    }
}
