package br.mp.mpf.pgr.client.jdbc;

import br.mp.mpf.asspa.client.exception.InfraestruturaException;
import br.mp.mpf.pgr.client.Context;

import java.io.File;
import java.sql.Connection;
import java.sql.SQLException;

import javax.inject.Inject;

/**
 * Stand-in for the client framework, written from its callers: keeps one open connection to the
 * current case, reopened when it was closed or the case changed.
 */
public class ConnectionManager {

	@Inject
	private Context context;

	@Inject
	private ConnectionProvider connectionProvider;

	private Connection connection;

	private File arquivoCaso;

	public synchronized Connection get() throws SQLException {
		if (!isOpened() || !context.getArquivoCaso().equals(arquivoCaso)) {
			desconectar();
			arquivoCaso = context.getArquivoCaso();
			connection = connectionProvider.get();
		}
		return connection;
	}

	public synchronized boolean isOpened() {
		try {
			return connection != null && !connection.isClosed();
		} catch (SQLException e) {
			throw new InfraestruturaException(e);
		}
	}

	/**
	 * Closes the connection; being the database's last one, that shuts the database down.
	 */
	public synchronized void desconectar() {
		try {
			if (isOpened()) {
				connection.close();
			}
		} catch (SQLException e) {
			throw new InfraestruturaException(e);
		} finally {
			connection = null;
		}
	}
}
