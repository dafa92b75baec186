/*
 * Writes a readable hand history file and offers static parsers that turn those same lines back
 * into names, numbers and Action objects. Each write method prints one line and flushes it at
 * once. The parsers depend on the exact text the writers produce, so a change on one side needs
 * the matching change on the other. A reader should sort lines with isComment, isNewHand and
 * isHandOver before passing the rest to stringToAction, which throws on anything else.
 */
package melrirel.engine.logging;

import com.google.common.base.Joiner;
import com.google.common.collect.Lists;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.PrintWriter;
import java.util.List;
import java.util.Map;

import melrirel.engine.Card;
import melrirel.engine.HoleCards;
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
import melrirel.engine.player.Player;

/**
 * Logs hands to human-readable log files.
 */
public class FileHandLogger implements HandLogger {

    /**
     * Shared by every write method; the flush after each println sends each line to the file
     * without waiting for the buffer to fill.
     */
    private PrintWriter handlogWriter;

    public FileHandLogger(String filename) throws FileNotFoundException {
        handlogWriter = new PrintWriter(new File(filename));
    }

    @Override
    public void handleStartGame(Player player1, Player player2, Player player3, int startingStack, int bigBlind) {
        // getPlayerNames, getStartingStack and getBB read fixed word positions of this header, so
        // reordering or adding words here shifts their token indexes.
        handlogWriter.println(String.format("6.176 MIT Melrirel - %s vs %s vs %s (stack=%d, bb=%d)", 
            player1.getRealPlayerName(), player2.getRealPlayerName(), player3.getRealPlayerName(), startingStack, bigBlind));
        handlogWriter.flush();
    }

    /**
     * Reads space-split tokens 4, 6 and 8, e.g. "A", "B" and "C" from "6.176 MIT Melrirel - A vs B
     * vs C (stack=200, bb=2)". A name containing a space shifts every later token.
     */
    public static List<String> getPlayerNames(String line) {
        String[] tokens = line.split(" ");
        return Lists.newArrayList(tokens[4], tokens[6], tokens[8]);
    }

    /**
     * Reads the same header line as getPlayerNames; a space inside any player name moves the stack
     * field out of token 9.
     */
    public static int getStartingStack(String line) {
        String[] tokens = line.split(" ");
        String stackWithParenthesis = tokens[9];
        // Token 9 looks like "(stack=200,". Dropping the "(stack=" prefix and the one trailing
        // character leaves 200.
        return Integer.parseInt(stackWithParenthesis.substring("(stack=".length(), stackWithParenthesis.length() - 1));
    }

    public static int getBB(String line) {
        String[] tokens = line.split(" ");
        String bbWithParenthesis = tokens[10];
        // Token 10 looks like "bb=2)". Dropping "bb=" and the closing parenthesis leaves 2.
        return Integer.parseInt(bbWithParenthesis.substring("bb=".length(), bbWithParenthesis.length() - 1));
    }

    @Override
    public void logAction(Action action) {
        handlogWriter.println(actionToString(action));
        handlogWriter.flush();
    }


    /**
     * Picks the line format by testing the action's class in a fixed order and returns the first
     * match; stringToAction recognises each of these formats, so the two methods must change
     * together.
     */
    public static String actionToString(Action action) {
        Player player = action.getPlayer();

        if (action instanceof Check) {
            return player.getRealPlayerName() + " checks";
        } else if (action instanceof Fold) {
            return player.getRealPlayerName() + " folds";
        } else if (action instanceof Call) {
            int amount = ((Call) action).getAmount();
            return player.getRealPlayerName() + " calls " + amount;
        } else if (action instanceof Bet) {
            int amount = ((Bet) action).getAmount();
            return player.getRealPlayerName() + " bets " + amount;
        } else if (action instanceof Raise) {
            int amount = ((Raise) action).getAmount();
            return player.getRealPlayerName() + " raises to " + amount;
        } else if (action instanceof Show) {
            List<Card> cards = ((Show) action).getCards().getCards();
            return player.getRealPlayerName() + " shows " + displayCards(cards);
        } else if (action instanceof Win) {
            int amount = ((Win) action).getAmount();
            return String.format(player.getRealPlayerName() + " wins the pot (%d)", amount);
        } else if (action instanceof Tie) {
            int amount = ((Tie) action).getAmount();
            return String.format(player.getRealPlayerName() + " ties for the pot (%d)", amount);
        } else if (action instanceof Deal) {
            List<Card> dealtCards = ((Deal) action).getCards();
            Deal.Round round = ((Deal) action).getRound();
            int potSize = ((Deal) action).getPotSize();
            // The Deal's card list holds the whole board so far, and the round's own card count
            // marks where its new cards begin. With 4 cards and a round that adds 1, the first 3
            // print as one bracket and the last as a second, as in "*** R *** (40) [a b c] [d]".
            int prevNumCards = dealtCards.size() - round.getNumCards();
            List<Card> prevCards = dealtCards.subList(0, prevNumCards);
            List<Card> newCards = dealtCards.subList(prevNumCards, dealtCards.size());

            String string = String.format("*** %s *** (%d) ", round.toString(), potSize);

            // displayCards gives an empty string for no cards, so the separating space is added
            // only when earlier cards exist; otherwise a single bracket is printed.
            if (prevCards.size() > 0) {
                string += displayCards(prevCards) + " ";
            }

            string += displayCards(newCards);
            return string;
        } else if (action instanceof Post) {
            int amount = ((Post) action).getAmount();
            return player.getRealPlayerName() + " posts the blind of " + amount;
        } else if (action instanceof DealHoleCards) {
            List<Card> cards = ((DealHoleCards) action).getCards().getCards();
            return "Dealt to " + player.getRealPlayerName() + " " + displayCards(cards);
        } else if (action instanceof Refund) {
            int amount = ((Refund) action).getAmount();
            return "Uncalled bet of " + amount + " returned to " + player.getRealPlayerName();
        } else {
            throw new IllegalArgumentException("Unsupported action in hand logger: " + action);
        }
    }

    /**
     * Tests the line against each format's regex in order and rebuilds the action from fixed token
     * positions, so player names must be single words; Map.get returns null for a name the map
     * lacks, and that null becomes the action's player.
     */
    public static Action stringToAction(String string, Map<String, Player> players) {

        // Note: should not be called on 'hand over' strings

        String[] tokens = string.split(" ");

        if (string.matches(".* checks")) {
            return new Check(players.get(tokens[0]));
        } else if (string.matches(".+ calls [0-9]+")) {
            return new Call(players.get(tokens[0]), Integer.parseInt(tokens[2]));
        } else if (string.matches(".+ folds")) {
            return new Fold(players.get(tokens[0]));
        } else if (string.matches(".+ bets [0-9]+")) {
            return new Bet(players.get(tokens[0]), Integer.parseInt(tokens[2]));
        } else if (string.matches(".+ raises to [0-9]+")) {
            return new Raise(players.get(tokens[0]), Integer.parseInt(tokens[3]));
        } else if (string.matches(".+ shows .+")) {
            // A limit of 3 keeps the whole bracketed card list, spaces included, in the last part,
            // e.g. "[x y]" from "A shows [x y]".
            String[] tokensWithoutName = string.split(" ", 3);
            return new Show(players.get(tokens[0]), new HoleCards(getCards(tokensWithoutName[2])));
        } else if (string.matches(".+ wins the pot \\([0-9]+\\)")) {
            // In "A wins the pot (120)" token 4 is "(120)"; dropping the first and last character
            // leaves 120.
            String amountWithParenthesis = tokens[4];
            int amount = Integer.parseInt(amountWithParenthesis.substring(1, amountWithParenthesis.length() - 1));
            return new Win(players.get(tokens[0]), amount);
        } else if (string.matches(".+ ties for the pot \\([0-9]+\\)")) {
            String amountWithParenthesis = tokens[5];
            int amount = Integer.parseInt(amountWithParenthesis.substring(1, amountWithParenthesis.length() - 1));
            return new Tie(players.get(tokens[0]), amount);
        } else if (string.matches(".+ posts the blind of [0-9]+")) {
            return new Post(players.get(tokens[0]), Integer.parseInt(tokens[5]));
        } else if (string.matches("Uncalled bet of [0-9]+ returned to .+")) {
            // The name follows the fixed words, so in "Uncalled bet of 30 returned to A" the
            // amount is token 3 and the name token 6.
            return new Refund(players.get(tokens[6]), Integer.parseInt(tokens[3]));
        } else if (string.matches("Dealt to .+ .+")) {
            // A limit of 4 keeps the card bracket intact as the fourth part, while the name comes
            // from token 2 of the plain split.
            String[] tokensWithoutName = string.split(" ", 4);
            List<Card> cards = getCards(tokensWithoutName[3]);
            return new DealHoleCards(players.get(tokens[2]), new HoleCards(cards));
        } else if (string.matches("\\*\\*\\* .+ \\*\\*\\* \\([0-9]+\\) .+")) {
            // Enum valueOf needs token 1 to be an exact constant name and throws
            // IllegalArgumentException otherwise; token 3 is the pot in parentheses, so "(40)"
            // gives 40.
            Deal.Round round = Deal.Round.valueOf(tokens[1]);
            int potSize = Integer.parseInt(tokens[3].substring(1, tokens[3].length() - 1));

            // The first bracket holds the earlier board cards, or the new cards when only one
            // bracket was printed; any text after the first ']' is the second bracket, appended
            // after it so the list comes back in board order.
            List<Card> cards = getCards(string.substring(string.indexOf("["), string.indexOf("]") + 1));
            String newCardsString = string.substring(string.indexOf("]") + 1).trim();

            if (!newCardsString.isEmpty()) {
                cards.addAll(getCards(newCardsString));
            }

            return new Deal(round, cards, potSize);

        } else {
            throw new IllegalArgumentException("Unsupported string in action parser: " + string);
        }
    }

    private static String displayCard(Card card) {
        return displayCards(Lists.newArrayList(card));
    }

    /**
     * Joins the cards' string forms with spaces inside one pair of brackets, e.g. "[x y z]"; an
     * empty list gives "" rather than "[]".
     */
    private static String displayCards(List<Card> cards) {
        if (cards.size() > 0) {
            return String.format("[%s]", Joiner.on(" ").join(cards));
        } else {
            return "";
        }
    }

    /**
     * Precondition: the text starts with '[' and ends with ']', because the first and last
     * characters are dropped as they are; "[x y]" then yields two cards.
     */
    private static List<Card> getCards(String cardsString) {
        String stripped = cardsString.substring(1, cardsString.length() - 1);
        List<Card> cards = Lists.newArrayList();

        for (String cardString : stripped.split(" ")) {
            cards.add(new Card(cardString));
        }

        return cards;
    }

    @Override
    public void handleNewHand(int handID, Player player1, Player player2, Player player3) {
        // Writes "Hand #N, name (stack), ..." for all three players; isNewHand and getHandId read
        // this line back.
        handlogWriter.println(String.format("Hand #%d, %s (%d), %s (%d), %s (%d)", handID, player1.getRealPlayerName(), player1.getStack(), 
            player2.getRealPlayerName(), player2.getStack(), player3.getRealPlayerName(), player3.getStack()));
        handlogWriter.flush();
    }

    public static boolean isNewHand(String string) {
        return string.matches("Hand #[0-9]*, .*");
    }

    public static boolean isHandOver(String string) {
        return string.isEmpty();
    }

    /**
     * Takes the text between "Hand #" and the first comma, so "Hand #17, A (200), ..." gives 17;
     * the assert only runs when assertions are enabled.
     */
    public static int getHandId(String string) {
        assert isNewHand(string);
        return Integer.parseInt(string.substring("Hand #".length(), string.indexOf(",")));
    }

    @Override
    public void handleHandOver() {
        // The blank line marks the end of a hand; isHandOver treats any empty line as that marker.
        handlogWriter.println("");
        handlogWriter.flush();
    }

    @Override
    public void logComment(String comment) {
        // The "### " prefix is what isComment looks for, which keeps comments apart from action
        // lines when parsing.
        handlogWriter.println("### " + comment);
        handlogWriter.flush();
    }

    public static boolean isComment(String string) {
        return string.matches("### .*");
    }
}
