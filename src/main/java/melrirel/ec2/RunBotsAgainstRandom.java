/*
 * Plays each bot in the folder named by the first argument against a random player, and prints to
 * stderr any bot that ends with a bankroll at or below zero. Parameters are loaded once and
 * changed for each bot, so the player 2 settings are set again on every pass.
 */
package melrirel.ec2;

import com.google.common.collect.Lists;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.List;

import melrirel.engine.Deck;
import melrirel.engine.Main;
import melrirel.engine.Parameters;
import melrirel.engine.Table;

public class RunBotsAgainstRandom {
	public static void main(String[] args) throws FileNotFoundException {
		String pathToBots = args[0];
		File botFolder = new File(pathToBots);
		File[] bots = botFolder.listFiles();
		Parameters params = new Parameters("config.txt", "db.conf");
		params.player2Name = "randombot29842";
		params.player2Type = Parameters.PlayerType.RANDOM;
		params.triplicate = false;
		
		for(File bot : bots) {
			System.out.println("\nRunning player... " + bot.getName());
			// Entries ending in .zip are skipped; every other entry is run as a folder bot.
			if(!bot.getName().endsWith(".zip")) {
				params.player2Name = "randombot29842";
				params.player2Type = Parameters.PlayerType.RANDOM;
				params.player1Name = bot.getName();
				params.player1Path = bot.getAbsolutePath();
				params.player1Type = Parameters.PlayerType.FOLDER;

				// One fresh set of 11 drawn cards per hand, numHands sets in all.
				List decks = Lists.newArrayList();
				for(int i = 0; i < params.numHands; i++) {
					decks.add(new Deck().drawCards(11));
				}
				Table table = Main.getTable(params, decks, "handlog.txt", 0);
				table.play(false);
				if(table.getPlayer1().getBankroll() <= 0) {
					System.err.println("-----Player "+params.player1Name+" lost to random bot with a bankroll of "+table.getPlayer1().getBankroll());
				}
				// Both players are shut down after each game, before the next bot starts.
				table.getPlayer1().shutdown();
				table.getPlayer2().shutdown();
			}
		}


	}
}
