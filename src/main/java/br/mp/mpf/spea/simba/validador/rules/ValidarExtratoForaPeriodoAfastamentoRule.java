package br.mp.mpf.spea.simba.validador.rules;

import br.mp.mpf.asspa.client.exception.InfraestruturaException;
import br.mp.mpf.pgr.client.error.ErroValidacao;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.springframework.stereotype.Component;

/**
 * Valida se a data de lançamento do Extrato
 * está fora do período de afastamento dos investigados (INVESTIGADO)
 */

@Component
public class ValidarExtratoForaPeriodoAfastamentoRule extends AbstractExtratoRule {
	
	/**
	 * Flags entries on accounts of investigated holders that fall outside the holder's afastamento
	 * period. With two investigated holders on one account, the same entry is reported once per
	 * holder. A null period bound flags nothing on its own side and shows empty in the message.
	 */
	@Override
	public void validar() {
		
		String sql = 
			"  SELECT E.LINHA_ARQUIVO, 			" +
			"         E.DATA_LANCAMENTO, 		" +
			"         I.DATA_INICIO_AFASTAMENTO,	" +
			"         I.DATA_FIM_AFASTAMENTO,	" +
			"		 I.CPF_CNPJ_PESSOA 			" +
			"FROM EXTRATO E INNER JOIN TITULARIDADE T ON E.CODIGO_CHAVE_CONTA = T.CODIGO_CHAVE_CONTA " +
			"			INNER JOIN PESSOA P ON T.CODIGO_CHAVE_PESSOA = P.CODIGO_CHAVE_PESSOA  " +
			"			INNER JOIN INVESTIGADO I ON I.CODIGO_INVESTIGADO = P.CODIGO_INVESTIGADO " +
			"WHERE   			" +
			" 	T.PESSOA_INVESTIGADA = 1  " +
			"	  AND  		" +
			"  (  			" +
			"    E.DATA_LANCAMENTO < I.DATA_INICIO_AFASTAMENTO " +
			" OR 				" +
			"    E.DATA_LANCAMENTO > I.DATA_FIM_AFASTAMENTO    " +
			")					" ;
		
		try (Statement stmt = sharedConnection.get().createStatement()) {
			
			// SimpleDateFormat is not thread-safe. Creating it per call keeps each instance
			// confined to this run, and the pattern gives day-first dates with a four-digit year.
			SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
			
			ResultSet rs = stmt.executeQuery(sql);
			while (rs.next()) {
				int linhaArquivo = rs.getInt("LINHA_ARQUIVO");				
				Date dataLancamento = rs.getDate("DATA_LANCAMENTO");
				Date dataInicioAfastamento = rs.getDate("DATA_INICIO_AFASTAMENTO");
				Date dataFimAfastamento = rs.getDate("DATA_FIM_AFASTAMENTO");
				String cpfCnpj = rs.getString("CPF_CNPJ_PESSOA");

				StringBuilder msg = new StringBuilder();
				msg.append("Lançamento em ");
				msg.append(sdf.format(dataLancamento));
				msg.append(" fora do período de afastamento (");
				msg.append(dataInicioAfastamento == null ? "" : sdf.format(dataInicioAfastamento));
				msg.append(" a ");
				msg.append(dataFimAfastamento == null ? "" : sdf.format(dataFimAfastamento));
				msg.append(") do investigado: CPF_CNPJ (");
				msg.append(cpfCnpj);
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
