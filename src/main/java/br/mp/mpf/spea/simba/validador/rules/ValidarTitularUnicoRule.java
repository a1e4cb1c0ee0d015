/*
 * Finds accounts that have more than one holder row of type 'T' and reports one validation error
 * per such account, pointing at the account's line in the input file. A single grouped SQL query
 * joins AGENCIA, CONTA and TITULARIDADE on the shared connection. Each result row becomes a
 * message, and an SQLException is rethrown as InfraestruturaException.
 */
package br.mp.mpf.spea.simba.validador.rules;

import br.mp.mpf.asspa.client.exception.InfraestruturaException;
import br.mp.mpf.pgr.client.error.ErroValidacao;
import br.mp.mpf.pgr.util.StringUtil;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import org.springframework.stereotype.Component;

@Component
public class ValidarTitularUnicoRule extends AbstractContaRule {

	@Override
	public void validar() {
		// The grouping includes the account key, so accounts with equal numbers are counted apart.
		// HAVING keeps only groups with two or more 'T' rows: an account with holders T, T and S
		// yields one row with QTD 2, and one with a single T yields none.
		final String sql = "" // 
				+ "  SELECT CONTA.LINHA_ARQUIVO, "
				+ "       AGENCIA.NUMERO_BANCO, " //
				+ "       AGENCIA.NUMERO_AGENCIA, " 
				+ "        CONTA.NUMERO_CONTA, "
				+ "       CONTA.TIPO_CONTA, " //
				+ "       TIT_EXT.CODIGO_CHAVE_CONTA, " //
				+ "       COUNT(*) QTD " //
				+ "FROM AGENCIA " //
				+ "INNER JOIN CONTA ON AGENCIA.CODIGO_CHAVE_AGENCIA = CONTA.CODIGO_CHAVE_AGENCIA " 
				+ "INNER JOIN TITULARIDADE TIT_EXT ON CONTA.CODIGO_CHAVE_CONTA = TIT_EXT.CODIGO_CHAVE_CONTA " //
				+ "WHERE       TIPO_TITULAR = 'T' " //
				+ "GROUP BY " //
				+ "      CONTA.LINHA_ARQUIVO, " //
				+ "      AGENCIA.NUMERO_BANCO, " //
				+ "      AGENCIA.NUMERO_AGENCIA, " //
				+ "      CONTA.NUMERO_CONTA, " //
				+ "      CONTA.TIPO_CONTA, " //
				+ "      TIT_EXT.CODIGO_CHAVE_CONTA " //
				+ "HAVING COUNT(*) > 1" //
				+ "";
		
		try {
			Connection cn = sharedConnection.get();
			Statement stmt = cn.createStatement();
			ResultSet rs = stmt.executeQuery(sql);
			while (rs.next()) {
				int linhaArquivo = rs.getInt("LINHA_ARQUIVO");
				// Bank and branch numbers get widths 3 and 4 before going into the message;
				// account number and type are used exactly as read.
				String banco = StringUtil.completarZerosEsquerda(rs.getString("NUMERO_BANCO"), 3);
				String agencia = StringUtil.completarZerosEsquerda(rs.getString("NUMERO_AGENCIA"), 4);
				String conta = rs.getString("NUMERO_CONTA");
				String tipoConta = rs.getString("TIPO_CONTA");
						
				StringBuilder msg = new StringBuilder();
				msg.append("Conta com mais de um Titular tipo T. ");
				msg.append("NUMERO_BANCO: ");
				msg.append(banco);
				msg.append(", NUMERO_AGENCIA: ");
				msg.append(agencia);
				msg.append(", NUMERO_CONTA: ");
				msg.append(conta);
				msg.append(", TIPO_CONTA: ");
				msg.append(tipoConta);
				msg.append(".");
				
				// Every offending account is reported and the loop goes on, so one run lists all
				// of them rather than stopping at the first.
				errorReportCmd.report(new ErroValidacao(linhaArquivo, nomeArquivo, msg.toString()));
			}
			rs.close();
			stmt.close();
			
		} catch (SQLException e) {
			// A database failure ends the rule with an unchecked exception instead of a validation
			// error.
			throw new InfraestruturaException(e);
		}
	}

}
