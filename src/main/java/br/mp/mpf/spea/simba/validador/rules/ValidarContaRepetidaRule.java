/*
 * Reports accounts that occur more than once with the same agency key, number and type in CONTA.
 * For each duplicated group, a second, prepared query fetches the agency number for the message.
 * If no AGENCIA row has that key, the agency part is left out of the message and the error is
 * still reported.
 */
package br.mp.mpf.spea.simba.validador.rules;

import br.mp.mpf.asspa.client.exception.InfraestruturaException;
import br.mp.mpf.pgr.client.error.ErroValidacao;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import org.springframework.stereotype.Component;

@Component
public class ValidarContaRepetidaRule extends AbstractContaRule {

	@Override
	public void validar() {

		String sql = 
			"  SELECT CODIGO_CHAVE_AGENCIA, " + 
			"      NUMERO_CONTA, " + 
			"      TIPO_CONTA, " + 
			"      COUNT(*) QTD, " + 
			"      MAX(LINHA_ARQUIVO) LINHA_ARQUIVO" + 
			  " FROM CONTA" +
		   " GROUP BY CODIGO_CHAVE_AGENCIA, NUMERO_CONTA, TIPO_CONTA" + 
		   " HAVING COUNT(*) > 1";
		
		try {
			Connection cn = sharedConnection.get();
			Statement stmt = cn.createStatement();
			ResultSet rs = stmt.executeQuery(sql);

			// Prepared once before the loop and reused for each group. clearParameters resets the
			// previous key before the next one is set.
			String sqlAgencia = "  SELECT NUMERO_BANCO, NUMERO_AGENCIA FROM AGENCIA WHERE CODIGO_CHAVE_AGENCIA = ?";
			PreparedStatement ps = cn.prepareStatement(sqlAgencia);
			
			while (rs.next()) {
				
				ps.clearParameters();
				ps.setLong(1, rs.getLong("CODIGO_CHAVE_AGENCIA"));
				ResultSet rsAgencia = ps.executeQuery();
				
				int linhaArquivo = rs.getInt("LINHA_ARQUIVO");

				StringBuilder msg = new StringBuilder();
				msg.append("Conta duplicada - Linha: ");
				msg.append(linhaArquivo);

				if (rsAgencia.next()) {
					msg.append(", NUMERO_AGENCIA: ");
					msg.append(rsAgencia.getString("NUMERO_AGENCIA"));
				}
					
				msg.append(", NUMERO_CONTA: ");
				msg.append(rs.getString("NUMERO_CONTA"));
				msg.append(", TIPO_CONTA: ");
				msg.append(rs.getString("TIPO_CONTA"));
				
				errorReportCmd.report(new ErroValidacao(linhaArquivo, nomeArquivo, msg.toString()));
				
				// Closed on each iteration, so only one agency result is open at a time while rs
				// is still being read.
				rsAgencia.close();
			}
			
			ps.close();
			stmt.close();
		} catch (SQLException e) {
			throw new InfraestruturaException(e);
		}
		
	}


}
