package br.mp.mpf.pgr.client.jdbc;

import br.mp.mpf.pgr.client.Context;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

import javax.inject.Inject;

/**
 * Stand-in for the client framework, written from its callers: opens a connection to the
 * current case's HSQLDB file database, creating it and its tables when it does not exist yet.
 * The database shuts down when its last connection closes, so the case folder can be deleted.
 */
public class ConnectionProvider {

	@Inject
	private Context context;

	@Inject
	private CriarTabelasCmd criarTabelasCmd;

	public Connection get() throws SQLException {
		File arquivoCaso = context.getArquivoCaso();
		boolean novo = !new File(arquivoCaso.getPath() + ".properties").exists();
		Connection con = DriverManager.getConnection("jdbc:hsqldb:file:" + arquivoCaso.getAbsolutePath() + ";shutdown=true", "SA", "");
		if (novo) {
			criarTabelasCmd.criar(con);
		}
		return con;
	}
}
