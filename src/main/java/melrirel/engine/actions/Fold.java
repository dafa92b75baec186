/*
 * A fold carries no values; Table then marks its player folded.
 */
package melrirel.engine.actions;

import melrirel.engine.player.Player;

public class Fold extends Action {

    public Fold(Player player) {
        super(player);
    }
}
