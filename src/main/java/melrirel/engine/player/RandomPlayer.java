/*
 * Bot that plays a uniformly random one of the legal actions and, for bets and raises, a random
 * amount inside the allowed range; it ignores every game event and stores nothing.
 */
package melrirel.engine.player;

import java.util.List;

import melrirel.engine.Board;
import melrirel.engine.HoleCards;
import melrirel.engine.Parameters;
import melrirel.engine.actions.Action;
import melrirel.engine.actions.Bet;
import melrirel.engine.actions.Call;
import melrirel.engine.actions.Check;
import melrirel.engine.actions.Fold;
import melrirel.engine.actions.LegalBet;
import melrirel.engine.actions.LegalRaise;
import melrirel.engine.actions.Raise;

/**
 * Random player: behaves randomly
 */
public class RandomPlayer extends Player{

    public RandomPlayer(String playerName, Parameters parameters){
        super(playerName, parameters);
    }

    /**
     * (int)(Math.random() * size) picks an index from 0 to size - 1 with equal chance; an empty
     * legalActions makes get throw IndexOutOfBoundsException.
     */
    public Action getResponse(Board board, List<Action> lastActions, 
                                     int pot,
                                     List<Integer> stackSizes,
                                     List<Boolean> activePlayers,
                                     List<Action> legalActions){

        // Take a random legal action
        Action toReturn = legalActions.get((int)(Math.random()*legalActions.size()));
        assert(toReturn.getPlayer() == this);

        // Fold and Check carry no amount, so the listed action is returned as it is.
        if((toReturn instanceof Fold) || (toReturn instanceof Check)){
            // Fold or check
            return toReturn;
        }
        else if(toReturn instanceof Call){
            // Call
            int callAmount = ((Call) toReturn).getAmount();
            // Builds a fresh Call for this player with the listed amount, which Call.isLegal
            // compares by amount alone.
            return new Call(this, callAmount);
        }
        else if(toReturn instanceof LegalBet){
            // Bet()
            int maxBet = ((LegalBet) toReturn).getMaxBet();
            // Math.random() is below 1, so after truncation the drawn amount runs from minBet to
            // maxBet - 1: with minBet 4 and maxBet 10 it is 4 to 9, and equal bounds give exactly
            // minBet.
            int minBet = ((LegalBet) toReturn).getMinBet();

            // Choose an amount between min bet and max bet
            int betAmount = (int)(Math.random()*(maxBet-minBet) + minBet);
            return new Bet(this, betAmount);
        }
        else if(toReturn instanceof LegalRaise){
            // Raise()
            int maxRaise = ((LegalRaise) toReturn).getMaxRaise();
            // Raise amounts are drawn the same way, from minRaise up to maxRaise - 1, or exactly
            // minRaise when the two match.
            int minRaise = ((LegalRaise) toReturn).getMinRaise();

            // Choose an amount between min raise and max raise
            int raiseAmount = (int)(Math.random()*(maxRaise-minRaise) + minRaise);
            return new Raise(this, raiseAmount);
        }
        else{
            // Unexpected action
            throw new IllegalArgumentException("Unexpected action in legal actions: " + toReturn);
        }
    }


    public void handleNewHand(int handNumber, int button, HoleCards holeCards,
                            List<Integer> stackSizes, String player0Name,
                            String player1Name, String player2Name,
                            List<Boolean> activePlayers){
        // Do nothing.
    }

    public void handleHandOver(Board board, List<Integer> stackSizes, List<Action> actions){
        // Do nothing.
    }

    public void  handleNewGame(Player player1, Player player2,
                              int stackSize, int smallBlindValue, int bigBlindValue){
        // Do Nothing
    }

    public void getAndStoreKeyValues(){
        // Do nothing.
    }
      public void loadKeyValues(){
        // Do nothing.
      }
}
