/*
 * Keeps a hand's community cards in its own copy of the given list; getCards returns that copy
 * itself, and toString joins the cards with single spaces.
 */
package melrirel.engine;

import java.util.ArrayList;
import java.util.List;

/**
 * The community cards of a hand.
 */
public class Board {
    private final List<Card> cards;

    public Board(List<Card> cards) {
        this.cards = new ArrayList<Card>(cards);
    }

    public List<Card> getCards() {
        return cards;
    }

    public int getNumCards() {
        return cards.size();
    }

    @Override
    public String toString() {
        return Card.toString(cards);
    }
}
