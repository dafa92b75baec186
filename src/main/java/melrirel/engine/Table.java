package melrirel.engine;

import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import melrirel.engine.actions.Action;
import melrirel.engine.actions.Bet;
import melrirel.engine.actions.Call;
import melrirel.engine.actions.Check;
import melrirel.engine.actions.Deal;
import melrirel.engine.actions.DealHoleCards;
import melrirel.engine.actions.Fold;
import melrirel.engine.actions.LegalBet;
import melrirel.engine.actions.LegalRaise;
import melrirel.engine.actions.Post;
import melrirel.engine.actions.Raise;
import melrirel.engine.actions.Refund;
import melrirel.engine.actions.Show;
import melrirel.engine.actions.Tie;
import melrirel.engine.actions.Win;
import melrirel.engine.logging.HandLogger;
import melrirel.engine.player.Player;
import melrirel.engine.player.socketplayer.Parser;
import melrirel.gui.DefaultGUI;

/**
 * Plays a match of three-seat no-limit Texas hold'em, one hand for each pre-drawn Card[] (hole
 * cards and then the board), and tells the hand logger, the gui and the players what happens.
 */
public class Table {
    private final List<Card[]> cardDraws;
    // The seats in the order given; seat 0 has the button in the first hand.
    private final Player[] players;
    private final Parameters params;
    private final HandLogger logger;
    private DefaultGUI gui;
    // Every action of this table's play, in order.
    private final List<Action> actions = Lists.newArrayList();

    // The state of the hand being played.
    private int button;
    private final boolean[] dealtIn = new boolean[3];
    // The chips each seat has put into the pot this hand.
    private final int[] contributed = new int[3];
    // For each seat, the actions of this hand not yet sent to its player.
    private final List<List<Action>> unsent = Lists.newArrayList();
    private List<Card> board;
    // The highest pip of the street, and the size of its last full bet or raise.
    private int currentBet;
    private int lastRaise;

    public Table(List<Card[]> cardDraws, Player player1, Player player2, Player player3, Parameters params,
            HandLogger logger) {
        this(cardDraws, player1, player2, player3, params, logger, null);
    }

    public Table(List<Card[]> cardDraws, Player player1, Player player2, Player player3, Parameters params,
            HandLogger logger, DefaultGUI gui) {
        this.cardDraws = cardDraws;
        this.players = new Player[] { player1, player2, player3 };
        this.params = params;
        this.logger = logger;
        this.gui = gui;
        for (int seat = 0; seat < 3; seat++) {
            unsent.add(new ArrayList<Action>());
        }
    }

    public void play() {
        play(false);
    }

    public void play(boolean verbose) {
        play(params.numHands, verbose);
    }

    /**
     * Plays numHands hands, or fewer when one player wins every chip, then settles the bankrolls.
     * With verbose and no gui given, a DefaultGUI shows the game.
     */
    public void play(int numHands, boolean verbose) {
        if (verbose && gui == null) {
            gui = new DefaultGUI();
        }
        for (HandLogger out : loggers()) {
            out.handleStartGame(players[0], players[1], players[2], params.startingStack, params.bb);
        }
        for (Player player : players) {
            player.setStack(params.startingStack);
            player.setTimeLeft(params.timingRestriction);
            player.active = true;
        }
        for (int seat = 0; seat < 3; seat++) {
            // The two opponents in seat order.
            Player first = players[seat == 0 ? 1 : 0];
            Player second = players[seat == 2 ? 1 : 2];
            players[seat].handleNewGame(first, second, params.startingStack, params.bb / 2, params.bb);
            players[seat].loadKeyValues();
        }

        button = 0;
        for (int hand = 1; hand <= numHands && numActive() >= 2; hand++) {
            if (hand > 1) {
                button = nextActive(button);
            }
            playHand(hand, cardDraws.get(hand - 1));
        }

        for (Player player : players) {
            player.addToBankroll(player.getStack() - params.startingStack);
            player.getAndStoreKeyValues();
        }
    }

    public List<Action> viewActions() {
        return actions;
    }

    public Player getPlayer1() {
        return players[0];
    }

    public Player getPlayer2() {
        return players[1];
    }

    public Player getPlayer3() {
        return players[2];
    }

    private void playHand(int handNumber, Card[] cards) {
        for (HandLogger out : loggers()) {
            out.handleNewHand(handNumber, players[0], players[1], players[2]);
        }
        // The stacks before the blinds, as the players are told them with their cards.
        List<Integer> startingStacks = stacksFromButton();
        for (int seat = 0; seat < 3; seat++) {
            Player player = players[seat];
            dealtIn[seat] = player.active;
            player.folded = !player.active;
            player.allIn = false;
            player.setPip(0);
            contributed[seat] = 0;
            unsent.get(seat).clear();
        }
        board = new ArrayList<Card>();
        currentBet = 0;
        lastRaise = 0;

        // Blinds: with two players the button posts the small blind.
        int smallBlind = numActive() == 2 ? button : nextActive(button);
        int bigBlind = nextActive(smallBlind);
        post(smallBlind, params.bb / 2);
        post(bigBlind, params.bb);

        // Hole cards go one at a time to each player dealt in, from the first after the button,
        // twice round; the board is the next five cards.
        List<Integer> order = Lists.newArrayList();
        for (int seat = nextActive(button); order.size() < numActive(); seat = nextActive(seat)) {
            order.add(seat);
        }
        for (int i = 0; i < order.size(); i++) {
            Player player = players[order.get(i)];
            player.setHoleCards(new HoleCards(Lists.newArrayList(cards[i], cards[i + order.size()])));
            record(new DealHoleCards(player, player.getHoleCards()));
        }
        List<Card> fullBoard = Arrays.asList(cards).subList(HoleCards.MAX_HOLE_CARDS * order.size(),
                HoleCards.MAX_HOLE_CARDS * order.size() + 5);
        List<String> names = Lists.newArrayList();
        for (int i = 0; i < 3; i++) {
            names.add(players[(button + i) % 3].getPlayerName());
        }
        for (int seat : order) {
            players[seat].handleNewHand(handNumber, (seat - button + 3) % 3, players[seat].getHoleCards(),
                    startingStacks, names.get(0), names.get(1), names.get(2), activeFromButton());
        }

        // Preflop the first after the big blind acts first, on later streets the first after
        // the button; once at most one player can act, the board is dealt with no betting.
        bettingRound(nextActive(bigBlind));
        for (Deal.Round round : Deal.Round.values()) {
            if (numInHand() < 2) {
                break;
            }
            board.addAll(fullBoard.subList(board.size(), board.size() + round.getNumCards()));
            record(new Deal(round, new ArrayList<Card>(board), pot()));
            bettingRound((button + 1) % 3);
        }

        if (numInHand() == 1) {
            // All others folded: the last player takes the whole pot.
            for (Player player : players) {
                if (!player.folded) {
                    int pot = pot();
                    player.addToStack(pot);
                    record(new Win(player, pot));
                }
            }
        } else {
            showdown();
        }

        for (Player player : players) {
            if (player.getStack() == 0) {
                player.active = false;
            }
        }
        for (HandLogger out : loggers()) {
            out.handleHandOver();
        }
        for (int seat = 0; seat < 3; seat++) {
            if (dealtIn[seat]) {
                players[seat].handleHandOver(new Board(board), stacksFromButton(),
                        new ArrayList<Action>(unsent.get(seat)));
                unsent.get(seat).clear();
            }
        }
    }

    // Posts a blind, or the whole stack when it is smaller.
    private void post(int seat, int blind) {
        int amount = Math.min(blind, players[seat].getStack());
        putIn(seat, amount);
        currentBet = Math.max(currentBet, players[seat].getPip());
        record(new Post(players[seat], amount));
    }

    /**
     * Asks players in turn from the first given until the street ends: when each player still in
     * the hand and not all-in has acted since the last bet or raise and matched it.
     */
    private void bettingRound(int first) {
        for (Player player : players) {
            player.needAction = canAct(player);
        }
        for (int seat = first; numInHand() > 1 && someoneMustAct(); seat = (seat + 1) % 3) {
            if (mustAct(players[seat])) {
                act(seat);
            }
        }
        for (Player player : players) {
            player.setPip(0);
        }
        currentBet = 0;
        lastRaise = 0;
    }

    // Facing chips, or not yet acted since the last full bet or raise while another can still act.
    private boolean mustAct(Player player) {
        return canAct(player)
                && (player.getPip() < currentBet || (player.needAction && numCanAct() > 1));
    }

    private boolean someoneMustAct() {
        for (Player player : players) {
            if (mustAct(player)) {
                return true;
            }
        }
        return false;
    }

    // Asks the player at the seat for an action and carries it out.
    private void act(int seat) {
        Player player = players[seat];
        List<Action> legalActions = legalActions(player);
        Action reply = null;
        if (!params.enforceTimingRestriction || player.getTimeLeft() > 0) {
            List<Action> lastActions = new ArrayList<Action>(unsent.get(seat));
            unsent.get(seat).clear();
            long start = System.nanoTime();
            reply = player.getResponse(new Board(board), lastActions, pot(), stacksFromButton(),
                    activeFromButton(), legalActions);
            player.useTime((System.nanoTime() - start) / 1e9);
        }
        if (!isLegal(reply, legalActions)) {
            if (reply != null && params.displayIllegalActions) {
                for (HandLogger out : loggers()) {
                    out.logComment("Illegal action from " + player.getRealPlayerName() + ": "
                            + Parser.actionToString(reply, false));
                }
            }
            // A missing or illegal reply checks where it can, else folds.
            reply = legalActions.get(0) instanceof Check ? new Check(player) : new Fold(player);
        }

        if (reply instanceof Fold) {
            player.folded = true;
        } else if (reply instanceof Call) {
            putIn(seat, ((Call) reply).getAmount());
        } else if (reply instanceof Bet || reply instanceof Raise) {
            // A bet's amount is the chips bet, a raise's the total the pip is raised to.
            int total = reply instanceof Bet ? player.getPip() + ((Bet) reply).getAmount()
                    : ((Raise) reply).getAmount();
            // An all-in raise short of a full raise neither changes the last full raise size nor
            // reopens the betting to those who have acted since the last full bet or raise.
            if (reply instanceof Bet || total - currentBet >= Math.max(lastRaise, params.bb)) {
                lastRaise = total - currentBet;
                for (Player other : players) {
                    other.needAction = canAct(other);
                }
            }
            currentBet = total;
            putIn(seat, total - player.getPip());
        }
        player.needAction = false;
        record(reply);
    }

    /**
     * Facing chips: Fold, Call and LegalRaise; otherwise Check and LegalBet when nobody has bet
     * this street, else Check and LegalRaise (the big blind's option). A raise is offered only
     * while the stack exceeds the call, another player in the hand can still act and the player
     * has not acted since the last full bet or raise.
     */
    private List<Action> legalActions(Player player) {
        int toCall = currentBet - player.getPip();
        List<Action> legal = Lists.newArrayList();
        if (toCall > 0) {
            legal.add(new Fold(player));
            legal.add(new Call(player, Math.min(toCall, player.getStack())));
        } else {
            legal.add(new Check(player));
            if (currentBet == 0) {
                legal.add(new LegalBet(player, Math.min(params.bb, player.getStack()), player.getStack()));
            }
        }
        if (currentBet > 0 && player.getStack() > toCall && numCanAct() > 1 && player.needAction) {
            int max = player.getPip() + player.getStack();
            int min = Math.min(currentBet + Math.max(lastRaise, params.bb), max);
            legal.add(new LegalRaise(player, min, max));
        }
        return legal;
    }

    // Whether the reply fits the legal template of its own kind (a LegalBet for a Bet, a
    // LegalRaise for a Raise).
    private static boolean isLegal(Action reply, List<Action> legalActions) {
        if (reply == null) {
            return false;
        }
        for (Action legal : legalActions) {
            Class<?> kind = legal instanceof LegalBet ? Bet.class
                    : legal instanceof LegalRaise ? Raise.class : legal.getClass();
            if (kind == reply.getClass()) {
                return reply.isLegal(legal);
            }
        }
        return false;
    }

    /**
     * Refunds the part of the largest contribution that nobody matched, shows the hands from the
     * button on, then gives each pot (the main pot, then the side pots) to the best hand among
     * the players in it, a split pot's odd chips going first to the first after the button.
     */
    private void showdown() {
        int top = 0;
        for (int seat = 1; seat < 3; seat++) {
            if (contributed[seat] > contributed[top]) {
                top = seat;
            }
        }
        int matched = 0;
        for (int seat = 0; seat < 3; seat++) {
            if (seat != top) {
                matched = Math.max(matched, contributed[seat]);
            }
        }
        if (contributed[top] > matched) {
            int refund = contributed[top] - matched;
            contributed[top] = matched;
            players[top].addToStack(refund);
            record(new Refund(players[top], refund));
        }

        int[] ranks = new int[3];
        for (int i = 0; i < 3; i++) {
            Player player = players[(button + i) % 3];
            if (!player.folded) {
                record(new Show(player, player.getHoleCards()));
                List<Card> cards = new ArrayList<Card>(player.getHoleCards().getCards());
                cards.addAll(board);
                ranks[(button + i) % 3] = HandEvaluator.rank(cards);
            }
        }

        // Each pot holds every seat's chips between the last level and the next smallest
        // contribution of a player still in the hand.
        int level = 0;
        while (true) {
            int next = Integer.MAX_VALUE;
            for (int seat = 0; seat < 3; seat++) {
                if (!players[seat].folded && contributed[seat] > level) {
                    next = Math.min(next, contributed[seat]);
                }
            }
            if (next == Integer.MAX_VALUE) {
                break;
            }
            int pot = 0;
            for (int seat = 0; seat < 3; seat++) {
                pot += Math.min(contributed[seat], next) - Math.min(contributed[seat], level);
            }
            // The best hands among the players in this pot, from the first after the button.
            List<Player> winners = Lists.newArrayList();
            int best = -1;
            for (int i = 1; i <= 3; i++) {
                int seat = (button + i) % 3;
                if (!players[seat].folded && contributed[seat] >= next) {
                    if (ranks[seat] > best) {
                        winners.clear();
                        best = ranks[seat];
                    }
                    if (ranks[seat] == best) {
                        winners.add(players[seat]);
                    }
                }
            }
            if (winners.size() == 1) {
                winners.get(0).addToStack(pot);
                record(new Win(winners.get(0), pot));
            } else {
                for (int i = 0; i < winners.size(); i++) {
                    int share = pot / winners.size() + (i < pot % winners.size() ? 1 : 0);
                    winners.get(i).addToStack(share);
                    record(new Tie(winners.get(i), share));
                }
            }
            level = next;
        }
    }

    // Moves chips from a seat's stack into its pip and the pot.
    private void putIn(int seat, int amount) {
        players[seat].removeFromStack(amount);
        contributed[seat] += amount;
        if (players[seat].getStack() == 0) {
            players[seat].allIn = true;
        }
    }

    // Sends an action to the logger, the gui and viewActions, and queues it for the players dealt
    // in (hole cards excepted).
    private void record(Action action) {
        actions.add(action);
        for (HandLogger out : loggers()) {
            out.logAction(action);
        }
        if (!(action instanceof DealHoleCards)) {
            for (int seat = 0; seat < 3; seat++) {
                if (dealtIn[seat]) {
                    unsent.get(seat).add(action);
                }
            }
        }
    }

    // The hand logger, and the gui when there is one.
    private List<HandLogger> loggers() {
        return gui == null ? Arrays.<HandLogger>asList(logger) : Arrays.<HandLogger>asList(logger, gui);
    }

    private int pot() {
        return contributed[0] + contributed[1] + contributed[2];
    }

    // The next seat after the given one whose player still has chips.
    private int nextActive(int seat) {
        do {
            seat = (seat + 1) % 3;
        } while (!players[seat].active);
        return seat;
    }

    private int numActive() {
        int count = 0;
        for (Player player : players) {
            count += player.active ? 1 : 0;
        }
        return count;
    }

    private int numInHand() {
        int count = 0;
        for (Player player : players) {
            count += player.folded ? 0 : 1;
        }
        return count;
    }

    // Still in the hand and not all-in.
    private static boolean canAct(Player player) {
        return !player.folded && !player.allIn;
    }

    private int numCanAct() {
        int count = 0;
        for (Player player : players) {
            count += canAct(player) ? 1 : 0;
        }
        return count;
    }

    // Per-seat lists sent to players start at the button.
    private List<Integer> stacksFromButton() {
        List<Integer> stacks = Lists.newArrayList();
        for (int i = 0; i < 3; i++) {
            stacks.add(players[(button + i) % 3].getStack());
        }
        return stacks;
    }

    private List<Boolean> activeFromButton() {
        List<Boolean> active = Lists.newArrayList();
        for (int i = 0; i < 3; i++) {
            active.add(players[(button + i) % 3].active);
        }
        return active;
    }
}
