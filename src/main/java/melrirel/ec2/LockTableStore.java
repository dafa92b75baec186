/*
 * Keeps per-team, per-round lock slots in the columns bot1, bot2 and bot3 of the locks table,
 * where a non-null value is the instance id that holds that slot. Rows are created with
 * insertTeam; grabLocksFor then checks three slots and writes one instance id into all three only
 * if every one is empty, while releaseLocksFor nulls one slot and getInstanceId reads it. The
 * connection runs with auto-commit off, so each method ends its own transaction with commit, or
 * with rollback on failure in grabLocksFor. clearAllLocks and deleteAllRows act on every row.
 */
package melrirel.ec2;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class LockTableStore extends SQLTableStore {
	private static final String TABLENAME = "locks";
	/**
	 * Column names are this prefix plus the bot number, so bot 2 reads column bot2; this must
	 * match the columns named in the GET statements.
	 */
	private static final String VALUE_PREFIX = "bot";

	/**
	 * INSERT IGNORE makes the database skip a row that would violate a unique key instead of
	 * raising an error.
	 */
	public static final String INSERT_STATEMENT =
			"INSERT IGNORE INTO " + TABLENAME + "(team_id, round_id) VALUES (?, ?)";

	public static final String PUT_BOT1_STATEMENT =
			"UPDATE " + TABLENAME + " SET bot1=? WHERE team_id=? AND round_id=?";

	public static final String PUT_BOT2_STATEMENT =
			"UPDATE " + TABLENAME + " SET bot2=? WHERE team_id=? AND round_id=?";

	public static final String PUT_BOT3_STATEMENT =
			"UPDATE " + TABLENAME + " SET bot3=? WHERE team_id=? AND round_id=?";

	public static final String GET_BOT1_STATEMENT =
			"SELECT bot1 FROM " + TABLENAME + " WHERE team_id=? AND round_id=?";

	public static final String GET_BOT2_STATEMENT =
			"SELECT bot2 FROM " + TABLENAME + " WHERE team_id=? AND round_id=?";

	public static final String GET_BOT3_STATEMENT =
			"SELECT bot3 FROM " + TABLENAME + " WHERE team_id=? AND round_id=?";

	/**
	 * Has no WHERE clause, so it nulls all three slots in every row of every round.
	 */
	public static final String SET_ALL_STATEMENT =
			"UPDATE " + TABLENAME + " SET bot1=?, bot2=?, bot3=?";

	public static final String DELETE_ALL_STATEMENT =
			"DELETE FROM " + TABLENAME;

	public LockTableStore(SQLInfo info) throws SQLException {
		super(info);
		// With auto-commit off and serializable isolation, the three reads and three writes in
		// grabLocksFor form one transaction that behaves as if it ran alone against other
		// serializable transactions; every method must therefore commit or roll back itself.
		this.connection.setAutoCommit(false);
		this.connection.setTransactionIsolation(Connection.TRANSACTION_SERIALIZABLE);
	}

	/**
	 * Creates the row that the lock methods later update; an UPDATE on a missing row changes
	 * nothing.
	 */
	public void insertTeam(int team_id, int round_id) throws SQLException {
		PreparedStatement statement = this.connection.prepareStatement(INSERT_STATEMENT);
		statement.setInt(1, team_id);
		statement.setInt(2, round_id);
		statement.executeUpdate();
		statement.close();
		this.connection.commit();
	}

	/**
	 * Grab the lock for the specified bot in each team for this
	 * round. Will succeed only if all three are free. If successful,
	 * then returns true.
	 *
	 * Locks are taken in sorted team order.
	 */
	public boolean grabLocksFor(int round_id, int team1_id, int bot1, int team2_id, int bot2, int team3_id, int bot3, String instance_id) {
		// Orders the three (team, bot) pairs by team id, and by bot number within one team, into
		// a, b and c; e.g. teams 7, 4, 7 with bots 3, 1, 2 take the team2 < team1 branch with
		// team3 == team1, giving (4,1), (7,2), (7,3).
		int team_a;
		int bot_a;
		int team_b;
		int bot_b;
		int team_c;
		int bot_c;
		try {
			if(team1_id < team2_id) {
				if(team3_id < team1_id) {
					team_a = team3_id;
					bot_a = bot3;
					team_b = team1_id;
					bot_b = bot1;
					team_c = team2_id;
					bot_c = bot2;
				}
				else if(team3_id == team1_id) {
					team_a = team1_id;
					bot_a = Math.min(bot1, bot3);
					team_b = team3_id;
					bot_b = Math.max(bot1, bot3);
					team_c = team2_id;
					bot_c = bot2;
				}
				else if(team3_id < team2_id) {
					team_a = team1_id;
					bot_a = bot1;
					team_b = team3_id;
					bot_b = bot3;
					team_c = team2_id;
					bot_c = bot2;
				}
				else if(team3_id == team2_id) {
					team_a = team1_id;
					bot_a = bot1;
					team_b = team2_id;
					bot_b = Math.min(bot2, bot3);
					team_c = team3_id;
					bot_c = Math.max(bot2, bot3);
				}
				else {
					team_a = team1_id;
					bot_a = bot1;
					team_b = team2_id;
					bot_b = bot2;
					team_c = team3_id;
					bot_c = bot3;
				}
			}
			else if(team2_id < team1_id) {
				if(team3_id < team2_id) {
					team_a = team3_id;
					bot_a = bot3;
					team_b = team2_id;
					bot_b = bot2;
					team_c = team1_id;
					bot_c = bot1;
				}
				else if(team3_id == team2_id) {
					team_a = team2_id;
					bot_a = Math.min(bot2, bot3);
					team_b = team3_id;
					bot_b = Math.max(bot2, bot3);
					team_c = team1_id;
					bot_c = bot1;
				}
				else if(team3_id < team1_id) {
					team_a = team2_id;
					bot_a = bot2;
					team_b = team3_id;
					bot_b = bot3;
					team_c = team1_id;
					bot_c = bot1;
				}
				else if(team3_id == team1_id) {
					team_a = team2_id;
					bot_a = bot2;
					team_b = team1_id;
					bot_b = Math.min(bot1, bot3);
					team_c = team3_id;
					bot_c = Math.max(bot1, bot3);
				}
				else {
					team_a = team2_id;
					bot_a = bot2;
					team_b = team1_id;
					bot_b = bot1;
					team_c = team3_id;
					bot_c = bot3;
				}
			}
			else {
				if(team3_id < team1_id) {
					team_a = team3_id;
					bot_a = bot3;
					team_b = team1_id;
					bot_b = Math.min(bot1, bot2);
					team_c = team2_id;
					bot_c = Math.max(bot1, bot2);
				}
				else if(team3_id > team1_id) {
					team_a = team1_id;
					bot_a = Math.min(bot1, bot2);
					team_b = team2_id;
					bot_b = Math.max(bot1, bot2);
					team_c = team3_id;
					bot_c = bot3;
				}
				else { // all three equal
					team_a = team1_id;
					bot_a = Math.min(Math.min(bot1, bot2), bot3);
					team_b = team2_id;
					// Middle of the three bot numbers: for bots 3, 1, 2 this is max(min(3,1)=1,
					// min(max(3,1)=3, 2)=2) = 2.
					bot_b = Math.max(Math.min(bot1, bot2), Math.min(Math.max(bot1, bot2), bot3));
					team_c = team2_id;
					bot_c = Math.max(Math.max(bot1, bot2), bot3);
				}
			}

			// A slot counts as taken when its column is non-null; a missing row returns no result
			// and counts as free.
			boolean all_success = true;
			PreparedStatement get1 = this.connection.prepareStatement(getGetStatement(bot_a));
			get1.setInt(1, team_a);
			get1.setInt(2, round_id);
			ResultSet set1 = get1.executeQuery();
			if(set1.next()) {
				String instance1 = set1.getString(VALUE_PREFIX+bot_a);
				if(instance1 != null) {
					all_success = false;
				}
			}

			PreparedStatement get2 = this.connection.prepareStatement(getGetStatement(bot_b));
			get2.setInt(1, team_b);
			get2.setInt(2, round_id);
			ResultSet set2 = get2.executeQuery();
			if(set2.next()) {
				String instance2 = set2.getString(VALUE_PREFIX+bot_b);
				if(instance2 != null) {
					all_success = false;
				}
			}

			PreparedStatement get3 = this.connection.prepareStatement(getGetStatement(bot_c));
			get3.setInt(1, team_c);
			get3.setInt(2, round_id);
			ResultSet set3 = get3.executeQuery();
			if(set3.next()) {
				String instance3 = set3.getString(VALUE_PREFIX+bot_c);
				if(instance3 != null) {
					all_success = false;
				}
			}

			// Writes happen only when all three reads found free slots, so either all three slots
			// get instance_id or none do.
			if(all_success) {
				PreparedStatement put1 = this.connection.prepareStatement(getPutStatement(bot_a));
				put1.setString(1, instance_id);
				put1.setInt(2, team_a);
				put1.setInt(3, round_id);
				put1.executeUpdate();
				
				PreparedStatement put2 = this.connection.prepareStatement(getPutStatement(bot_b));
				put2.setString(1, instance_id);
				put2.setInt(2, team_b);
				put2.setInt(3, round_id);
				put2.executeUpdate();
				
				PreparedStatement put3 = this.connection.prepareStatement(getPutStatement(bot_c));
				put3.setString(1, instance_id);
				put3.setInt(2, team_c);
				put3.setInt(3, round_id);
				put3.executeUpdate();
				
				put1.close();
				put2.close();
				put3.close();
			}
			get1.close();
			get2.close();
			get3.close();
			// Commit runs on the no-write path too, so the read-only transaction also ends here.
			this.connection.commit();
			return all_success;
		}
		catch(SQLException e) {
			e.printStackTrace();
			try { this.connection.rollback(); } catch(SQLException e2) {}
			return false;
		}
	}

	/**
	 * Nulls one slot no matter which instance holds it, and returns true whenever no exception is
	 * thrown.
	 */
	public boolean releaseLocksFor(int round_id, int team_id, int bot) throws SQLException {

		PreparedStatement put = this.connection.prepareStatement(getPutStatement(bot));
		put.setNull(1, java.sql.Types.VARCHAR);
		put.setInt(2, team_id);
		put.setInt(3, round_id);
		put.executeUpdate();

		put.close();
		this.connection.commit();
		return true;
	}

	/**
	 * Bots 1 and 2 map to their own columns; any other number, such as 0 or 4, falls through to
	 * bot3.
	 */
	private String getPutStatement(int bot) {
		if(bot == 1) {
			return PUT_BOT1_STATEMENT;
		}
		else if(bot == 2) {
			return PUT_BOT2_STATEMENT;
		}
		else {
			return PUT_BOT3_STATEMENT;
		}
	}
	
	/**
	 * Same mapping as getPutStatement: any value other than 1 or 2 selects the bot3 query.
	 */
	private String getGetStatement(int bot) {
		if(bot == 1) {
			return GET_BOT1_STATEMENT;
		}
		else if(bot == 2) {
			return GET_BOT2_STATEMENT;
		}
		else {
			return GET_BOT3_STATEMENT;
		}
	}

	/**
	 * Returns null both when no row exists and when the slot is unlocked; the commit ends the read
	 * transaction.
	 */
	public String getInstanceId(int round_id, int team_id, int bot) throws SQLException {
		PreparedStatement get = this.connection.prepareStatement(getGetStatement(bot));
		get.setInt(1, team_id);
		get.setInt(2, round_id);
		ResultSet set = get.executeQuery();
		if(!set.next()) {
			get.close();
			this.connection.commit();
			return null;
		}
		String instance = set.getString(VALUE_PREFIX+bot);
		get.close();
		this.connection.commit();
		return instance;
	}

	/**
	 * Clears all locks for all bots, regardless of round or team
	 */
	public void clearAllLocks() throws SQLException {
		PreparedStatement stmt = this.connection.prepareStatement(SET_ALL_STATEMENT);
		stmt.setNull(1, java.sql.Types.VARCHAR);
		stmt.setNull(2, java.sql.Types.VARCHAR);
		stmt.setNull(3, java.sql.Types.VARCHAR);
		stmt.executeUpdate();
		stmt.close();
		this.connection.commit();
	}
	
	/**
	 * Deletes all rows, regardless of round or team. Careful! This 
	 * will delete all lock information.
	 */
	public void deleteAllRows() throws SQLException {
		PreparedStatement stmt = this.connection.prepareStatement(DELETE_ALL_STATEMENT);
		stmt.executeUpdate();
		stmt.close();
		this.connection.commit();
	}
}
