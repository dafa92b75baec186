/*
 * Reads and writes rows of the matches table, each keyed by three team ids and a round id as held
 * in Match, with the remaining columns carried by MatchTableValue. A match is first inserted with
 * only its keys, then filled by updateMatch, either in full or just its status and worker. Queries
 * return the matches with a given status or a whole round as a map. Status is stored as the enum
 * name and parsed back with Status.valueOf; no method here commits, so whether writes persist
 * depends on the inherited connection's commit mode.
 */
package melrirel.ec2;

import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Map;
import java.util.Set;

public class MatchTableStore extends SQLTableStore {
	/**
	 * These names are what the status column holds; valueOf needs an exact name match, so renaming
	 * a constant stops rows written with the old name from parsing.
	 */
	public static enum Status {
		NOT_STARTED, RUNNING, FINISHED, CRASHED
	}

	public static final String TABLENAME = "matches";
	public static final String INSERT_STATEMENT = "INSERT INTO " + TABLENAME + " (team1_id, team2_id, team3_id, round_id) VALUES (?,?,?,?)";
	/**
	 * Parameters 1 to 11 set the values and 12 to 15 select the row, in the order updateMatch
	 * binds them.
	 */
	public static final String PUT_STATEMENT = "UPDATE " + TABLENAME + " SET team1bankroll=?, team2bankroll=?, team3bankroll=?, status=?, worker_id=?, completed=?, handlog=?, errorlog=?, dumpTeam1=?, dumpTeam2=?, dumpTeam3=? WHERE team1_id=? AND team2_id=? AND team3_id=? AND round_id=?";
	public static final String PUT_STATUS_AND_WORKER_STATEMENT = "UPDATE " + TABLENAME + " SET status=?, worker_id=? WHERE team1_id=? AND team2_id=? AND team3_id=? AND round_id=?";
	public static final String GET_STATEMENT = "SELECT team1bankroll, team2bankroll, team3bankroll, status, handlog, errorlog, dumpTeam1, dumpTeam2, dumpTeam3, worker_id, completed FROM " + TABLENAME + " WHERE team1_id=? AND team2_id=? AND team3_id=? AND round_id=?";
	public static final String GET_BY_ROUND_STATEMENT = "SELECT team1_id, team2_id, team3_id, team1bankroll, team2bankroll, team3bankroll, status, handlog, errorlog, dumpTeam1, dumpTeam2, dumpTeam3, worker_id, completed FROM " + TABLENAME + " WHERE round_id=?";
	/**
	 * Returns only the key columns; the round comes from the caller's argument.
	 */
	public static final String GET_BY_STATUS_STATEMENT = "SELECT team1_id, team2_id, team3_id FROM " + TABLENAME + " WHERE status=? AND round_id=?";
	public static final String DELETE_ALL_STATEMENT = "DELETE FROM " + TABLENAME;

	public MatchTableStore(SQLInfo info) throws SQLException {
		super(info);
	}
	
	/**
	 * Matches the exact enum name; duplicate rows collapse in the set because Match equality
	 * covers all four ids.
	 */
	public Set<Match> getMatchesWithStatus(int round_id, Status status) throws SQLException {
		Set<Match> val = Sets.newHashSet();
		PreparedStatement stmt = this.connection.prepareStatement(GET_BY_STATUS_STATEMENT);
		stmt.setString(1, status.toString());
		stmt.setInt(2, round_id);
		ResultSet set = stmt.executeQuery();
		while(set.next()) {
			val.add(new Match(set.getInt("team1_id"), set.getInt("team2_id"), set.getInt("team3_id"), round_id));
		}
		stmt.close();
		return val;
	}
	
	/**
	 * Each row becomes a Match key mapped to its full value; integer columns that are SQL NULL
	 * read back as 0 under getInt, and a null status makes valueOf throw.
	 */
	public Map<Match, MatchTableValue> getMatchesByRound(int round_id) throws SQLException {
		Map<Match, MatchTableValue> map = Maps.newHashMap();
		PreparedStatement stmt = this.connection.prepareStatement(GET_BY_ROUND_STATEMENT);
		stmt.setInt(1, round_id);
		ResultSet set = stmt.executeQuery();
		while(set.next()) {
			map.put(new Match(set.getInt("team1_id"), set.getInt("team2_id"), set.getInt("team3_id"), round_id),
					new MatchTableValue(set.getInt("team1Bankroll"), set.getInt("team2Bankroll"), set.getInt("team3Bankroll"),
							Status.valueOf(set.getString("status")), set.getString("handlog"), set.getString("errorlog"),
							set.getString("dumpTeam1"), set.getString("dumpTeam2"), set.getString("dumpTeam3"),
							set.getTimestamp("completed"), set.getString("worker_id")));
		}
		stmt.close();
		return map;
	}

	public void insertMatch(Match match) throws SQLException {
		insertMatch(match.getTeam1Id(), match.getTeam2Id(), match.getTeam3Id(), match.getRoundId());
	}

	/**
	 * Sets only the key columns; the others keep whatever the table gives them until an update.
	 */
	public void insertMatch(int team1_id, int team2_id, int team3_id, int round_id) throws SQLException {
		PreparedStatement statement = this.connection.prepareStatement(INSERT_STATEMENT);
		statement.setInt(1, team1_id);
		statement.setInt(2, team2_id);
		statement.setInt(3, team3_id);
		statement.setInt(4, round_id);
		statement.executeUpdate();
		statement.close();
	}

	/**
	 * Two statements: the key-only insert, then a full update; if the update throws, the key-only
	 * row is left unless the connection rolls back.
	 */
	public void insertMatch(int team1_id, int team2_id, int team3_id, int round_id, MatchTableValue value) throws SQLException {
		insertMatch(team1_id, team2_id, team3_id, round_id);
		updateMatch(team1_id, team2_id, team3_id, round_id, value);
	}

	/**
	 * Deletes every row of every round.
	 */
	public void clearAllMatches() throws SQLException {
		PreparedStatement statement = this.connection.prepareStatement(DELETE_ALL_STATEMENT);
		statement.executeUpdate();
		statement.close();
	}
	
	public void updateMatch(Match match, Status status, String worker_id) throws SQLException {
		updateMatch(match.getTeam1Id(), match.getTeam2Id(), match.getTeam3Id(), match.getRoundId(), status, worker_id);
	}

	/**
	 * Overwrites every value column, nulls from value included; value.status must be non-null,
	 * since toString is called on it.
	 */
	public void updateMatch(int team1_id, int team2_id, int team3_id, int round_id, MatchTableValue value) throws SQLException {
		PreparedStatement statement = this.connection.prepareStatement(PUT_STATEMENT);
		statement.setInt(1, value.team1Bankroll);
		statement.setInt(2, value.team2Bankroll);
		statement.setInt(3, value.team3Bankroll);
		statement.setString(4, value.status.toString());
		statement.setString(5, value.worker_id);
		statement.setTimestamp(6, value.completed);
		statement.setString(7, value.handlog);
		statement.setString(8, value.errorlog);
		statement.setString(9, value.dumpTeam1);
		statement.setString(10, value.dumpTeam2);
		statement.setString(11, value.dumpTeam3);
		statement.setInt(12, team1_id);
		statement.setInt(13, team2_id);
		statement.setInt(14, team3_id);
		statement.setInt(15, round_id);
		statement.executeUpdate();
		statement.close();
	}

	/**
	 * Changes only status and worker_id, leaving bankrolls, logs and completion time as they were;
	 * status must be non-null.
	 */
	public void updateMatch(int team1_id, int team2_id, int team3_id, int round_id, Status status, String worker_id) throws SQLException {
		PreparedStatement statement = this.connection.prepareStatement(PUT_STATUS_AND_WORKER_STATEMENT);
		statement.setString(1, status.toString());
		statement.setString(2, worker_id);
		statement.setInt(3, team1_id);
		statement.setInt(4, team2_id);
		statement.setInt(5, team3_id);
		statement.setInt(6, round_id);
		statement.executeUpdate();
		statement.close();
	}

	/**
	 * Returns null when no row matches; otherwise parses the columns the same way
	 * getMatchesByRound does.
	 */
	public MatchTableValue getMatchValue(int team1_id, int team2_id, int team3_id, int round_id) throws SQLException {
		PreparedStatement statement = this.connection.prepareStatement(GET_STATEMENT);
		statement.setInt(1, team1_id);
		statement.setInt(2, team2_id);
		statement.setInt(3, team3_id);
		statement.setInt(4, round_id);
		ResultSet set = statement.executeQuery();
		if (!set.next()) {
			statement.close();
			return null;
		}
		MatchTableValue value = new MatchTableValue(set.getInt("team1Bankroll"), set.getInt("team2Bankroll"), set.getInt("team3Bankroll"),
				Status.valueOf(set.getString("status")), set.getString("handlog"), set.getString("errorlog"),
				set.getString("dumpTeam1"), set.getString("dumpTeam2"), set.getString("dumpTeam3"),
				set.getTimestamp("completed"), set.getString("worker_id"));
		statement.close();
		return value;
	}
}
