/*
 * Checks the CPF or CNPJ on each ORIGEM_DESTINO row that has a non-null document and is linked to
 * an EXTRATO entry of the four listed entry types, dated from the query's cutoff on. validar picks
 * the check from TIPO_PESSOA_OD and calls reportarErro for each value that fails. reportarErro
 * builds the text and sends it to errorReportCmd with the row's LINHA_ARQUIVO and nomeArquivo.
 */
package br.mp.mpf.spea.simba.validador.rules;

import br.mp.mpf.asspa.client.exception.InfraestruturaException;
import br.mp.mpf.pgr.client.error.ErroValidacao;
import br.mp.mpf.pgr.util.CpfCnpjUtil;
import br.mp.mpf.pgr.util.StringUtil;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import org.springframework.stereotype.Component;

/**
 * Valida um CPF ou CNPJ válido na Origem/Destino das Transferências do tipo TED e DOC
 */

@Component
public class ValidarCpfCnpjTransferenciaTedDocOrigemDestinoRule extends AbstractOrigemDestinoRule {
	
	@Override
	public void validar() {
		
		String sql =
			"  SELECT OD.LINHA_ARQUIVO,       " +
			"         OD.CPF_CNPJ_PESSOA_OD,  " +
			"         OD.TIPO_PESSOA_OD       " +
			"FROM ORIGEM_DESTINO OD INNER JOIN EXTRATO E ON E.CODIGO_CHAVE_EXTRATO = OD.CODIGO_CHAVE_EXTRATO " +
			"WHERE       " +
			"		E.TIPO_LANCAMENTO IN (117, 120, 209, 213) " +
			" 		AND " +
			"		E.DATA_LANCAMENTO >= '2006-01-01'         " +
			" 		AND " +
			"		OD.CPF_CNPJ_PESSOA_OD IS NOT NULL         ";

		try {
			
			Connection cn = sharedConnection.get();
			Statement stmt = cn.createStatement();

			ResultSet rs = stmt.executeQuery(sql);
			while (rs.next()) {
				
				int linhaArquivo = rs.getInt("LINHA_ARQUIVO");
				String tipoPessoa = rs.getString("TIPO_PESSOA_OD"); // 1-PF | 2-PJ
				String cpfCnpj = rs.getString("CPF_CNPJ_PESSOA_OD");
				
				// Only the exact strings 1 and 2 choose a typed branch; null, empty or any other
				// value falls to the final else.
				if ("1".equals(tipoPessoa)) {
					
					// valida para PF
					if (! CpfCnpjUtil.validarCpf(cpfCnpj))  {
						reportarErro(linhaArquivo, tipoPessoa, cpfCnpj);
					}
					
				} else if ("2".equals(tipoPessoa)) {
					
					// valida para PJ
					cpfCnpj = StringUtil.completarZerosEsquerda(cpfCnpj, 14);
					// The PJ value is padded to width 14 before the check, and it is reported in
					// this padded form, while the PF branch reports the value as read.
					if (! CpfCnpjUtil.validarCnpj(cpfCnpj))  {
						reportarErro(linhaArquivo, tipoPessoa, cpfCnpj);
					}
					
				} else {
					
					// para tipoPessoa vazio...
					// tenta validar o campo como sendo 
					// inicialmente como um CNPJ, e depois como um CPF

					cpfCnpj = StringUtil.completarZerosEsquerda(cpfCnpj, 14);
					
					if (! CpfCnpjUtil.validarCnpj(cpfCnpj)) {
						
						// When the padded value has 14 characters, dropping the first three leaves
						// 11, the CPF length; for example, if padding added three leading zeros to
						// an 11-character value, this removes exactly those.
						cpfCnpj = cpfCnpj.substring(3);
						
						if (! CpfCnpjUtil.validarCpf(cpfCnpj)) {
							// The value reported here is the shortened form, not the one read from
							// the row.
							reportarErro(linhaArquivo, tipoPessoa, cpfCnpj);
						}
					}
				}
				
			} // while
			
			rs.close();
			stmt.close();

		} catch (SQLException e) {
			throw new InfraestruturaException(e);
		}

	}
	
	/**
	 * Builds the message for one invalid document. With an empty tipoPessoa it states only the
	 * value; otherwise it names the type, labelling 1 as Pessoa Física and any other non-empty
	 * value as Pessoa Jurídica.
	 */
	private void reportarErro(int linhaArquivo, String tipoPessoa, String cpfCnpj) {
		
		StringBuilder msg = new StringBuilder();
		msg.append("O campo CPF_CNPJ_PESSOA_OD com o valor ");
		msg.append(cpfCnpj);
		if (StringUtil.isEmpty(tipoPessoa)) {
			msg.append(" é inválido.");
		} else {
			msg.append(" é inválido para TIPO_PESSOA_OD = ");
			msg.append(tipoPessoa);
			msg.append(" (");
			msg.append(("1".equals(tipoPessoa) ? "Pessoa Física" : "Pessoa Jurídica"));
			msg.append(").");
		}
		
		errorReportCmd.report(new ErroValidacao(linhaArquivo, nomeArquivo, msg.toString()));		
	}

}
