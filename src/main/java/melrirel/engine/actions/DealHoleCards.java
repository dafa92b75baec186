/*
 * Records a player's dealt hole cards, which take part in equality and toString; Table logs it but
 * keeps it out of every player's queue of unsent actions.
 */
package melrirel.engine.actions;

import melrirel.engine.HoleCards;
import melrirel.engine.player.Player;

/**
 * The two hole cards dealt to a player.
 */
public class DealHoleCards extends Action {
    private HoleCards cards;

    public DealHoleCards(Player player, HoleCards cards) {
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
