package melrirel.engine;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A shuffled deck of 52 cards, dealt from the top.
 */
public class Deck {
    private final List<Card> cards = new ArrayList<Card>();

    public Deck() {
        for (char rank : Card.RANKS.toCharArray()) {
            for (char suit : Card.SUITS.toCharArray()) {
                cards.add(new Card("" + rank + suit));
            }
        }
        Collections.shuffle(cards);
    }

    // Removes the next n cards from the deck and returns them.
    public Card[] drawCards(int n) {
        List<Card> drawn = cards.subList(0, n);
        Card[] ret = drawn.toArray(new Card[n]);
        drawn.clear();
        return ret;
    }
}
