/*
 * Finds accounts flagged with MOVIMENTACAO_CONTA = 2 that still have rows in EXTRATO, and reports
 * one error per account with its bank, agency, number and type. The join to AGENCIA is there only
 * to get bank and agency numbers for the message. The error line is the CONTA row's line in the
 * account file.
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
public class ValidarContaInvestigadaSemMovimentacaoComExtratoRule extends AbstractContaRule {

	@Override
	public void validar() {

		String sql = 
				"  SELECT CONTA.LINHA_ARQUIVO, " + 
				"        AGENCIA.NUMERO_BANCO, " + 
				"        AGENCIA.NUMERO_AGENCIA, " + 
				"        CONTA.NUMERO_CONTA, " + 
				"        CONTA.TIPO_CONTA" + 
				" FROM AGENCIA" + 
				" INNER JOIN CONTA " + 
				"		ON AGENCIA.CODIGO_CHAVE_AGENCIA = CONTA.CODIGO_CHAVE_AGENCIA " +				
				" WHERE" ;

		sql += "       MOVIMENTACAO_CONTA = 2 AND ";
		// For IN, only whether a key occurs in EXTRATO matters, so an account with many statement
		// lines still gives one error per CONTA row.
		sql +=	"       CODIGO_CHAVE_CONTA IN (" + 
				"            SELECT CODIGO_CHAVE_CONTA" + 
				"            FROM EXTRATO" + 
				"            GROUP BY CODIGO_CHAVE_CONTA" + 
				"       )";
		
		
		try {
			Connection cn = sharedConnection.get();
			Statement stmt = cn.createStatement();
			ResultSet rs = stmt.executeQuery(sql);

			while (rs.next()) {
				int linhaArquivo = rs.getInt("LINHA_ARQUIVO");
				// Widths 3 and 4 match the padding that the agency duplicate rule applies in SQL,
				// so both rules show banks and agencies the same way.
				String banco = StringUtil.completarZerosEsquerda(rs.getString("NUMERO_BANCO"), 3);
				String agencia = StringUtil.completarZerosEsquerda(rs.getString("NUMERO_AGENCIA"), 4);
				String conta = rs.getString("NUMERO_CONTA");
				String tipoConta = rs.getString("TIPO_CONTA");
				
				StringBuilder msg = new StringBuilder();
				msg.append("Conta definida sem movimentação (MOVIMENTACAO_CONTA = ");
				msg.append("2");
				msg.append("), porém possui lançamentos em EXTRATO. NUMERO_BANCO: ");
				msg.append(banco);
				msg.append(", NUMERO_AGENCIA: ");
				msg.append(agencia);
				msg.append(", NUMERO_CONTA: ");
				msg.append(conta);
				msg.append(", TIPO_CONTA: ");
				msg.append(tipoConta);
				msg.append(".");

				errorReportCmd.report(new ErroValidacao(linhaArquivo, nomeArquivo, msg.toString()));
			}
			
			// Only the statement and result set are closed here. The connection is not closed.
			rs.close();
			stmt.close();
		} catch (SQLException e) {
			throw new InfraestruturaException(e);
		}
		
	}


}
