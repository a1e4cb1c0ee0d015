/*
 * Checks that BancoHSQLDB closes every JDBC statement it opens while a case is registered. It
 * wraps its connection in a proxy that records each Statement returned.
 */
package DAO;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import br.mp.mpf.pgr.client.jdbc.ConnectionManager;

import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import telas.Aplicacao;

/**
 * The application's BancoHSQLDB on a case registered as Passo 1's Gravar does.
 */
public class BancoHSQLDBTest {

	@Test
	public void executaUpdateFechaSeusComandos() throws Exception {
		Aplicacao.limparDados();
		BancoHSQLDB banco = Aplicacao.bean(BancoHSQLDB.class);
		ConnectionManager real = Aplicacao.bean(ConnectionManager.class);
		List<Statement> comandos = new ArrayList<>();
		// the kept connection, noting each statement prepared on it
		banco.setConexao(new ConnectionManager() {
			public Connection get() throws SQLException {
				Connection c = real.get();
				// Each Connection call is forwarded to the real connection, and any result that is
				// a Statement, such as one from createStatement or prepareStatement, is recorded.
				return (Connection) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {Connection.class}, (p, m, a) -> {
					Object r = m.invoke(c, a);
					if (r instanceof Statement) {
						comandos.add((Statement) r);
					}
					return r;
				});
			}
			public boolean isOpened() {
				return real.isOpened();
			}
			public void desconectar() {
				real.desconectar();
			}
		});
		try {
			Aplicacao.registrarCaso("001-MPF-000001-18");
			// An empty list would make the loop below pass without checking anything.
			assertFalse(comandos.isEmpty());
			for (Statement s : comandos) {
				assertTrue(s.isClosed());
			}
		} finally {
			// Puts the real manager back, since the bean is shared with later tests in the same
			// context.
			banco.setConexao(real);
		}
	}
}
