/*
 * Reads one row of the atendimento table by case number and copies its columns into an
 * Atendimento, returning null when no row matches. Date columns become strings in
 * day/month/four-digit-year form, and SQL errors are rethrown as InfraestruturaException.
 */
package br.mp.mpf.spea.simba.validador.carga;

import br.mp.mpf.asspa.client.exception.InfraestruturaException;
import br.mp.mpf.pgr.client.jdbc.SharedConnection;
import br.mp.mpf.spea.simba.validador.domain.Atendimento;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.inject.Inject;

import org.springframework.stereotype.Component;

@Component
public class GetAtendimentoCmd {

	@Inject
	private SharedConnection sharedConnection;
	
	
	/**
	 * The statement is prepared anew on each call over the shared connection and closed by
	 * try-with-resources; if several rows share the case number, only the first is mapped.
	 */
	public Atendimento get(String numeroCaso) {
		String sql = "select * from atendimento where numero_caso = ?";
		try (PreparedStatement stmt = sharedConnection.get().prepareStatement(sql)) {
			stmt.setString(1, numeroCaso);
			ResultSet rs = stmt.executeQuery();
			// No match returns null rather than throwing, so callers must check for it.
			if (!rs.next()) {
				rs.close();
				stmt.close();
				return null;
			}
			
			// A new formatter is made per call, producing day, month and four-digit year separated
			// by slashes.
			SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
			Atendimento atendimento = new Atendimento();
			atendimento.setId(rs.getLong("CODIGO_CHAVE_ATENDIMENTO"));
			atendimento.setNumeroCaso(rs.getString("NUMERO_CASO"));
			atendimento.setNumeroBanco(rs.getInt("NUMERO_BANCO"));
			atendimento.setNomeBanco(rs.getString("NOME_BANCO"));
			atendimento.setNomeBancoAtendimento(rs.getString("NOME_BANCO_ATENDIMENTO"));
			// A null date column leaves the matching field unset instead of being formatted;
			// non-date columns are copied as returned.
			Date dataGeracaoArquivo = rs.getDate("DATA_GERACAO_ARQUIVO");
			if (dataGeracaoArquivo != null) atendimento.setDataGeracaoArquivo(sdf.format(dataGeracaoArquivo));
			atendimento.setNomeFuncionarioResponsavel(rs.getString("NOME_FUNC_RESPONSAVEL"));
			atendimento.setTelefoneFuncionarioResponsavel(rs.getString("TELEFONE_FUNC_RESPONSAVEL"));
			atendimento.setEmailFuncionarioResponsavel(rs.getString("EMAIL_FUNC_RESPONSAVEL"));
			Date dataInicioAfastamento = rs.getDate("DATA_INICIO_AFASTAMENTO");
			if (dataInicioAfastamento != null) atendimento.setDataInicioAfastamento(sdf.format(dataInicioAfastamento));
			Date dataFimAfastamento = rs.getDate("DATA_FIM_AFASTAMENTO");
			if (dataFimAfastamento != null) atendimento.setDataFimAfastamento(sdf.format(dataFimAfastamento));
			atendimento.setNumeroCorreioBacen(rs.getString("NUMERO_CORREIO_BACEN"));
			atendimento.setNumeroOficio(rs.getString("NUMERO_OFICIO"));
			Date dataOficio = rs.getDate("DATA_OFICIO");
			if (dataOficio != null) atendimento.setDataOficio(sdf.format(dataOficio));
			atendimento.setNumeroProcesso(rs.getString("NUMERO_PROCESSO"));
			atendimento.setNomeTribunal(rs.getString("NOME_TRIBUNAL"));
			atendimento.setNumeroVara(rs.getString("NUMERO_VARA"));
			atendimento.setNomeMagistrado(rs.getString("NOME_MAGISTRADO"));
			atendimento.setCargoMagistrado(rs.getString("CARGO_MAGISTRADO"));
			atendimento.setDescricaoConteudo(rs.getString("DESCRICAO_CONTEUDO"));
			atendimento.setHashArquivo1(rs.getString("HASH_ARQUIVO_1"));
			atendimento.setHashArquivo2(rs.getString("HASH_ARQUIVO_2"));
			atendimento.setHashArquivo3(rs.getString("HASH_ARQUIVO_3"));
			atendimento.setHashArquivo4(rs.getString("HASH_ARQUIVO_4"));
			atendimento.setHashArquivo5(rs.getString("HASH_ARQUIVO_5"));
			// getLong yields 0 for a SQL NULL, so a missing line count cannot be told apart from
			// zero lines.
			atendimento.setLinhasArquivo1(rs.getLong("LINHAS_ARQUIVO_1"));
			atendimento.setLinhasArquivo2(rs.getLong("LINHAS_ARQUIVO_2"));
			atendimento.setLinhasArquivo3(rs.getLong("LINHAS_ARQUIVO_3"));
			atendimento.setLinhasArquivo4(rs.getLong("LINHAS_ARQUIVO_4"));
			atendimento.setLinhasArquivo5(rs.getLong("LINHAS_ARQUIVO_5"));
			atendimento.setVersaoValidador(rs.getString("VERSAO_VALIDADOR"));
			
			return atendimento;
			
		} catch (SQLException e) {
			throw new InfraestruturaException("Erro ao recuperar dados do atendimento.", e);
		}
	}
}
