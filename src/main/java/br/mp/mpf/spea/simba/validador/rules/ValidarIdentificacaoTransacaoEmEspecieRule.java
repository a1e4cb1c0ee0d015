/*
 * Checks cash deposits and withdrawals, transaction types 123 and 220, for a missing depositor or
 * payee name, and reports one validation error per ORIGEM_DESTINO row found. The value threshold
 * depends on the posting date: three cutoffs, each with its own minimum, are OR'd together. A row
 * is reported only when NOME_PESSOA_OD is null and OBSERVACAO_OD does not carry the refusal text.
 * validar runs the query on the inherited shared connection and passes each hit to errorReportCmd.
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
public class ValidarIdentificacaoTransacaoEmEspecieRule extends AbstractOrigemDestinoRule {
	
	/**
	 * Worked example: a posting after the latest cutoff qualifies from 1000000 upward, one between
	 * the earliest and middle cutoffs needs at least 10000000, and one before the earliest cutoff
	 * is never checked. A later posting can satisfy several tiers but still yields a single row.
	 * The observation comparison uses UCASE, so lowercase refusal text also clears the row.
	 */
	@Override
	public void validar(){
		/*
		* Transações em espécie (depósito e saque) acima do valor-limite de cada período
		* devem ter NOME_PESSOA_OD preenchido; na ausência, OBSERVACAO_OD deve conter
		* '099 - NEGATIVA DE IDENTIFICACAO DO PORTADOR'.
		*/
        String sql = 
        		"  SELECT OD.LINHA_ARQUIVO"
        		+ " FROM ORIGEM_DESTINO OD"
        		+ " INNER JOIN EXTRATO E ON E.CODIGO_CHAVE_EXTRATO = OD.CODIGO_CHAVE_EXTRATO"
        		+ " WHERE"
        		+ "       E.TIPO_LANCAMENTO IN (123, 220) AND"
        		+ "       ("
        		+ "            ("
        		+ "                 E.DATA_LANCAMENTO >= '2013-07-01' AND "
        		+ "                 E.VALOR_LANCAMENTO >= 1000000"
        		+ "            ) OR"
        		+ "            ("
        		+ "                 E.DATA_LANCAMENTO >= '2013-01-02' AND"
        		+ "                 E.VALOR_LANCAMENTO >= 5000000"
        		+ "            ) OR "
        		+ "            ("
        		+ "                 E.DATA_LANCAMENTO >= '2012-07-01' AND "
        		+ "                 E.VALOR_LANCAMENTO >= 10000000 "
        		+ "            )"
        		+ "       ) AND "
        		+ "       ("
        		+ "            OD.NOME_PESSOA_OD IS NULL AND"
        		+ "            ("
        		+ "                 OD.OBSERVACAO_OD IS NULL OR"
        		+ "                 UCASE(OD.OBSERVACAO_OD) <> '099 - NEGATIVA DE IDENTIFICACAO DO PORTADOR'" 
        		+ "            )"
        		+ "       )";

        try{
            Connection cn = this.sharedConnection.get();
            Statement stmt = cn.createStatement();
            ResultSet rs = stmt.executeQuery(sql);
            while(rs.next()){
                // Only OD.LINHA_ARQUIVO is selected, so the label is unambiguous here.
                int linhaArquivo = rs.getInt("LINHA_ARQUIVO");
                StringBuilder msg = new StringBuilder();
                msg.append("É obrigatória a identificação do depositante/favorecido de transações em espécie, campo ");
                msg.append("NOME_PESSOA_OD. Caso o depositante/favorecido recusou se identificar, ");
                msg.append("o campo OBSERVACAO_OD deve conter o seguinte valor: '099 - NEGATIVA DE IDENTIFICACAO DO PORTADOR'.");
                this.errorReportCmd.report(new ErroValidacao(linhaArquivo, nomeArquivo, msg.toString()));
            }
            rs.close();
            stmt.close();
        }catch (SQLException e){
            throw new InfraestruturaException(e);
        }		
	}

}
