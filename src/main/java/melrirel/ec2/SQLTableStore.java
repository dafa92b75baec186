package melrirel.ec2;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

/**
 * A store for one table of the tournament's MariaDB database, on a connection of its own.
 */
public abstract class SQLTableStore {
	protected Connection connection;

	public SQLTableStore(SQLInfo info) throws SQLException {
		this.connection = DriverManager.getConnection(
				"jdbc:mariadb://" + info.host + ":" + info.port + "/" + info.database, info.user, info.password);
	}
}
