package br.mp.mpf.pgr.client.jdbc;

import java.sql.Connection;
import java.sql.SQLException;

import javax.inject.Inject;

/**
 * Stand-in for the client framework, written from its callers: the connection that loaders and
 * rules share, the same one ConnectionManager holds.
 */
public class SharedConnection {

	@Inject
	private ConnectionManager connectionManager;

	public Connection get() throws SQLException {
		return connectionManager.get();
	}
}
