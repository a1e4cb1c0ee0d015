package br.mp.mpf.pgr.client.jdbc;

import br.mp.mpf.pgr.client.Configurador;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;

import javax.inject.Inject;

/**
 * Stand-in for the client framework, written from its callers: runs the statements that create
 * a new case database.
 */
public abstract class CriarTabelasCmd {

	@Inject
	protected Configurador configurador;

	private Connection connection;

	protected abstract void executeStatements() throws SQLException;

	protected void execute(String sql) throws SQLException {
		try (Statement statement = connection.createStatement()) {
			statement.execute(sql);
		}
	}

	public synchronized void criar(Connection connection) throws SQLException {
		this.connection = connection;
		executeStatements();
		if (!connection.getAutoCommit()) {
			connection.commit();
		}
	}
}
