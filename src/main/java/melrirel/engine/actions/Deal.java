package melrirel.engine.actions;

import java.util.List;

import melrirel.engine.Card;
import melrirel.engine.player.Player;

/**
 * The dealer turns board cards. The cards are the whole board so far, the last
 * round.getNumCards() of them new, and the pot is its size before the round's betting.
 */
public class Deal extends Action {

    public enum Round {
        FLOP(3), TURN(1), RIVER(1);

        private final int numCards;

        Round(int numCards) {
            this.numCards = numCards;
        }

        public int getNumCards() {
            return numCards;
        }
    }

    private Round round;
    private List<Card> cards;
    private int potSize;

    public Deal(Round round, List<Card> cards, int potSize) {
        super(Player.DEALER);
        this.round = round;
        this.cards = cards;
        this.potSize = potSize;
    }

    public Round getRound() {
        return round;
    }

    public List<Card> getCards() {
        return cards;
    }

    public int getPotSize() {
        return potSize;
    }

    @Override
    protected Object[] values() {
        return new Object[] { round, cards, potSize };
    }
}
