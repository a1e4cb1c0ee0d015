/*
 * Reports each holder row flagged PESSOA_INVESTIGADA = 1 whose account has no holder of type 'T'
 * anywhere in TITULARIDADE. It joins through CONTA to AGENCIA only to build the message. Errors
 * point at the holder row's line, so an account with two investigated co-holders and no 'T' yields
 * two errors.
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
public class ValidarContaInvestigadaSemTitularTRule extends AbstractTitularesRule {

	@Override
	public void validar() {

		String sql = 
			"SELECT TIT_EXT.LINHA_ARQUIVO, " +
			"     AGENCIA.NUMERO_BANCO, " + 
			"     AGENCIA.NUMERO_AGENCIA, " + 
			"     CONTA.NUMERO_CONTA, " + 
			"     CONTA.TIPO_CONTA" + 
			" FROM AGENCIA" + 
			" INNER JOIN CONTA " + 
			"		ON AGENCIA.CODIGO_CHAVE_AGENCIA = CONTA.CODIGO_CHAVE_AGENCIA " +				
			" INNER JOIN TITULARIDADE TIT_EXT" + 
			"    ON CONTA.CODIGO_CHAVE_CONTA = TIT_EXT.CODIGO_CHAVE_CONTA" +
			" WHERE TIT_EXT.PESSOA_INVESTIGADA = 1 ";
			
		// An account passes as soon as any 'T' row exists for it, whether or not that holder is
		// investigated. 'T' is the code of TipoTitularidade.TITULAR.
		sql +=
			"    AND TIT_EXT.CODIGO_CHAVE_CONTA NOT IN" + 
			"       (" + 
			"          SELECT CODIGO_CHAVE_CONTA " + 
			"           FROM TITULARIDADE" + 
			"           WHERE TIPO_TITULAR = 'T' " +
			"      )";
		
		try {
			Connection cn = sharedConnection.get();
			Statement stmt = cn.createStatement();
			ResultSet rs = stmt.executeQuery(sql);

			while (rs.next()) {
				// LINHA_ARQUIVO comes from TIT_EXT, the holder row, unlike the account rules,
				// which use the CONTA line.
				int linhaArquivo = rs.getInt("LINHA_ARQUIVO");
				String banco = StringUtil.completarZerosEsquerda(rs.getString("NUMERO_BANCO"), 3);
				String agencia = StringUtil.completarZerosEsquerda(rs.getString("NUMERO_AGENCIA"), 4);
				String conta = rs.getString("NUMERO_CONTA");
				String tipoConta = rs.getString("TIPO_CONTA");
				
				StringBuilder msg = new StringBuilder();
				msg.append("Conta investigada sem Titular do tipo ");
				msg.append("T");
				msg.append(". NUMERO_BANCO: ");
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
			
			// The shared connection stays open for the other rules. Only this rule's statement and
			// result set are closed.
			rs.close();
			stmt.close();
		} catch (SQLException e) {
			throw new InfraestruturaException(e);
		}
		
	}


}
