/*
 * Reports each ORIGEM_DESTINO row tied to an EXTRATO entry of type 201 whose value is at least
 * 10000 and which has no CPF_CNPJ_PESSOA_OD, using one fixed message per row.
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
 * Valida se existe o CPF ou CNPJ da Origem/Destino para depósitos
 * em cheque e dinheiro iguais ou maiores que R$ 10.000,00
 */
@Component
public class ValidarDepositoDinheiroChequeEleitoralRule extends AbstractOrigemDestinoRule {
	
	@Override
	public void validar() {

		// The bound is inclusive: an entry of 10000 is checked, and one of 9999.99 is not. Only
		// NULL counts as missing, so an empty document string passes. Entries without any
		// ORIGEM_DESTINO row are never seen here because of the inner join.
		String sql =
			"  SELECT OD.LINHA_ARQUIVO	" +	
			"FROM ORIGEM_DESTINO OD INNER JOIN EXTRATO E ON E.CODIGO_CHAVE_EXTRATO = OD.CODIGO_CHAVE_EXTRATO " +
			"WHERE       " +
			"       E.TIPO_LANCAMENTO = 201   " +  // Depósito em dinheiro/cheque 
			"   AND " +
			"   	E.VALOR_LANCAMENTO >= 10000   " +
			"   AND " +
			"   	OD.CPF_CNPJ_PESSOA_OD IS NULL ";
		
		try {
			
			Connection cn = sharedConnection.get();
			Statement stmt = cn.createStatement();

			ResultSet rs = stmt.executeQuery(sql);
			while (rs.next()) {
				int linhaArquivo = rs.getInt("LINHA_ARQUIVO");	

				String msg = "É OBRIGATÓRIA a identicação do depositante/favorecido de depósito em cheque e/ou dinheiro no campo CPF_CNPJ_OD.";
				
				errorReportCmd.report(new ErroValidacao(linhaArquivo, nomeArquivo, msg));
			}

			rs.close();
			stmt.close();
			
		} catch (SQLException e) {
			throw new InfraestruturaException(e);
		}
		
	}
		
}
