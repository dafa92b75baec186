package melrirel.ec2.test;

import melrirel.ec2.SQLInfo;

/**
 * The database that the ec2 tests use: each setting is read from a system property or else from
 * the environment (EC2_DB_HOST, EC2_DB_PORT, EC2_DB_NAME, EC2_DB_USER, EC2_DB_PASSWORD), with
 * defaults for the local server that the README's test command sets up.
 */
public abstract class BasicEC2Test {
	protected static final SQLInfo SQLINFO = new SQLInfo(setting("EC2_DB_HOST", "localhost"),
			Integer.parseInt(setting("EC2_DB_PORT", "3306")), setting("EC2_DB_NAME", "melrirel"),
			setting("EC2_DB_USER", "melrirel"), setting("EC2_DB_PASSWORD", "melrirel"));

	private static String setting(String name, String fallback) {
		String value = System.getProperty(name, System.getenv(name));
		return value == null ? fallback : value;
	}
}
