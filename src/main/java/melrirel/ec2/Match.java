/*
 * Immutable key for one three-team game in a round, made of the three team ids in position plus
 * the round id.
 */
package melrirel.ec2;

public class Match {
	private int team1_id;
	private int team2_id;
	private int team3_id;
	private int round_id;

	public Match(int team1_id, int team2_id, int team3_id, int round_id) {
		super();
		this.team1_id = team1_id;
		this.team2_id = team2_id;
		this.team3_id = team3_id;
		this.round_id = round_id;
	}

	public int getTeam1Id() {
		return team1_id;
	}

	public int getTeam2Id() {
		return team2_id;
	}
	
	public int getTeam3Id() {
		return team3_id;
	}

	public int getRoundId() {
		return round_id;
	}

	/**
	 * Combines all four ids, as equals does, so Match works as a HashMap or HashSet key, as
	 * MatchTableStore uses it.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + round_id;
		result = prime * result + team1_id;
		result = prime * result + team2_id;
		result = prime * result + team3_id;
		return result;
	}

	/**
	 * Order-sensitive: teams (1,2,3) and (2,1,3) in the same round are different matches, because
	 * each position is compared separately.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		Match other = (Match) obj;
		if (round_id != other.round_id)
			return false;
		if (team1_id != other.team1_id)
			return false;
		if (team2_id != other.team2_id)
			return false;
		if (team3_id != other.team3_id)
			return false;
		return true;
	}

	@Override
	public String toString() {
		return "Match [team1_id=" + team1_id + ", team2_id=" + team2_id
				+ ", team3_id=" + team3_id + ", round_id=" + round_id + "]";
	}
}
