/*
 * Mirrors ValidarInvestigadoCadastroNaoArquivoSimRule in the opposite direction. It lists
 * INVESTIGADO entries with TEVE_RELACIONAMENTO = 1 and TEVE_CONTA = 1 whose normalised CPF/CNPJ
 * does not appear among PESSOA rows joined to a TITULARIDADE flagged PESSOA_INVESTIGADA = 1. Each
 * such entry yields one validation error.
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
public class ValidarInvestigadoCadastroSimArquivoNaoRule extends AbstractTitularesRule {
	
	@Override
	public void validar(){

        // Both sides are left-padded to 14 characters by taking the rightmost 14 of fourteen zeros
        // plus the value, so '987' and '00000000000987' match.
        String sql = 
        		 "SELECT CPF_CNPJ_PESSOA"
        		+ " FROM INVESTIGADO"
        		+ " WHERE " 
        		+ "     TEVE_RELACIONAMENTO = 1 "
        		+ "     AND TEVE_CONTA = 1"
        		+ "     AND RIGHT(CONCAT('00000000000000', CPF_CNPJ_PESSOA), 14) NOT IN "
        		+ "     ("
        		+ "        SELECT RIGHT(CONCAT('00000000000000', CPF_CNPJ_PESSOA), 14) "
        		+ "         FROM PESSOA"
        		+ "         INNER JOIN TITULARIDADE"
        		+ "                 ON PESSOA.CODIGO_CHAVE_PESSOA = TITULARIDADE.CODIGO_CHAVE_PESSOA"
        		+ "                 AND PESSOA_INVESTIGADA = 1"
        		+ "      )";

       	try{
           	Connection cn = this.sharedConnection.get();
            Statement stmt = cn.createStatement();
            ResultSet rs = stmt.executeQuery(sql);
            while(rs.next()){
                StringBuilder msg = new StringBuilder();
                msg.append("O CPF_CNPJ ");
                // The CPF/CNPJ is shown as stored in INVESTIGADO, without the padding used for
                // matching.
                msg.append(rs.getString("CPF_CNPJ_PESSOA"));
                msg.append(" cadastrado no atendimento como investigado, não foi encontrado no arquivo TITULARES como PESSOA_INVESTIGADA = 1");
                //O INVESTIGADO VEM DO CADASTRO DO ATENDIMENTO, NÃO DO ARQUIVO,
                //LOGO NÃO HÁ LINHA DO ARQUIVO A INFORMAR
                this.errorReportCmd.report(new ErroValidacao(-1L, nomeArquivo, msg.toString()));
            }
            rs.close();
            stmt.close();
        }catch (SQLException e){
            throw new InfraestruturaException(e);
        }       
	}
}
