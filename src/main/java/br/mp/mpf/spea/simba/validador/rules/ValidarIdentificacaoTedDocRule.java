/*
 * Flags TED/DOC origin-destination records whose payer or payee identification is incomplete, and
 * reports one validation error per matching row. A single SQL query joins ORIGEM_DESTINO to
 * EXTRATO. It keeps transaction types 120 and 209 posted on or after a fixed cutoff date with
 * value at least 1000000. It then selects rows where a required field is null or where bank,
 * agency or account is all zeros, unless all three non-account-holder markers are present. validar
 * runs the query on the inherited shared connection and hands each hit to errorReportCmd.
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
public class ValidarIdentificacaoTedDocRule extends AbstractOrigemDestinoRule {
	
	/**
	 * The exemption applies only when all three markers are present at once: agency '9999', an
	 * account of twenty nines, and observation 'NAO-CORRENTISTA' in any letter case through UCASE.
	 * For example, agency '9999' with account '0000' still passes the account check, so the row is
	 * reported. A null CPF_CNPJ_PESSOA_OD with all three markers present is not reported.
	 */
	public void validar(){
		
		/**
		 * A identificação do depositante/favorecido de Transferências Interbancária (TED, DOC)
		 * identificação é obrigatória nos campos
		 * e feita corretamente (!= 0): CPF_CNPJ_OD, NOME_PESSOA_OD, NUMERO_BANCO_OD, NUMERO_AGENCIA_OD e NUMERO_CONTA_OD
		 */
		
        String sql = 
        		"  SELECT OD.LINHA_ARQUIVO,"+
        		" EXTRATO.LINHA_ARQUIVO,"+
        		"        EXTRATO.DESCRICAO_LANCAMENTO,"+
        		"        EXTRATO.TIPO_LANCAMENTO"+
        		"   FROM ORIGEM_DESTINO OD INNER JOIN EXTRATO ON EXTRATO.CODIGO_CHAVE_EXTRATO = OD.CODIGO_CHAVE_EXTRATO"+
        		"   WHERE"+
        		"        EXTRATO.TIPO_LANCAMENTO IN (120, 209) AND"+
        		"        EXTRATO.DATA_LANCAMENTO >= '2006-01-01'  AND"+
        		"        EXTRATO.VALOR_LANCAMENTO >= 1000000  AND"+
        		"        ("+
        		"                 ("+
        		"                  OD.CPF_CNPJ_PESSOA_OD IS NULL OR "+
        		"                   OD.NOME_PESSOA_OD IS NULL OR "+
        		"                    OD.NUMERO_BANCO_OD IS NULL OR "+
        		"                   OD.NUMERO_AGENCIA_OD IS NULL OR "+
        		"                    OD.NUMERO_CONTA_OD IS NULL  OR "+
        		"                    OD.NUMERO_BANCO_OD = REPEAT('0', LENGTH( CONCAT(OD.NUMERO_BANCO_OD,'') )) "+
        		" OR "+
        		"                    OD.NUMERO_AGENCIA_OD = REPEAT('0', LENGTH( CONCAT(OD.NUMERO_AGENCIA_OD,'') )) OR "+
        		"                    OD.NUMERO_CONTA_OD = REPEAT('0', LENGTH( CONCAT(OD.NUMERO_CONTA_OD,'') ))"+
        		"              )"+
        		"             AND "+
        		"             ("+
        		"                  (OD.NUMERO_AGENCIA_OD IS NULL OR OD.NUMERO_AGENCIA_OD <> '9999') OR "+
        		"                    (OD.NUMERO_CONTA_OD IS NULL OR OD.NUMERO_CONTA_OD <> '99999999999999999999') OR "+
        		"                    ("+
        		"                      OD.OBSERVACAO_OD IS NULL OR "+
        		"                       UCASE(OD.OBSERVACAO_OD) <> 'NAO-CORRENTISTA'"+
        		"                  )"+
        		"             )"+
        		"       )";

        // Only the statement and result set are closed below; the connection taken from
        // sharedConnection is left open.
        try{
            Connection cn = this.sharedConnection.get();
            Statement stmt = cn.createStatement();
            ResultSet rs = stmt.executeQuery(sql);
            while(rs.next()){
                // Both OD.LINHA_ARQUIVO and EXTRATO.LINHA_ARQUIVO come back under this label. JDBC
                // resolves a duplicated label to the first matching column, so the reported line
                // is that of the ORIGEM_DESTINO record.
                int linhaArquivo = rs.getInt("LINHA_ARQUIVO");
                StringBuilder msg = new StringBuilder();
                msg.append("É OBRIGATÓRIA a identicação do depositante/favorecido de Transferências Interbancária (TED, DOC) nos ");
                msg.append("campos CPF_CNPJ_OD, NOME_PESSOA_OD, NUMERO_BANCO_OD, NUMERO_AGENCIA_OD e NUMERO_CONTA_OD. ");
                msg.append("Caso o depositante/favorecido não possua conta no banco, os campos NUMERO_AGENCIA_OD, NUMERO_CONTA_OD e OBSERVACAO_OD ");
                msg.append("devem possuir, respectivamente, os seguintes valores: 9999, 99999999999999999999 e NAO-CORRENTISTA.");
                this.errorReportCmd.report(new ErroValidacao(linhaArquivo, nomeArquivo, msg.toString()));
            }
            rs.close();
            stmt.close();
        }catch (SQLException e){
            // SQL failures become InfraestruturaException, so a database error stops this rule
            // instead of being reported as a validation error.
            throw new InfraestruturaException(e);
        }		
	}
}
