/*
 * Checks carry no values, so checks by one player are equal.
 */
package melrirel.engine.actions;

import melrirel.engine.player.Player;

public class Check extends Action {

    public Check(Player player) {
        super(player);
    }
}
