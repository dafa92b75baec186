package melrirel.engine;

import com.google.common.base.Joiner;

import java.util.List;

/**
 * A playing card written as rank then suit, e.g. "As", "Td" or "2c".
 */
public class Card {
    public static final String RANKS = "23456789TJQKA";
    public static final String SUITS = "cdhs";

    private final int rank;
    private final int suit;

    public Card(String card) {
        if (card.length() != 2 || RANKS.indexOf(card.charAt(0)) < 0 || SUITS.indexOf(card.charAt(1)) < 0) {
            throw new IllegalArgumentException("Unexpected card: " + card);
        }
        this.rank = RANKS.indexOf(card.charAt(0));
        this.suit = SUITS.indexOf(card.charAt(1));
    }

    public static Card[] fromStrings(String... cards) {
        Card[] ret = new Card[cards.length];
        for (int i = 0; i < cards.length; i++) {
            ret[i] = new Card(cards[i]);
        }
        return ret;
    }

    // Joins the cards with single spaces, e.g. "As Kd".
    public static String toString(List<Card> cards) {
        return Joiner.on(" ").join(cards);
    }

    // 0 for a two up to 12 for an ace.
    public int getRank() {
        return rank;
    }

    public int getSuit() {
        return suit;
    }

    @Override
    public String toString() {
        return "" + RANKS.charAt(rank) + SUITS.charAt(suit);
    }

    @Override
    public int hashCode() {
        return rank * 4 + suit;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof Card && ((Card) obj).rank == rank && ((Card) obj).suit == suit;
    }
}
