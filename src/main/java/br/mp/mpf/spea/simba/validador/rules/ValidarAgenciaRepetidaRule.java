/*
 * Reports each bank and agency number pair that occurs more than once in AGENCIA, with one error
 * per duplicated pair sent through errorReportCmd. It runs on the inherited shared connection, and
 * any SQLException is rethrown as InfraestruturaException.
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
public class ValidarAgenciaRepetidaRule extends AbstractAgenciaRule {

	@Override
	public void validar() {

		String sql = 
			"  SELECT RIGHT(CONCAT('000', NUMERO_BANCO), 3) AS NUM_BANCO, " + 
			"     RIGHT(CONCAT('0000', NUMERO_AGENCIA), 4) AS NUM_AGENCIA, " + 
			"     COUNT(*) QTD, " + 
			"     MAX(LINHA_ARQUIVO) LINHA_ARQUIVO" + 
			  " FROM AGENCIA" + 
		   " GROUP BY NUMERO_BANCO, NUMERO_AGENCIA" + 
		   " HAVING COUNT(*) > 1 ";
		
		try {
			Connection cn = sharedConnection.get();
			Statement stmt = cn.createStatement();
			ResultSet rs = stmt.executeQuery(sql);

			while (rs.next()) {
				int linhaArquivo = rs.getInt("LINHA_ARQUIVO");
				StringBuilder msg = new StringBuilder();
				msg.append("Agência duplicada: NUMERO_BANCO: ");
				// Columns 1 and 2 are the padded NUM_BANCO and NUM_AGENCIA aliases.
				msg.append(rs.getString(1));
				msg.append(", NUMERO_AGENCIA: ");
				msg.append(rs.getString(2));

				errorReportCmd.report(new ErroValidacao(linhaArquivo, nomeArquivo, msg.toString()));
			}
			
			rs.close();
			stmt.close();
		} catch (SQLException e) {
			throw new InfraestruturaException(e);
		}
		
	}


}
