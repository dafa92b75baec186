/*
 * A showdown action that carries one player's hole cards and reports them through values(), the
 * only field it adds to Action.
 */
package melrirel.engine.actions;

import melrirel.engine.HoleCards;
import melrirel.engine.player.Player;

/**
 * A player's hole cards shown at showdown.
 */
public class Show extends Action {
    private HoleCards cards;

    public Show(Player player, HoleCards cards) {
        super(player);
        this.cards = cards;
    }

    public HoleCards getCards() {
        return cards;
    }

    @Override
    protected Object[] values() {
        return new Object[] { cards };
    }
}
