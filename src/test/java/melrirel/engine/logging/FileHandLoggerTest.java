/*
 * Logs a three-player hand through FileHandLogger into a temporary file, then parses every line
 * back with the class's static readers, so the written format and the parsers are checked against
 * each other. The first line must give the names, starting stack and big blind, the second line
 * the hand id, each middle line one action equal to the logged one, and the last line the
 * hand-over marker.
 */
package melrirel.engine.logging;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import org.junit.Assert;
import org.junit.Test;

import melrirel.engine.Card;
import melrirel.engine.HoleCards;
import melrirel.engine.Parameters;
import melrirel.engine.actions.*;
import melrirel.engine.player.CheckFoldPlayer;
import melrirel.engine.player.Player;

public class FileHandLoggerTest {

    @Test
    public void handLogReadsBack() throws Exception {
        Parameters params = new Parameters();
        Player one = new CheckFoldPlayer("one", params);
        Player two = new CheckFoldPlayer("two", params);
        Player three = new CheckFoldPlayer("three", params);
        List<Card> board = Lists.newArrayList(Card.fromStrings("As", "Kd", "Qh", "2c", "Tc"));
        // The chip counts agree: one puts in 6, two 1+5=6 and three 2, making 14 at the flop; two
        // bets of 10 make 34 for the turn and river; the river bet of 50 is refunded, and Win and
        // Tie split the 34 as 17 each.
        List<Action> actions = Lists.<Action>newArrayList(new Post(two, 1), new Post(three, 2),
                new DealHoleCards(one, new HoleCards("Ac", "Kc")), new Raise(one, 6), new Call(two, 5),
                new Fold(three), new Deal(Deal.Round.FLOP, board.subList(0, 3), 14), new Check(two),
                new Bet(one, 10), new Call(two, 10), new Deal(Deal.Round.TURN, board.subList(0, 4), 34),
                new Deal(Deal.Round.RIVER, board, 34), new Bet(two, 50), new Refund(two, 50),
                new Show(one, new HoleCards("Ac", "Kc")), new Win(one, 17), new Tie(two, 17));

        File file = File.createTempFile("handlog", ".txt");
        file.deleteOnExit();
        FileHandLogger logger = new FileHandLogger(file.getPath());
        logger.handleStartGame(one, two, three, 200, 2);
        logger.handleNewHand(1, one, two, three);
        for (Action action : actions) {
            logger.logAction(action);
        }
        logger.handleHandOver();

        List<String> lines = Files.readAllLines(file.toPath());
        Assert.assertEquals(Lists.newArrayList("one", "two", "three"), FileHandLogger.getPlayerNames(lines.get(0)));
        Assert.assertEquals(200, FileHandLogger.getStartingStack(lines.get(0)));
        Assert.assertEquals(2, FileHandLogger.getBB(lines.get(0)));
        Assert.assertEquals(1, FileHandLogger.getHandId(lines.get(1)));

        Map<String, Player> players = Maps.newHashMap();
        for (Player player : new Player[] { one, two, three }) {
            // stringToAction gets players from this map, which is keyed by real player name.
            players.put(player.getRealPlayerName(), player);
        }
        List<Action> readBack = Lists.newArrayList();
        // Skipping the two header lines and the final hand-over line leaves one line per logged
        // action, in the order logged.
        for (String line : lines.subList(2, lines.size() - 1)) {
            readBack.add(FileHandLogger.stringToAction(line, players));
        }
        // readBack holds newly parsed objects, so this passes only if Action equality compares
        // content rather than identity.
        Assert.assertEquals(actions, readBack);
        Assert.assertTrue(FileHandLogger.isHandOver(lines.get(lines.size() - 1)));
    }
}
