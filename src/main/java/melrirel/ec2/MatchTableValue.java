/*
 * Mutable holder for one match row's non-key columns: three bankrolls, status, logs, per-team dump
 * text, completion time and worker id. MatchTableStore builds it from query rows and writes its
 * fields back in updateMatch. Its equals, hashCode and toString leave out the three dump fields,
 * so two values that differ only in their dumps compare equal.
 */
package melrirel.ec2;

import java.sql.Timestamp;

public class MatchTableValue {
	public int team1Bankroll;
	public int team2Bankroll;
	public int team3Bankroll;
	public MatchTableStore.Status status;
	public String handlog;
	public String errorlog;
	public Timestamp completed;
	public String worker_id;
	public String dumpTeam1;
	public String dumpTeam2;
	public String dumpTeam3;

	@Override
	public String toString() {
		return "MatchTableValue [team1Bankroll=" + team1Bankroll
				+ ", team2Bankroll=" + team2Bankroll + ", team3Bankroll="
				+ team3Bankroll + ", status=" + status + ", handlog=" + handlog
				+ ", errorlog=" + errorlog + ", completed=" + completed
				+ ", worker_id=" + worker_id + "]";
	}

	/**
	 * Leaves the ints at 0 and the references null; set status before passing this to updateMatch,
	 * which calls toString on it.
	 */
	public MatchTableValue() {
	}

	/**
	 * The argument order puts the dumps before completed and worker_id, unlike the field order;
	 * MatchTableStore passes them in this order.
	 */
	public MatchTableValue(int team1Bankroll, int team2Bankroll, int team3Bankroll, MatchTableStore.Status status,
			String handlog, String errorlog, String dumpTeam1, String dumpTeam2, String dumpTeam3, Timestamp completed, String worker_id) {
		super();
		this.team1Bankroll = team1Bankroll;
		this.team2Bankroll = team2Bankroll;
		this.team3Bankroll = team3Bankroll;
		this.status = status;
		this.handlog = handlog;
		this.errorlog = errorlog;
		this.dumpTeam1 = dumpTeam1;
		this.dumpTeam2 = dumpTeam2;
		this.dumpTeam3 = dumpTeam3;
		this.completed = completed;
		this.worker_id = worker_id;
	}

	/**
	 * Uses the same eight fields as equals, so equal values always share a hash code.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((completed == null) ? 0 : completed.hashCode());
		result = prime * result + ((errorlog == null) ? 0 : errorlog.hashCode());
		result = prime * result + ((handlog == null) ? 0 : handlog.hashCode());
		result = prime * result + ((status == null) ? 0 : status.hashCode());
		result = prime * result + team1Bankroll;
		result = prime * result + team2Bankroll;
		result = prime * result + team3Bankroll;
		result = prime * result + ((worker_id == null) ? 0 : worker_id.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		MatchTableValue other = (MatchTableValue) obj;
		if (completed == null) {
			if (other.completed != null)
				return false;
		} else if (!completed.equals(other.completed))
			return false;
		if (errorlog == null) {
			if (other.errorlog != null)
				return false;
		} else if (!errorlog.equals(other.errorlog))
			return false;
		if (handlog == null) {
			if (other.handlog != null)
				return false;
		} else if (!handlog.equals(other.handlog))
			return false;
		// Status constants are singletons, so != compares them fully and also covers null on
		// either side.
		if (status != other.status)
			return false;
		if (team1Bankroll != other.team1Bankroll)
			return false;
		if (team2Bankroll != other.team2Bankroll)
			return false;
		if (team3Bankroll != other.team3Bankroll)
			return false;
		if (worker_id == null) {
			if (other.worker_id != null)
				return false;
		} else if (!worker_id.equals(other.worker_id))
			return false;
		return true;
	}
}
