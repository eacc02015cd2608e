/*
 * Static table of the database choices offered in the configuration UI. The arrays are parallel:
 * index i of databases matches index i of the driver class, URL template, create-table SQL and the
 * three flag arrays. The getters check bounds only against databases.length, so every array must
 * keep the same length. The last entry is the catch-all, with an empty driver, template and SQL.
 */
package com.alnora.agent.ui;

public class JDBCProvider {
	static String[] databases = { "Generic ODBC", "Oracle", "PostgreSQL",
		"MySQL", "Others (Place driver in jdbc folder)" };
	static String[] jdbcDrivers = { "sun.jdbc.odbc.JdbcOdbcDriver",
			"oracle.jdbc.OracleDriver", "org.postgresql.Driver",
			"com.mysql.jdbc.Driver", "" };
				/**
				 * Templates contain <HOST> and <DATABASE> placeholders; the ODBC one has only
				 * <DATABASE>, matching hostnameEnabled being false at index 0.
				 */
				static String[] templates = {
					"jdbc:odbc:<DATABASE>", "jdbc:oracle:thin:@<HOST>:<DATABASE>",
					"jdbc:postgresql://<HOST>/<DATABASE>",
					"jdbc:mysql://<HOST>/<DATABASE>", "" };
		/**
		 * Each statement defines the same five columns with types suited to that database; the
		 * last entry is empty.
		 */
		static String[] createSQLs = {
			"CREATE TABLE ACTATEK_LOGS (\n"+
			"  userID VARCHAR(20) NOT NULL,\n"+
			"  timeentry DATETIME NOT NULL,\n"+
			"  eventID VARCHAR(20),\n"+
			"  terminalSN VARCHAR(20) NOT NULL,\n"+
			"  jpegPhoto VARBINARY\n"+
			")",
			"CREATE TABLE ACTATEK_LOGS (\n"+
			"  userID VARCHAR2(20) NOT NULL,\n"+
			"  timeentry DATE NOT NULL,\n"+
			"  eventID VARCHAR2(20),\n"+
			"  terminalSN VARCHAR2(20) NOT NULL,\n"+
			"  jpegPhoto BLOB\n"+
			")",
			"CREATE TABLE ACTATEK_LOGS (\n"+
			"  userID VARCHAR(20) NOT NULL,\n"+
			"  timeentry ABSTIME NOT NULL,\n"+
			"  eventID VARCHAR(20),\n"+
			"  terminalSN VARCHAR(20) NOT NULL,\n"+
			"  jpegPhoto BLOB\n"+
			")",
			"CREATE TABLE actatek_logs (\n"+
			"  userID VARCHAR(20) NOT NULL,\n"+
			"  timeentry DATETIME NOT NULL,\n"+
			"  eventID VARCHAR(20),\n"+
			"  terminalSN VARCHAR(20) NOT NULL,\n"+
			"  jpegPhoto BLOB\n"+
			")",
			""
		};

		/**
		 * Only the last choice takes a custom URL, and it enables neither the host nor the
		 * database field.
		 */
		static boolean[] customURL = {
				false,false,false,false,true
		};
		
		static boolean[] hostnameEnabled = {
				false,true,true,true,false
		};
		
		static boolean[] databaseEnabled = {
				true,true,true,true,false
		};
		
		public static String[] getSupportedDatabase() {
			return databases;
		}
		
		public static String getDriverName(int index) {
			if ((index >= 0) && (index < databases.length))
				return jdbcDrivers[index];
			else
				return null;
		}
		
		public static String getURLTemplate(int index) {
			if ((index >= 0) && (index < databases.length))
				return templates[index];
			else
				return null;
		}
		
		
		public static int findIndexFromDriverName(String className) {
			// Unknown names, null included, fall back to the last index; e.g. "x.Driver" returns
			// 4, and so does the empty string, which matches index 4 itself.
			int idx = jdbcDrivers.length-1;
			for (int i=0; i<jdbcDrivers.length; i++) {
				if (jdbcDrivers[i].equals(className)) {
					idx = i;
					break;
				}
			}
			return idx;
		}

		public static String getCreateSQL(int index) {
			if ((index >= 0) && (index < databases.length))
				return createSQLs[index];
			else
				return null;
		}
}
