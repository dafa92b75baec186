package melrirel.engine.player.socketplayer;

import java.util.List;

import melrirel.engine.Card;
import melrirel.engine.HoleCards;
import melrirel.engine.actions.Action;
import melrirel.engine.actions.Bet;
import melrirel.engine.actions.Call;
import melrirel.engine.actions.Check;
import melrirel.engine.actions.Deal;
import melrirel.engine.actions.DealHoleCards;
import melrirel.engine.actions.Fold;
import melrirel.engine.actions.LegalBet;
import melrirel.engine.actions.LegalRaise;
import melrirel.engine.actions.Post;
import melrirel.engine.actions.Raise;
import melrirel.engine.actions.Refund;
import melrirel.engine.actions.Show;
import melrirel.engine.actions.Tie;
import melrirel.engine.actions.Win;
import melrirel.engine.player.Player;

/**
 * A simple text parser for actions. The following are the allowed commands:
 * FOLD
 * CHECK
 * CALL:amount_to_call
 * BET:amount_to_bet
 * RAISE:amount_to_raise 
 */
public class Parser {
	
	/** Symbol used to delimit action fields */
	private static final String DELIMITER = ":";
	
	/**
	 * Return a String form of the given Action
	 * @param action
	 * @param appendPlayer - Should player be included. Note that DEAL is always excluded
	 * @return string describing action
	 */
	public static String actionToString(Action action, boolean appendPlayer ){
		// Branches match on exact action classes; an unknown type throws rather than producing a
		// string the bot cannot parse.
		String ret = "";
		if (action instanceof Bet){
			ret += "BET" + DELIMITER + ((Bet) action).getAmount();
		}else if (action instanceof Call){
			ret += "CALL" + DELIMITER + ((Call) action).getAmount();
		}else if (action instanceof Check){
			ret += "CHECK";
		}else if (action instanceof Deal){
			ret += "DEAL" + DELIMITER + ((Deal) action).getRound();
		}else if (action instanceof Fold){
			ret += "FOLD";
		}else if (action instanceof DealHoleCards){
			ret += "HOLECARDS " + DELIMITER + Card.toString( ((DealHoleCards) action).getCards().getCards());
		}else if (action instanceof Post){
			ret += "POST" + DELIMITER + ((Post) action).getAmount();
		}else if (action instanceof Raise){
			ret += "RAISE" + DELIMITER + ((Raise) action).getAmount();
		}else if (action instanceof Refund){
			ret += "REFUND" + DELIMITER + ((Refund) action).getAmount();
		}else if (action instanceof Show){
			// The assert only runs with assertions enabled; the output always reads exactly two
			// cards, as SHOW:c1:c2.
			assert(((Show)action).getCards().numCards() == HoleCards.MAX_HOLE_CARDS);
			List<Card> l = ((Show) action).getCards().getCards();
			ret += "SHOW" + DELIMITER + l.get(0) + DELIMITER + l.get(1);
		}else if (action instanceof Tie){
			ret += "TIE" + DELIMITER + ((Tie) action).getAmount();
		}else if (action instanceof Win){
			ret += "WIN" + DELIMITER + ((Win) action).getAmount();
		}else if (action instanceof Refund){
			ret += "REFUND" + DELIMITER + ((Refund) action).getAmount();
		}else if (action instanceof LegalRaise){
			ret += "RAISE" + DELIMITER + ((LegalRaise) action).getMinRaise() + DELIMITER + ((LegalRaise) action).getMaxRaise();
		}else if (action instanceof LegalBet){
			ret += "BET" + DELIMITER + ((LegalBet) action).getMinBet() + DELIMITER + ((LegalBet) action).getMaxBet(); 
		}else{
			throw new IllegalArgumentException("Unexpected action type: " + action);
		}
		// The name becomes the last field, e.g. BET:20:bot. DEAL lines never carry a name.
		if (appendPlayer && !(action instanceof Deal)){
			ret += DELIMITER + action.getPlayer().getPlayerName();
		}
		return ret;
	}
	
	/**
	 * Return an Action associated with the given String
	 * @param s - String to convert to an action
	 * @param player - Player who is associated with this action
	 * @param defaultAction - What to return to if an error occurs parsing
	 * @return Action associated with the given String, or defaultAction if there is an error parsing.
	 */
	public static Action stringToAction(String s, Player player, Action defaultAction){
		// The colon is taken literally. Trailing empty fields are dropped, so an empty string
		// gives one empty field and falls back to defaultAction.
		String[] elements = s.split(DELIMITER);
		Action ret = defaultAction;
		if (elements.length == 0){
			return defaultAction;
		}else{
			String command = elements[0];
			// Matching is case-sensitive. Extra fields after FOLD or CHECK are ignored, so FOLD:5
			// still folds.
			if (command.equals("FOLD")){
				ret = new Fold(player);
			}else if (command.equals("CHECK")){
				ret = new Check(player);			
			}else if (elements.length == 1){
				//Only FOLD or CHECK are allowed to have length 1
				return defaultAction;
			}else if (elements.length == 2){
				// A numeric amount with an unknown command leaves the result as defaultAction.
				int amount = 0;
				//may have number
				try {
					//Round off any decimals
					amount = (int) Double.parseDouble(elements[1]);
					// The cast truncates toward zero, e.g. 12.9 gives 12 and -3.5 gives -3. Values
					// beyond int range clamp to Integer.MAX_VALUE or MIN_VALUE.
					if (command.equals("CALL")){
						ret = new Call(player, amount);
					}else if (command.equals("BET")){
						ret = new Bet(player, amount);
					}else if (command.equals("RAISE")){
						ret = new Raise(player, amount);
					}
				}catch (NumberFormatException e){
					System.err.println("Bot provided illegal discard string: " + s);
				}
			}else if( elements.length == 3){
				// BET and RAISE with two numbers are the min/max form that actionToString writes
				// for LegalBet and LegalRaise. A name added by appendPlayer makes the third field
				// non-numeric, so such strings come back as defaultAction.
				int minAmount = 0, maxAmount = 0;
				//Need for numbers
				try {
					//Round off any decimals
					minAmount = (int) Double.parseDouble(elements[1]);
					maxAmount = (int) Double.parseDouble(elements[2]);
					if (command.equals("BET")){
						ret = new LegalBet(player, minAmount, maxAmount);
					}else if (command.equals("RAISE")){
						ret = new LegalRaise(player, minAmount, maxAmount);
					}else{				
						ret = defaultAction;
					}
				}catch (NumberFormatException e){
					System.err.println("Bot provided illegal action string: " + s);
					ret = defaultAction;
				}
				
			}
		}
		// Four or more fields also reach here unchanged and yield defaultAction.
		return ret;
	}

}
