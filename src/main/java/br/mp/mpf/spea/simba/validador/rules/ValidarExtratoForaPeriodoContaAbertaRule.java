/*
 * Compares each EXTRATO entry's DATA_LANCAMENTO with its account's opening and closing dates, and
 * reports entries that fall outside that span, one ErroValidacao per row. The statement is opened
 * in try-with-resources on the shared connection, and dates are formatted as dd/MM/yyyy for the
 * message.
 */
package br.mp.mpf.spea.simba.validador.rules;

import br.mp.mpf.asspa.client.exception.InfraestruturaException;
import br.mp.mpf.pgr.client.error.ErroValidacao;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.springframework.stereotype.Component;

@Component
public class ValidarExtratoForaPeriodoContaAbertaRule extends AbstractExtratoRule {
	
	/**
	 * Flags entries dated before the account opened or after it closed. An account without a
	 * closing date is checked only against the opening bound, and one without an opening date
	 * shows it empty in the message.
	 */
	@Override
	public void validar() {
		
		// Both tests are strict, so an entry dated on the opening or closing day itself passes.
		String sql = 
			"  SELECT EXTRATO.LINHA_ARQUIVO,  	" +
			"         EXTRATO.DATA_LANCAMENTO,  	" +
			"		  CONTA.DATA_ABERTURA_CONTA,	" +
			"		  CONTA.DATA_ENCERRAMENTO_CONTA " +
			"FROM EXTRATO INNER JOIN CONTA ON EXTRATO.CODIGO_CHAVE_CONTA = CONTA.CODIGO_CHAVE_CONTA " +
			"WHERE     									  	" +
			"	EXTRATO.DATA_LANCAMENTO < CONTA.DATA_ABERTURA_CONTA " +
			" OR    							  	" + 
			"	EXTRATO.DATA_LANCAMENTO > CONTA.DATA_ENCERRAMENTO_CONTA" ;
		
		try (Statement stmt = sharedConnection.get().createStatement()) {
			
			ResultSet rs = stmt.executeQuery(sql);
			SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
			
			while (rs.next()) {
				int linhaArquivo = rs.getInt("LINHA_ARQUIVO");				
				// DATA_LANCAMENTO cannot be NULL in a returned row, because a NULL makes both
				// comparisons unknown; this is why it is formatted without a null check.
				Date dataLancamento = rs.getDate("DATA_LANCAMENTO");
				Date dataAberturaConta = rs.getDate("DATA_ABERTURA_CONTA");

				StringBuilder msg = new StringBuilder();
				msg.append("A DATA_LANCAMENTO (");  
				msg.append(sdf.format(dataLancamento));  
				// The message shows only the opening date, even when the row was returned for
				// falling after the closing date.
				msg.append(") está fora do período de DATA_ABERTURA_CONTA (");
				msg.append(dataAberturaConta == null ? "" : sdf.format(dataAberturaConta));
				msg.append(").");

				errorReportCmd.report(new ErroValidacao(linhaArquivo, nomeArquivo, msg.toString()));
			}

			rs.close();
			stmt.close();

		} catch (SQLException e) {
			throw new InfraestruturaException(e);
		}
		
	}

}
