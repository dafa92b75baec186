package melrirel.engine.actions;

import melrirel.engine.player.Player;

/**
 * Chips taken from a pot split between players whose hands tie.
 */
public class Tie extends BettingAction {

    public Tie(Player player, int amount) {
        super(player, amount);
    }
}
