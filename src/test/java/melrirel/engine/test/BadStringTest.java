/*
 * Plays one hand at a three-player table of socket players whose replies are scripted, checking
 * how malformed replies are handled. Most tests script one to raise and two to send a bad reply
 * (empty, junk, lowercase, non-numeric, wrongly delimited, unknown keyword or split by a newline),
 * which the expected list records as a fold. The newline tests with a valid first line expect junk
 * after it to be ignored. Each test builds a fresh Table from the same one-hand deck and compares
 * the recorded actions, in order, with blinds, deals, betting and the win.
 */
package melrirel.engine.test;

import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.List;

import org.junit.Assert;
import org.junit.Test;

import melrirel.engine.Card;
import melrirel.engine.HoleCards;
import melrirel.engine.Parameters;
import melrirel.engine.Table;
import melrirel.engine.actions.DealHoleCards;
import melrirel.engine.actions.Fold;
import melrirel.engine.actions.Post;
import melrirel.engine.actions.Raise;
import melrirel.engine.actions.Win;

public class BadStringTest extends BasicTest {
	/**
	 * Shared by every test; numHands is set once to 1 in the static block below, before any Table
	 * is built from it.
	 */
	private static final Parameters parameters = new Parameters();

	static {
		parameters.numHands = 1;
	}

	/**
	 * Eleven cards for one hand. The expected deals show the first six going round one at a time
	 * starting with two: cards 0 and 3 (Kc, As) to two, 1 and 4 (Ad, Ks) to three, 2 and 5 (Ac,
	 * Kd) to one.
	 */
	private static final Card[] cardSet1 = Card.fromStrings("Kc", "Ad", "Ac", "As", "Ks", "Kd", "Qh", "Qd", "Qc", "Qs", "Jh");

	// TWO folds preflop
	// THREE folds preflop
	// ONE wins
	@Test
	public void emptyStringTest() {
		// The players are static and shared, so stacks are set here; tests without these lines run
		// on whatever stacks the players hold when they start.
		one.setStack(200);
		two.setStack(200);
		three.setStack(200);

		clientOne.addResponse("RAISE:4");
		// Both two and three reply with an empty string here, and each is expected to be recorded
		// as a fold.
		clientTwo.addResponse("");
		clientThree.addResponse("");

		// Win amount: two's BB/2 blind plus three's BB blind plus one's raise to 2 * BB gives 7 *
		// BB / 2; the reply RAISE:4 is expected as a raise to 2 * BB.
		ArrayList expected = Lists.newArrayList(
				new Post(two, BB/2), new Post(three, BB),
				new DealHoleCards(two, new HoleCards("Kc", "As")),
				new DealHoleCards(three, new HoleCards("Ad", "Ks")),
				new DealHoleCards(one, new HoleCards("Ac", "Kd")),
				new Raise(one, 2 * BB), new Fold(two), new Fold(three),
				new Win(one, 7 * BB/2)
		);
		// Wraps cardSet1 as the deck's single entry, matching the one hand played.
		List deck = cardsToDeckList(cardSet1);
		Table table = new Table(deck, one, two, three, parameters, handLogger);
		table.play();

		// The lists are compared element by element in order, so any extra, missing or reordered
		// action fails the test.
		Assert.assertEquals(expected, table.viewActions());
	}

	@Test
	public void junkStringTest() {
		one.setStack(200);
		two.setStack(200);
		three.setStack(200);

		clientOne.addResponse("RAISE:4");
		// Only two's reply is bad here; three sends a valid FOLD.
		clientTwo.addResponse("junk");
		clientThree.addResponse("FOLD");

		ArrayList expected = Lists.newArrayList(
				new Post(two, BB/2), new Post(three, BB),
				new DealHoleCards(two, new HoleCards("Kc", "As")),
				new DealHoleCards(three, new HoleCards("Ad", "Ks")),
				new DealHoleCards(one, new HoleCards("Ac", "Kd")),
				new Raise(one, 2 * BB), new Fold(two), new Fold(three),
				new Win(one, 7 * BB/2)
		);
		List deck = cardsToDeckList(cardSet1);
		Table table = new Table(deck, one, two, three, parameters, handLogger);
		table.play();

		Assert.assertEquals(expected, table.viewActions());
	}

	/**
	 * The valid first line of each multi-line reply is expected to be used: one raises to 2 * BB,
	 * two re-raises to 3 * BB, three folds and one folds. The pot is one's 2 * BB plus two's 3 *
	 * BB plus three's BB, giving 6 * BB.
	 */
	@Test
	public void newlineStringTest0() {
		// ONE raise, TWO raise, THREE fold, ONE fold
		// TWO wins, pot is 6BB

		clientOne.addResponse("RAISE:4\n junk junk");
		clientTwo.addResponse("RAISE:6\n junk\njunk\njunk");
		clientThree.addResponse("FOLD\n\n\n\n");
		// Replies are queued per client and used in order, so this second reply for one answers
		// its turn after two's re-raise.
		clientOne.addResponse("FOLD\n\n\n");

		ArrayList expected = Lists.newArrayList(
				new Post(two, BB/2), new Post(three, BB),
				new DealHoleCards(two, new HoleCards("Kc", "As")),
				new DealHoleCards(three, new HoleCards("Ad", "Ks")),
				new DealHoleCards(one, new HoleCards("Ac", "Kd")),
				new Raise(one, 2 * BB), new Raise(two, 3 * BB),
				new Fold(three), new Fold(one),
				new Win(two, 6 * BB)
		);
		List deck = cardsToDeckList(cardSet1);
		Table table = new Table(deck, one, two, three, parameters, handLogger);
		table.play();

		Assert.assertEquals(expected, table.viewActions());
	}

	/**
	 * Trailing blank lines after a valid reply are expected to leave one's raise intact.
	 */
	@Test
	public void newlineStringTest1() {
		// ONE raise
		// TWO fold
		// THREE fold
		// ONE wins

		clientOne.addResponse("RAISE:4\n\n");
		clientTwo.addResponse("FOLD");
		clientThree.addResponse("FOLD");

		ArrayList expected = Lists.newArrayList(
				new Post(two, BB/2), new Post(three, BB),
				new DealHoleCards(two, new HoleCards("Kc", "As")),
				new DealHoleCards(three, new HoleCards("Ad", "Ks")),
				new DealHoleCards(one, new HoleCards("Ac", "Kd")),
				new Raise(one, 2 * BB), new Fold(two), new Fold(three),
				new Win(one, 7 * BB / 2)
		);
		List deck = cardsToDeckList(cardSet1);
		Table table = new Table(deck, one, two, three, parameters, handLogger);
		table.play();

		Assert.assertEquals(expected, table.viewActions());
	}

	/**
	 * Junk lines after a valid first line are expected to be ignored, so one's raise still stands.
	 */
	@Test
	public void newlineStringTest2() {
		// ONE raise
		// TWO fold
		// THREE fold
		// ONE wins

		clientOne.addResponse("RAISE:4\n junktext\n blah");
		clientTwo.addResponse("FOLD");
		clientThree.addResponse("FOLD");

		ArrayList expected = Lists.newArrayList(
				new Post(two, BB/2), new Post(three, BB),
				new DealHoleCards(two, new HoleCards("Kc", "As")),
				new DealHoleCards(three, new HoleCards("Ad", "Ks")),
				new DealHoleCards(one, new HoleCards("Ac", "Kd")),
				new Raise(one, 2 * BB), new Fold(two), new Fold(three),
				new Win(one, 7 * BB / 2)
		);
		List deck = cardsToDeckList(cardSet1);
		Table table = new Table(deck, one, two, three, parameters, handLogger);
		table.play();

		Assert.assertEquals(expected, table.viewActions());
	}

	@Test
	public void newlineStringTest3() {
		// ONE raise
		// TWO fold
		// THREE fold
		// ONE wins

		clientOne.addResponse("RAISE:4");
		// The string starts with a newline, so RAISE:100 is not on the first line, and two is
		// expected to fold.
		clientTwo.addResponse("\nRAISE:100");
		clientThree.addResponse("FOLD");

		ArrayList expected = Lists.newArrayList(
				new Post(two, BB/2), new Post(three, BB),
				new DealHoleCards(two, new HoleCards("Kc", "As")),
				new DealHoleCards(three, new HoleCards("Ad", "Ks")),
				new DealHoleCards(one, new HoleCards("Ac", "Kd")),
				new Raise(one, 2 * BB), new Fold(two), new Fold(three),
				new Win(one, 7 * BB / 2)
		);
		List deck = cardsToDeckList(cardSet1);
		Table table = new Table(deck, one, two, three, parameters, handLogger);
		table.play();

		Assert.assertEquals(expected, table.viewActions());
	}

	@Test
	public void newlineStringTest4() {
		// ONE raise
		// TWO fold
		// THREE fold
		// ONE wins

		clientOne.addResponse("RAISE:4");
		// Keyword and amount are split across lines; two is expected to fold, the same input as
		// wrongDelimiterStringTest3.
		clientTwo.addResponse("RAISE\n100");
		clientThree.addResponse("FOLD");

		ArrayList expected = Lists.newArrayList(
				new Post(two, BB/2), new Post(three, BB),
				new DealHoleCards(two, new HoleCards("Kc", "As")),
				new DealHoleCards(three, new HoleCards("Ad", "Ks")),
				new DealHoleCards(one, new HoleCards("Ac", "Kd")),
				new Raise(one, 2 * BB), new Fold(two), new Fold(three),
				new Win(one, 7 * BB / 2)
		);
		List deck = cardsToDeckList(cardSet1);
		Table table = new Table(deck, one, two, three, parameters, handLogger);
		table.play();

		Assert.assertEquals(expected, table.viewActions());
	}

	@Test
	public void lowercaseStringTest() {
		one.setStack(200);
		two.setStack(200);
		three.setStack(200);

		clientOne.addResponse("RAISE:4");
		// The lowercase keyword is expected to count as a fold, while one's upper-case RAISE:4 is
		// accepted.
		clientTwo.addResponse("raise:100");
		clientThree.addResponse("FOLD");

		ArrayList expected = Lists.newArrayList(
				new Post(two, BB/2), new Post(three, BB),
				new DealHoleCards(two, new HoleCards("Kc", "As")),
				new DealHoleCards(three, new HoleCards("Ad", "Ks")),
				new DealHoleCards(one, new HoleCards("Ac", "Kd")),
				new Raise(one, 2 * BB), new Fold(two), new Fold(three),
				new Win(one, 7 * BB/2)
		);
		List deck = cardsToDeckList(cardSet1);
		Table table = new Table(deck, one, two, three, parameters, handLogger);
		table.play();

		Assert.assertEquals(expected, table.viewActions());
	}

	@Test
	public void numberFormatStringTest() {
		clientOne.addResponse("RAISE:4");
		// A non-numeric amount is expected to give a fold, and the hand still runs to one's win.
		clientTwo.addResponse("RAISE:TEN");
		clientThree.addResponse("FOLD");

		ArrayList expected = Lists.newArrayList(
				new Post(two, BB/2), new Post(three, BB),
				new DealHoleCards(two, new HoleCards("Kc", "As")),
				new DealHoleCards(three, new HoleCards("Ad", "Ks")),
				new DealHoleCards(one, new HoleCards("Ac", "Kd")),
				new Raise(one, 2 * BB), new Fold(two), new Fold(three),
				new Win(one, 7 * BB/2)
		);
		List deck = cardsToDeckList(cardSet1);
		Table table = new Table(deck, one, two, three, parameters, handLogger);
		table.play();

		Assert.assertEquals(expected, table.viewActions());
	}

	@Test
	public void addedJunkStringTest() {
		clientOne.addResponse("RAISE:4");
		// Extra text after a known keyword is expected to turn the whole reply into a fold rather
		// than a call.
		clientTwo.addResponse("CALL fdsa");
		clientThree.addResponse("FOLD");

		ArrayList expected = Lists.newArrayList(
				new Post(two, BB/2), new Post(three, BB),
				new DealHoleCards(two, new HoleCards("Kc", "As")),
				new DealHoleCards(three, new HoleCards("Ad", "Ks")),
				new DealHoleCards(one, new HoleCards("Ac", "Kd")),
				new Raise(one, 2 * BB), new Fold(two), new Fold(three),
				new Win(one, 7 * BB/2)
		);
		List deck = cardsToDeckList(cardSet1);
		Table table = new Table(deck, one, two, three, parameters, handLogger);
		table.play();

		Assert.assertEquals(expected, table.viewActions());
	}


	@Test
	public void wrongDelimiterStringTest() {
		clientOne.addResponse("RAISE:4");
		// A space instead of a colon between keyword and amount is expected to count as a fold.
		clientTwo.addResponse("RAISE 10");
		clientThree.addResponse("FOLD");

		ArrayList expected = Lists.newArrayList(
				new Post(two, BB/2), new Post(three, BB),
				new DealHoleCards(two, new HoleCards("Kc", "As")),
				new DealHoleCards(three, new HoleCards("Ad", "Ks")),
				new DealHoleCards(one, new HoleCards("Ac", "Kd")),
				new Raise(one, 2 * BB), new Fold(two), new Fold(three),
				new Win(one, 7 * BB/2)
		);
		List deck = cardsToDeckList(cardSet1);
		Table table = new Table(deck, one, two, three, parameters, handLogger);
		table.play();

		Assert.assertEquals(expected, table.viewActions());
	}

	@Test
	public void wrongDelimiterStringTest2() {
		clientOne.addResponse("RAISE:4");
		// A semicolon instead of a colon is expected to count as a fold.
		clientTwo.addResponse("RAISE;10");
		clientThree.addResponse("FOLD");

		ArrayList expected = Lists.newArrayList(
				new Post(two, BB/2), new Post(three, BB),
				new DealHoleCards(two, new HoleCards("Kc", "As")),
				new DealHoleCards(three, new HoleCards("Ad", "Ks")),
				new DealHoleCards(one, new HoleCards("Ac", "Kd")),
				new Raise(one, 2 * BB), new Fold(two), new Fold(three),
				new Win(one, 7 * BB/2)
		);
		List deck = cardsToDeckList(cardSet1);
		Table table = new Table(deck, one, two, three, parameters, handLogger);
		table.play();

		Assert.assertEquals(expected, table.viewActions());
	}

	@Test
	public void wrongDelimiterStringTest3() {
		clientOne.addResponse("RAISE:4");
		clientTwo.addResponse("RAISE\n10");
		clientThree.addResponse("FOLD");

		ArrayList expected = Lists.newArrayList(
				new Post(two, BB/2), new Post(three, BB),
				new DealHoleCards(two, new HoleCards("Kc", "As")),
				new DealHoleCards(three, new HoleCards("Ad", "Ks")),
				new DealHoleCards(one, new HoleCards("Ac", "Kd")),
				new Raise(one, 2 * BB), new Fold(two), new Fold(three),
				new Win(one, 7 * BB/2)
		);
		List deck = cardsToDeckList(cardSet1);
		Table table = new Table(deck, one, two, three, parameters, handLogger);
		table.play();

		Assert.assertEquals(expected, table.viewActions());
	}

	@Test
	public void wrongActionStringTest() {
		clientOne.addResponse("RAISE:4");
		// BET is not among the expected accepted keywords, so two is recorded as folding.
		clientTwo.addResponse("BET");
		clientThree.addResponse("FOLD");

		ArrayList expected = Lists.newArrayList(
				new Post(two, BB/2), new Post(three, BB),
				new DealHoleCards(two, new HoleCards("Kc", "As")),
				new DealHoleCards(three, new HoleCards("Ad", "Ks")),
				new DealHoleCards(one, new HoleCards("Ac", "Kd")),
				new Raise(one, 2 * BB), new Fold(two), new Fold(three),
				new Win(one, 7 * BB/2)
		);
		List deck = cardsToDeckList(cardSet1);
		Table table = new Table(deck, one, two, three, parameters, handLogger);
		table.play();

		Assert.assertEquals(expected, table.viewActions());
	}

	@Test
	public void wrongSyntaxStringTest() {
		clientOne.addResponse("RAISE:4");
		// Same as the previous test but with an amount attached; the result is still a fold.
		clientTwo.addResponse("BET:10");
		clientThree.addResponse("FOLD");

		ArrayList expected = Lists.newArrayList(
				new Post(two, BB/2), new Post(three, BB),
				new DealHoleCards(two, new HoleCards("Kc", "As")),
				new DealHoleCards(three, new HoleCards("Ad", "Ks")),
				new DealHoleCards(one, new HoleCards("Ac", "Kd")),
				new Raise(one, 2 * BB), new Fold(two), new Fold(three),
				new Win(one, 7 * BB/2)
		);
		List deck = cardsToDeckList(cardSet1);
		Table table = new Table(deck, one, two, three, parameters, handLogger);
		table.play();

		Assert.assertEquals(expected, table.viewActions());
	}
}
