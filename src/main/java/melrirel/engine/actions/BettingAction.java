/*
 * Gives subclasses such as Bet one chip amount, which takes part in equality and toString through
 * values, beside the player.
 */
package melrirel.engine.actions;

import melrirel.engine.player.Player;

/**
 * An action that moves an amount of chips.
 */
public abstract class BettingAction extends Action {
    protected int amount;

    public BettingAction(Player player, int amount) {
        super(player);
        this.amount = amount;
    }

    public int getAmount() {
        return amount;
    }

    @Override
    protected Object[] values() {
        return new Object[] { amount };
    }
}
