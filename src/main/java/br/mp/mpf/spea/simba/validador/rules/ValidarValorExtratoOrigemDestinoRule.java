/*
 * Reports each EXTRATO entry whose VALOR_LANCAMENTO differs from the sum of VALOR_OPERACAO over
 * its ORIGEM_DESTINO rows. One grouped query runs on the shared connection, and each mismatching
 * entry yields one validation error naming its extract key.
 */
package br.mp.mpf.spea.simba.validador.rules;

import br.mp.mpf.asspa.client.exception.InfraestruturaException;
import br.mp.mpf.pgr.client.error.ErroValidacao;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import org.springframework.stereotype.Component;

@Component
public class ValidarValorExtratoOrigemDestinoRule extends AbstractExtratoRule {

	@Override
	public void validar() {
		// The inner join leaves out extracts with no ORIGEM_DESTINO rows, so this rule never
		// reports them. Example: an entry of 100.00 split into 60.00 and 30.00 sums to 90.00 and
		// is reported.
		final String sql = "" //
				+ "  SELECT E.LINHA_ARQUIVO, " //
				+ "       E.CODIGO_CHAVE_EXTRATO, " //
				+ "      E.VALOR_LANCAMENTO, " //
				+ "       SUM(OD.VALOR_OPERACAO) SOMA_VALOR_OD " //
				+ "FROM ORIGEM_DESTINO OD " //
				+ "INNER JOIN EXTRATO E ON E.CODIGO_CHAVE_EXTRATO = OD.CODIGO_CHAVE_EXTRATO " //
				+ "GROUP BY " //
				+ "       E.LINHA_ARQUIVO, " //
				+ "       E.CODIGO_CHAVE_EXTRATO, " //
				+ "      E.VALOR_LANCAMENTO " //
				+ "HAVING " //
				+ "       SUM(OD.VALOR_OPERACAO) <> E.VALOR_LANCAMENTO " //
				+ "";
		
		// Try-with-resources closes the statement even when the query or a report call throws.
		try (Statement stmt = sharedConnection.get().createStatement()) {
			ResultSet rs = stmt.executeQuery(sql);
			while (rs.next()) {
				int linhaArquivo = rs.getInt("LINHA_ARQUIVO");
						
				StringBuilder msg = new StringBuilder();
				msg.append("O Valor do lancamento em EXTRATO (CODIGO_CHAVE: ");
				msg.append(rs.getLong("CODIGO_CHAVE_EXTRATO"));
				msg.append(") não é igual ao somatório dos registros correspondentes em ORIGEM_DESTINO.");
				
				errorReportCmd.report(new ErroValidacao(linhaArquivo, nomeArquivo, msg.toString()));
			}
			rs.close();
			stmt.close();
			
		} catch (SQLException e) {
			throw new InfraestruturaException(e);
		}
	}

}
