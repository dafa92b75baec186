package melrirel.ec2;

/**
 * Where the tournament's database is and how to log in to it.
 */
public class SQLInfo {
	public final String host;
	public final int port;
	public final String database;
	public final String user;
	public final String password;

	public SQLInfo(String host, int port, String database, String user, String password) {
		this.host = host;
		this.port = port;
		this.database = database;
		this.user = user;
		this.password = password;
	}
}
