/*
 * Reports accounts that have a holder flagged PESSOA_INVESTIGADA = 1 but whose MOVIMENTACAO_CONTA
 * is neither 1 nor 2. AGENCIA is joined to CONTA and to each TITULARIDADE row, and each qualifying
 * row becomes one validation error naming bank, agency, account and account type.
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
public class ValidarMovimentacaoContaInvestigadoSimRule extends AbstractContaRule {
	
	@Override
	public void validar(){
		
		// The filter works per holder row: an account with two investigated holders and
		// MOVIMENTACAO_CONTA 3 produces two identical errors, while an account with value 1
		// produces none. A null MOVIMENTACAO_CONTA makes NOT IN unknown, so such accounts are not
		// reported.
		String sql = "SELECT CONTA.LINHA_ARQUIVO,"
					+"       AGENCIA.NUMERO_BANCO,"
					+"       AGENCIA.NUMERO_AGENCIA,"
					+"       CONTA.NUMERO_CONTA,"
					+"      CONTA.TIPO_CONTA,"
					+"      CONTA.MOVIMENTACAO_CONTA"
					+" FROM AGENCIA INNER JOIN CONTA "
					+" ON AGENCIA.CODIGO_CHAVE_AGENCIA = CONTA.CODIGO_CHAVE_AGENCIA "
					+" INNER JOIN TITULARIDADE TIT_EXT "
					+" ON CONTA.CODIGO_CHAVE_CONTA = TIT_EXT.CODIGO_CHAVE_CONTA"
					+" WHERE "
					+"        TIT_EXT.PESSOA_INVESTIGADA = 1"
					+"    AND CONTA.MOVIMENTACAO_CONTA NOT IN (1, 2)";

        try{
            Connection cn = this.sharedConnection.get();
            Statement stmt = cn.createStatement();
            ResultSet rs = stmt.executeQuery(sql);
            while(rs.next()){
                int linhaArquivo = rs.getInt("LINHA_ARQUIVO");
                // Widths 3 and 4 are passed to StringUtil.completarZerosEsquerda for bank and
                // agency, giving the same message format as
                // ValidarMovimentacaoContaInvestigadoNaoRule.
                String banco = StringUtil.completarZerosEsquerda(rs.getString("NUMERO_BANCO"), 3);
                String agencia = StringUtil.completarZerosEsquerda(rs.getString("NUMERO_AGENCIA"), 4);
                String conta = rs.getString("NUMERO_CONTA");
                String tipoConta = rs.getString("TIPO_CONTA");
                StringBuilder msg = new StringBuilder();
                msg.append("Conta com atributo MOVIMENTACAO_CONTA incorreto. Deve ser 1 ou 2, pois é um investigado. NUMERO_BANCO: ");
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
            // SQL failures surface as InfraestruturaException and end the rule rather than adding
            // a validation error.
            throw new InfraestruturaException(e);
        }
	}
}
