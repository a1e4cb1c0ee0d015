/*
 * Reports each TITULARIDADE row whose relationship start or end date is later than its account's
 * DATA_ENCERRAMENTO_CONTA, with one error per row carrying the closing date.
 */
package br.mp.mpf.spea.simba.validador.rules;

import br.mp.mpf.asspa.client.exception.InfraestruturaException;
import br.mp.mpf.pgr.client.error.ErroValidacao;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import org.springframework.stereotype.Component;

/**
 * A Data de Início do Relacionamento / Fim de Relacionamento de um Titular
 * não pode ser posterior à Data de Encerramento da Conta
 */
@Component
public class ValidarDataEncerramentoRelacionamentoTitularidadeRule extends AbstractTitularesRule {
	
	@Override
	public void validar() {
		
		// An account still open, with DATA_ENCERRAMENTO_CONTA NULL, makes both comparisons
		// unknown, so its holders are never returned; equal dates are not flagged because the test
		// is strict.
		String sql = 
			"  SELECT TITULARIDADE.LINHA_ARQUIVO,  "
			+ "        CONTA.DATA_ENCERRAMENTO_CONTA "
			+ "FROM TITULARIDADE INNER JOIN CONTA ON TITULARIDADE.CODIGO_CHAVE_CONTA = CONTA.CODIGO_CHAVE_CONTA "
			+ "WHERE      TITULARIDADE.DATA_INICIO_RELACIONAMENTO > CONTA.DATA_ENCERRAMENTO_CONTA "
			+ "  OR TITULARIDADE.DATA_FIM_RELACIONAMENTO > CONTA.DATA_ENCERRAMENTO_CONTA "
		;
		
		try {

			Connection cn = sharedConnection.get();
			Statement stmt = cn.createStatement();

			ResultSet rs = stmt.executeQuery(sql);
			while (rs.next()) {
				int linhaArquivo = rs.getInt("LINHA_ARQUIVO");

				StringBuilder msg = new StringBuilder();
                msg.append("A DATA_INICIO_RELACIONAMENTO ou DATA_FIM_RELACIONAMENTO está maior que a DATA_ENCERRAMENTO_CONTA (");  
                // The closing date is read with getString, so its text form is whatever the driver
                // returns.
                msg.append(rs.getString("DATA_ENCERRAMENTO_CONTA"));  
                msg.append(")");

				errorReportCmd.report(new ErroValidacao(linhaArquivo, nomeArquivo, msg.toString()));
			}

			rs.close();
			stmt.close();

		} catch (SQLException e) {
			throw new InfraestruturaException(e);
		}
	}
		

}
