/*
 * Reports accounts that have no holder flagged PESSOA_INVESTIGADA = 1 yet carry a
 * MOVIMENTACAO_CONTA other than 3. The query joins AGENCIA, CONTA and every TITULARIDADE row of
 * the account, and the subquery excludes any account with at least one investigated holder. Each
 * returned row becomes one error naming bank, agency, account and account type.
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
public class ValidarMovimentacaoContaInvestigadoNaoRule extends AbstractContaRule {
	
	@Override
	public void validar(){
		
		// The join through TIT_EXT repeats an account once per holder, so an account with two
		// holders and MOVIMENTACAO_CONTA 1 is reported twice with the same text. A null
		// MOVIMENTACAO_CONTA fails the <> 3 test and is not reported, and an account without any
		// TITULARIDADE row is not returned at all.
		String sql = " SELECT CONTA.LINHA_ARQUIVO,"
					+"       AGENCIA.NUMERO_BANCO,"
					+"       AGENCIA.NUMERO_AGENCIA, "
					+"       CONTA.NUMERO_CONTA,"
					+"       CONTA.TIPO_CONTA" 
					+" FROM AGENCIA INNER JOIN CONTA"
					+" ON AGENCIA.CODIGO_CHAVE_AGENCIA = CONTA.CODIGO_CHAVE_AGENCIA"
					+" INNER JOIN TITULARIDADE TIT_EXT"
					+" ON CONTA.CODIGO_CHAVE_CONTA = TIT_EXT.CODIGO_CHAVE_CONTA"
					+" WHERE "
					+"      MOVIMENTACAO_CONTA <> 3"
					+"      AND CONTA.CODIGO_CHAVE_CONTA NOT IN "
					+"         (" 
					+"             SELECT TITULARIDADE.CODIGO_CHAVE_CONTA" 
					+"              FROM TITULARIDADE"
					+"              WHERE TITULARIDADE.PESSOA_INVESTIGADA = 1" 
					+"         ) "; 

        try{
            Connection cn = this.sharedConnection.get();
            Statement stmt = cn.createStatement();
            ResultSet rs = stmt.executeQuery(sql);
            while(rs.next()){
                int linhaArquivo = rs.getInt("LINHA_ARQUIVO");
                // Bank and agency go through StringUtil.completarZerosEsquerda with widths 3 and
                // 4; account number and type are printed as read.
                String banco = StringUtil.completarZerosEsquerda(rs.getString("NUMERO_BANCO"), 3);
                String agencia = StringUtil.completarZerosEsquerda(rs.getString("NUMERO_AGENCIA"), 4);
                String conta = rs.getString("NUMERO_CONTA");
                String tipoConta = rs.getString("TIPO_CONTA");
                StringBuilder msg = new StringBuilder();
                msg.append("Conta com atributo MOVIMENTACAO_CONTA incorreto. Deve ser 3, pois não é conta de investigado. NUMERO_BANCO: ");
                msg.append(banco);
                msg.append(", NUMERO_AGENCIA: ");
                msg.append(agencia);
                msg.append(", NUMERO_CONTA: ");
                msg.append(conta);
                msg.append(", TIPO_CONTA: ");
                msg.append(tipoConta);
                msg.append(".");
                this.errorReportCmd.report(new ErroValidacao(linhaArquivo, nomeArquivo, msg.toString()));
            }
            rs.close();
            stmt.close();
        }catch (SQLException e){
            throw new InfraestruturaException(e);
        }
	}
}
