package br.mp.mpf.spea.simba.validador.rules;

import br.mp.mpf.asspa.client.exception.InfraestruturaException;
import br.mp.mpf.pgr.client.error.ErroValidacao;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import org.springframework.stereotype.Component;

/**
 * Covers types 117, 120, 209 and 213 with no date or value threshold and no non-account-holder
 * exemption, but does not require NOME_PESSOA_OD.
 */
@Component
public class ValidarIdentificacaoTedDocTransfEleitoralRule extends AbstractOrigemDestinoRule {
	
	/**
	 * A row is reported when CPF/CNPJ, bank, agency or account is null, or when bank, agency or
	 * account holds only zeros. For example, account '000000' equals REPEAT('0', 6).
	 */
	public void validar(){
		
		/**
		 * Em transferência no mesmo banco ou interbancária (TED/DOC), a identificação
		 * do depositante/favorecido é obrigatória nos campos
		 * e feita corretamente (!= 0): CPF_CNPJ_OD, NUMERO_BANCO_OD, NUMERO_AGENCIA_OD, NUMERO_CONTA_OD
		 * 
		 * Tipos de lançamentos citados na lista: 120, 209, 117 e 213
		 */
		
        String sql = 
        		"  SELECT OD.LINHA_ARQUIVO,"+
        		"        EXTRATO.LINHA_ARQUIVO,"+
        		"        EXTRATO.DESCRICAO_LANCAMENTO,"+
        		"        EXTRATO.TIPO_LANCAMENTO"+
        		" FROM ORIGEM_DESTINO OD INNER JOIN EXTRATO ON EXTRATO.CODIGO_CHAVE_EXTRATO = OD.CODIGO_CHAVE_EXTRATO"+
        		" WHERE "+
        		"     EXTRATO.TIPO_LANCAMENTO IN (117, 120, 209, 213)"+
        		"     AND (  "+
        		"        OD.CPF_CNPJ_PESSOA_OD IS NULL "+
        		"         OR OD.NUMERO_BANCO_OD IS NULL "+
        		"         OR OD.NUMERO_AGENCIA_OD IS NULL "+
        		"         OR OD.NUMERO_CONTA_OD IS NULL "+
        		"         OR OD.NUMERO_BANCO_OD = REPEAT('0', LENGTH(CONCAT(OD.NUMERO_BANCO_OD, '')))"+
        		"         OR OD.NUMERO_AGENCIA_OD = REPEAT('0', LENGTH(CONCAT(OD.NUMERO_AGENCIA_OD, '')))"+
        		"         OR OD.NUMERO_CONTA_OD = REPEAT('0', LENGTH(CONCAT(OD.NUMERO_CONTA_OD, '')))"+
        		"      )";

        try{
            Connection cn = this.sharedConnection.get();
            Statement stmt = cn.createStatement();
            ResultSet rs = stmt.executeQuery(sql);
            while(rs.next()){
                // The first LINHA_ARQUIVO in the select list is OD's, so the reported line is the
                // ORIGEM_DESTINO row.
                int linhaArquivo = rs.getInt("LINHA_ARQUIVO");
                StringBuilder msg = new StringBuilder();
                msg.append("É OBRIGATÓRIA a identicação do depositante/favorecido de transferências no mesmo banco ou ");
                msg.append("transferências interbancárias (TED/DOC) nos campos CPF_CNPJ_OD, NUMERO_BANCO_OD, ");
                msg.append("NUMERO_AGENCIA_OD e NUMERO_CONTA_OD.");
                this.errorReportCmd.report(new ErroValidacao(linhaArquivo, nomeArquivo, msg.toString()));
            }
            rs.close();
            stmt.close();
        }catch (SQLException e){
            // SQL failures abort the rule rather than appearing as validation errors.
            throw new InfraestruturaException(e);
        }
		
	}

}
