/*
 * Reports every EXTRATO entry that has no ORIGEM_DESTINO row with the same CODIGO_CHAVE_EXTRATO,
 * and gives the entry key in the message.
 */
package br.mp.mpf.spea.simba.validador.rules;

import br.mp.mpf.asspa.client.exception.InfraestruturaException;
import br.mp.mpf.pgr.client.error.ErroValidacao;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import org.springframework.stereotype.Component;

@Component
public class ValidarExtratoSemOrigemDestinoRule extends AbstractExtratoRule {
	
	@Override
	public void validar() {

		// The left join keeps entries without a match and fills the ORIGEM_DESTINO columns with
		// NULL, so filtering on that NULL leaves exactly the unmatched entries. An entry with one
		// or more ORIGEM_DESTINO rows is never returned.
		String sql = "  SELECT EXTRATO.LINHA_ARQUIVO,       " +
					 "         EXTRATO.CODIGO_CHAVE_EXTRATO " +
					 "FROM EXTRATO LEFT JOIN ORIGEM_DESTINO ON EXTRATO.CODIGO_CHAVE_EXTRATO = ORIGEM_DESTINO.CODIGO_CHAVE_EXTRATO        " +
					 "WHERE       " +
					 "	ORIGEM_DESTINO.CODIGO_CHAVE_EXTRATO IS NULL" ;

		try {

			// Only the statement and result set are closed here; the shared connection is left
			// open.
			Connection cn = sharedConnection.get();
			Statement stmt = cn.createStatement();

			ResultSet rs = stmt.executeQuery(sql);
			while (rs.next()) {
				int linhaArquivo = rs.getInt("LINHA_ARQUIVO");

				StringBuilder msg = new StringBuilder();
				msg.append("Lançamento em EXTRATO sem correspondente em ORIGEM_DESTINO. CODIGO_CHAVE_EXTRATO: ");
				msg.append(rs.getLong("CODIGO_CHAVE_EXTRATO"));

				errorReportCmd.report(new ErroValidacao(linhaArquivo,nomeArquivo, msg.toString()));
			}

			rs.close();
			stmt.close();

		} catch (SQLException e) {
			throw new InfraestruturaException(e);
		}
	}
		

}
