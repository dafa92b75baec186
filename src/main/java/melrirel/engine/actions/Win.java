package melrirel.engine.actions;

import melrirel.engine.player.Player;

/**
 * Chips taken from a pot by its only winner.
 */
public class Win extends BettingAction {

    public Win(Player player, int amount) {
        super(player, amount);
    }
}
