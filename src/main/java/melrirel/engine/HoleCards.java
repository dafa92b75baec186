package melrirel.engine;

import com.google.common.collect.Lists;

import java.util.List;

// Container object for holding two cards.
public class HoleCards {
    public static final int MAX_HOLE_CARDS = 2;
    private List<Card> cards;

    // Constructor takes a list of cards.
    public HoleCards(List<Card> cards) {
        // The list is kept by reference, so later changes by the caller show through.
        this.cards = cards;
    }

    // Constructor takes a list of strings as input.
    public HoleCards(String... cardStrings) {
        // Copies the parsed cards into a new list owned by this object.
        this.cards = Lists.newArrayList(Card.fromStrings(cardStrings));
    }

    // Returns the underlying list of cards.
    public List<Card> getCards() {
        return cards;
    }

    // Returns the number of cards in the hole.
    public int numCards() {
        return cards.size();
    }

    // Returns the list of cards as a string.
    @Override
    public String toString() {
        return cards.toString();
    }

    // Returns true if the hole cards contain the given card.
    public boolean containsCard(Card card) {
        return cards.contains(card);
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Hash and equality depend only on the list, so the same two cards in a different order
        // are not equal.
        result = prime * result + ((cards == null) ? 0 : cards.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        // getClass() is used, so a subclass instance never equals a HoleCards.
        if (obj == null || getClass() != obj.getClass())
            return false;
        HoleCards other = (HoleCards) obj;
        return this.cards.equals(other.cards);
    }
}
