/*
 * Flags transfers between accounts, transaction types 117 and 213 on or after a fixed cutoff date
 * with value at least 1000000. A row is flagged when its ORIGEM_DESTINO record lacks CPF/CNPJ,
 * name, bank, agency or account, or has a bank, agency or account made only of zeros. There is no
 * non-account-holder exemption here, so agency '9999' with twenty nines as the account still needs
 * every field filled. Each matching row yields one validation error through errorReportCmd.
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
public class ValidarIdentificacaoTransferenciaMesmoBancoRule extends AbstractOrigemDestinoRule {
	
	/**
	 * A bank, agency or account made only of zeros counts as missing. For example, agency '0000'
	 * equals REPEAT('0', 4).
	 */
	public void validar(){
		/**
		A identificação do depositante/favorecido de Transferências entre Contas
		deve ser obrigatória nos campos
		e feita corretamente (!= 0): CPF_CNPJ_OD, NOME_PESSOA_OD, NUMERO_BANCO_OD, NUMERO_AGENCIA_OD e NUMERO_CONTA_OD
		 */
		
		String sql = 
			  "  SELECT OD.LINHA_ARQUIVO,"
			+ "        E.LINHA_ARQUIVO,"
			+ "        E.DESCRICAO_LANCAMENTO,"
			+ "        E.TIPO_LANCAMENTO"
			+ " FROM ORIGEM_DESTINO OD INNER JOIN EXTRATO E ON E.CODIGO_CHAVE_EXTRATO = OD.CODIGO_CHAVE_EXTRATO"
			+ " WHERE "
			+ "     E.TIPO_LANCAMENTO IN (117, 213)"
			+ "     AND E.DATA_LANCAMENTO >= '2006-01-01'"
			+ "     AND E.VALOR_LANCAMENTO >= 1000000"
			+ "     AND ("
			+ "        OD.CPF_CNPJ_PESSOA_OD IS NULL"
			+ "         OR OD.NOME_PESSOA_OD IS NULL"
			+ "         OR OD.NUMERO_BANCO_OD IS NULL"
			+ "         OR OD.NUMERO_AGENCIA_OD IS NULL"
			+ "         OR OD.NUMERO_CONTA_OD IS NULL"
			+ "         OR OD.NUMERO_BANCO_OD = REPEAT('0', LENGTH(CONCAT(OD.NUMERO_BANCO_OD, '')))"
			+ "         OR OD.NUMERO_AGENCIA_OD = REPEAT('0', LENGTH(CONCAT(OD.NUMERO_AGENCIA_OD, '')))"
			+ "         OR OD.NUMERO_CONTA_OD = REPEAT('0', LENGTH(CONCAT(OD.NUMERO_CONTA_OD, '')))"
			+ "    )";

		try {
			Connection cn = sharedConnection.get();
			Statement stmt = cn.createStatement();
			ResultSet rs = stmt.executeQuery(sql);
			while(rs.next()) {
				// The select lists OD.LINHA_ARQUIVO before E.LINHA_ARQUIVO, and JDBC returns the
				// first column matching a duplicated label, so the error points at the
				// ORIGEM_DESTINO line.
				int linhaArquivo = rs.getInt("LINHA_ARQUIVO");
				String msg = "É OBRIGATÓRIA a identicação do depositante/favorecido"
							+" de Transferências entre Contas nos campos"
							+ " CPF_CNPJ_OD, NOME_PESSOA_OD, NUMERO_BANCO_OD, NUMERO_AGENCIA_OD e NUMERO_CONTA_OD.";
				errorReportCmd.report(new ErroValidacao(linhaArquivo, nomeArquivo, msg));
			}
			rs.close();
			stmt.close();
		} catch (SQLException e) {
			// Database errors are rethrown as InfraestruturaException rather than reported as
			// validation errors.
			throw new InfraestruturaException(e);
		}
	}
}
