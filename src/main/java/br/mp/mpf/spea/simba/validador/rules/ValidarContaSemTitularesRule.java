/*
 * Finds accounts whose MOVIMENTACAO_CONTA is 1, 2 or 3 and whose key appears nowhere in
 * TITULARIDADE, and reports one validation error per such account. The query runs on the
 * connection from sharedConnection. Each returned row becomes an ErroValidacao carrying the row's
 * LINHA_ARQUIVO and the inherited nomeArquivo, handed to errorReportCmd.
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

/**
 * Valida se todas as contas da agência têm registro correspondente em TITULARIDADE
 */

@Component
public class ValidarContaSemTitularesRule extends AbstractContaRule {
	
	@Override
	public void validar() {
		
		// The inner join to AGENCIA supplies the bank and agency numbers for the message, so an
		// account whose agency key has no AGENCIA row is not returned at all.
		String sql =
			"  SELECT CONTA.LINHA_ARQUIVO,     " +
			"  	   AGENCIA.NUMERO_BANCO,     " +
			"  	   AGENCIA.NUMERO_AGENCIA,   " +
			"      CONTA.NUMERO_CONTA,       " +
			"      CONTA.TIPO_CONTA          " +
			"FROM AGENCIA INNER JOIN CONTA    " +
			"     ON AGENCIA.CODIGO_CHAVE_AGENCIA = CONTA.CODIGO_CHAVE_AGENCIA " +
			" WHERE       " + 
			"	   MOVIMENTACAO_CONTA IN (1,2,3) " +
			"   AND CONTA.CODIGO_CHAVE_CONTA NOT IN " +
			"       ( " +
			"         SELECT DISTINCT CODIGO_CHAVE_CONTA " +
			"          FROM TITULARIDADE " +
			"      )";

		try {
			
			// The connection is only borrowed: the statement and result set are closed below, but
			// the connection is not.
			Connection cn = sharedConnection.get();
			Statement stmt = cn.createStatement();

			ResultSet rs = stmt.executeQuery(sql);
			while (rs.next()) {
				int linhaArquivo = rs.getInt("LINHA_ARQUIVO");
				// Bank and agency numbers go through completarZerosEsquerda with widths 3 and 4
				// before they are placed in the message, while account number and type are shown
				// as read.
				String banco = StringUtil.completarZerosEsquerda(rs.getString("NUMERO_BANCO"), 3);
				String agencia = StringUtil.completarZerosEsquerda(rs.getString("NUMERO_AGENCIA"), 4);
				String conta = rs.getString("NUMERO_CONTA");
				String tipoConta = rs.getString("TIPO_CONTA");

				StringBuilder msg = new StringBuilder();
				msg.append("Conta sem registro correspondente em Titulares. NUMERO_BANCO: ");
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

			rs.close();
			stmt.close();

		} catch (SQLException e) {
			// Any SQLException from creating, running or reading the query is rethrown wrapped in
			// InfraestruturaException, and no further rows are reported.
			throw new InfraestruturaException(e);
		}

	}

}
