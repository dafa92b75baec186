package melrirel.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.common.collect.Lists;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import melrirel.engine.actions.Action;
import melrirel.engine.actions.Bet;
import melrirel.engine.actions.Call;
import melrirel.engine.actions.Check;
import melrirel.engine.actions.Deal;
import melrirel.engine.actions.DealHoleCards;
import melrirel.engine.actions.Fold;
import melrirel.engine.actions.Post;
import melrirel.engine.actions.Raise;
import melrirel.engine.actions.Refund;
import melrirel.engine.actions.Show;
import melrirel.engine.actions.Tie;
import melrirel.engine.actions.Win;
import melrirel.engine.logging.TestHandLogger;
import melrirel.engine.player.TestPlayer;

/**
 * Matches played through Table with scripted players; seat 0 has the button in hand 1, and
 * each hand's hole cards go out one at a time from the first after the button, twice round.
 */
public class TableTest {
    private final Parameters params = new Parameters();
    private final TestPlayer p1 = new TestPlayer("one", params);
    private final TestPlayer p2 = new TestPlayer("two", params);
    private final TestPlayer p3 = new TestPlayer("three", params);

    private Table play(int numHands, String... hands) {
        List<Card[]> draws = Lists.newArrayList();
        for (String hand : hands) {
            draws.add(Card.fromStrings(hand.split(" ")));
        }
        Table table = new Table(draws, p1, p2, p3, params, new TestHandLogger());
        table.play(numHands, false);
        return table;
    }

    // The Deal actions of a board run out with the pot unchanged.
    private static List<Action> runOut(String board, int pot) {
        List<Card> cards = Arrays.asList(Card.fromStrings(board.split(" ")));
        return Lists.newArrayList(new Deal(Deal.Round.FLOP, cards.subList(0, 3), pot),
                new Deal(Deal.Round.TURN, cards.subList(0, 4), pot), new Deal(Deal.Round.RIVER, cards, pot));
    }

    private static List<Action> tail(Table table, int n) {
        List<Action> actions = table.viewActions();
        return actions.subList(actions.size() - n, actions.size());
    }

    private static void assertStacks(int s1, int s2, int s3, Table table) {
        assertEquals(Arrays.asList(s1, s2, s3), Arrays.asList(table.getPlayer1().getStack(),
                table.getPlayer2().getStack(), table.getPlayer3().getStack()));
    }

    @Test
    public void sidePotAndRefundOfUncalledAllIn() {
        // Hand 1: one raises, the blinds fold: stacks 203, 199, 198.
        p1.addActions(Lists.newArrayList(new Raise(p1, 100), new Raise(p1, 203)));
        p2.addActions(Lists.newArrayList(new Fold(p2), new Call(p2, 2), new Call(p2, 197)));
        p3.addActions(Lists.newArrayList(new Fold(p3), new Raise(p3, 198)));
        // Hand 2: two has the button; three gets aces, one queens, two kings.
        String hand2 = "As Qs Ks Ad Qd Kd 2c 7d 9h Js 3c";
        Table table = play(2, hand2, hand2);

        List<Action> expected = Lists.newArrayList(new Call(p2, 2), new Raise(p3, 198), new Raise(p1, 203),
                new Call(p2, 197));
        expected.addAll(runOut("2c 7d 9h Js 3c", 600));
        // One's 4 chips that nobody matched come back; three takes the main pot, two the side pot.
        expected.addAll(Lists.newArrayList(new Refund(p1, 4), new Show(p2, new HoleCards("Ks", "Kd")),
                new Show(p3, new HoleCards("As", "Ad")), new Show(p1, new HoleCards("Qs", "Qd")),
                new Win(p3, 594), new Win(p2, 2)));
        assertEquals(expected, tail(table, expected.size()));
        assertStacks(4, 2, 594, table);
    }

    @Test
    public void splitPotGivesOddChipToFirstAfterButton() {
        p1.addActions(Lists.newArrayList(new Call(p1, 2), new Check(p1), new Check(p1), new Check(p1)));
        p2.addActions(Lists.newArrayList(new Fold(p2)));
        p3.addActions(Lists.newArrayList(new Check(p3), new Check(p3), new Check(p3), new Check(p3)));
        // The board's straight plays for both one and three; the pot is 5.
        Table table = play(1, "2s 3d 3h 4s 4d 4h 9c Td Jh Qs Kc");

        assertEquals(Lists.newArrayList(new Show(p1, new HoleCards("3h", "4h")),
                new Show(p3, new HoleCards("3d", "4d")), new Tie(p3, 3), new Tie(p1, 2)), tail(table, 4));
        assertStacks(200, 199, 201, table);
    }

    private static int rank(String cards) {
        return HandEvaluator.rank(Arrays.asList(Card.fromStrings(cards.split(" "))));
    }

    @Test
    public void handRanking() {
        // Best first: each hand beats the next, by category or by kickers.
        String[] hands = {
            "Ah Kh Qh Jh Th 2c 3d", // straight flush
            "9c 9d 9h 9s Kd 2c 3d", // four of a kind, king kicker
            "9c 9d 9h 9s Qd 2c 3d",
            "Kc Kd Ks 2h 2d 5c 7s", // full house
            "Ac Jc 8c 6c 3c Kd Qh", // flush
            "Ac Jc 8c 6c 2c Kd Qh",
            "2c 3d 4h 5s 6c Kd Kh", // six-high straight
            "Ac 2d 3h 4s 5c Kd Kh", // five-high straight, the ace low
            "7c 7d 7h Ks 2d 4c 9s", // three of a kind
            "Kc Kd 7h 7s Ad 2c 3d", // two pair, ace kicker
            "Kc Kd 7h 7s Qd 2c 3d",
            "Ac Ad Kh 9s 7d 4c 2h", // pair, king kicker
            "Ac Ad Qh 9s 7d 4c 2h",
            "Ac Kd 9h 7s 5d 4c 2h", // high card, decided by the fifth card
            "Ac Kd 9h 7s 4d 3c 2h",
        };
        for (int i = 0; i + 1 < hands.length; i++) {
            assertTrue(hands[i] + " beats " + hands[i + 1], rank(hands[i]) > rank(hands[i + 1]));
        }
        // Only the best five count: the two cards left out do not decide.
        assertEquals(rank("Ac Kd 9h 7s 5d 3c 2h"), rank("Ac Kd 9h 7s 5d 4c 2h"));
    }

    @Test
    public void bustedPlayerSitsOutAndMatchEndsWithOneStack() {
        // Hand 1: two calls one's all-in and loses its stack.
        p1.addActions(Lists.newArrayList(new Raise(p1, 200), new Call(p1, 196)));
        p2.addActions(Lists.newArrayList(new Call(p2, 199)));
        p3.addActions(Lists.newArrayList(new Fold(p3), new Raise(p3, 198)));
        String hand2 = "Ac 5c Ah 6d Kd 9c 4s 3h Js 2c 2h";
        Table table = play(3, "7c 8h As 2d 8d Ad Kc 9s 4h 3d Jc", hand2, hand2);

        // Hand 2: the button skips to three, who posts the small blind; two gets no cards and is
        // not asked; the match ends before hand 3.
        List<Action> expected = Lists.newArrayList(new Post(p3, 1), new Post(p1, 2),
                new DealHoleCards(p1, new HoleCards("Ac", "Ah")), new DealHoleCards(p3, new HoleCards("5c", "6d")),
                new Raise(p3, 198), new Call(p1, 196));
        expected.addAll(runOut("Kd 9c 4s 3h Js", 396));
        expected.addAll(Lists.newArrayList(new Show(p3, new HoleCards("5c", "6d")),
                new Show(p1, new HoleCards("Ac", "Ah")), new Win(p1, 396)));
        assertEquals(expected, tail(table, expected.size()));
        assertStacks(600, 0, 0, table);
        assertEquals(Arrays.asList(400, -200, -200), Arrays.asList(p1.getBankroll(), p2.getBankroll(),
                p3.getBankroll()));
    }

    @Test
    public void illegalOrMissingReplyChecksElseFolds() {
        List<String> comments = Lists.newArrayList();
        params.displayIllegalActions = true;
        // A call of the wrong amount folds; a raise below the minimum checks the big blind's
        // option, and a bet below the big blind checks on the flop.
        p1.addActions(Lists.newArrayList(new Call(p1, 1)));
        p2.addActions(Lists.newArrayList(new Call(p2, 1), new Bet(p2, 1), new Fold(p2)));
        p3.addActions(Lists.newArrayList(new Raise(p3, 3), new Bet(p3, 4)));
        String hand = "2s 3d 3h 4s 4d 4h 9c Td Jh Qs Kc";
        List<Card[]> draws = Lists.newArrayList();
        draws.add(Card.fromStrings(hand.split(" ")));
        Table table = new Table(draws, p1, p2, p3, params, new TestHandLogger() {
            @Override
            public void logComment(String comment) {
                comments.add(comment);
            }
        });
        table.play(1, false);
        assertEquals(Lists.newArrayList(new Fold(p1), new Call(p2, 1), new Check(p3),
                runOut("9c Td Jh Qs Kc", 4).get(0), new Check(p2), new Bet(p3, 4), new Fold(p2),
                new Win(p3, 8)), tail(table, 8));
        assertEquals(3, comments.size());
        assertTrue(comments.get(0), comments.get(0).contains("CALL:1"));

        // With the time bank enforced and empty, nobody is asked: facing the blind, all fold.
        params.enforceTimingRestriction = true;
        params.timingRestriction = 0;
        table = play(1, hand);
        assertEquals(Lists.newArrayList(new Fold(p1), new Fold(p2), new Win(p3, 3)), tail(table, 3));
    }

    @Test
    public void shortAllInRaiseKeepsLastFullRaiseAndDoesNotReopenBetting() {
        params.startingStack = 20;
        params.bb = 4;
        // Hand 1: one raises, the blinds fold: stacks 26, 18, 16.
        // Hand 2: two raises 7 to 11, three goes all-in to 16, 5 short of a full raise: the least
        // raise stays 23, so one's raise to 22 folds.
        // Hand 3: three and one call, and two's big blind goes all-in to 7, 1 short of a full
        // raise: three has acted and may only call or fold, so its raise folds; the board ties.
        p1.addActions(Lists.newArrayList(new Raise(p1, 8), new Raise(p1, 22), new Call(p1, 2), new Call(p1, 3)));
        p2.addActions(Lists.newArrayList(new Fold(p2), new Raise(p2, 11), new Fold(p2), new Raise(p2, 7)));
        p3.addActions(Lists.newArrayList(new Fold(p3), new Raise(p3, 16), new Call(p3, 4), new Raise(p3, 20)));
        String hand = "2s 3d 3h 4s 4d 4h 9c Td Jh Qs Kc";
        Table table = play(3, hand, hand, hand);

        List<Action> actions = table.viewActions();
        assertEquals(Lists.newArrayList(new Raise(p2, 11), new Raise(p3, 16), new Fold(p1), new Fold(p2),
                new Win(p3, 31)), actions.subList(14, 19));
        assertEquals(Lists.newArrayList(new Call(p3, 4), new Call(p1, 2), new Raise(p2, 7), new Fold(p3),
                new Call(p1, 3)), actions.subList(24, 29));
        assertStacks(24, 9, 27, table);
    }
}
