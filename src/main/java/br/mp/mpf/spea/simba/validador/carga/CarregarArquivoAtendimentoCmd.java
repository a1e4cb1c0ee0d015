/*
 * Loads one tab-separated key/value file describing a single attendance into one ATENDIMENTO row
 * and returns the key the database gave that row. carregar reads every line into a map keyed by
 * CamposAtendimento, convert turns the map into an Atendimento, setParametros binds it to the
 * INSERT, and a second query by case number fetches the new key before the commit. The connection
 * and both statements are created once in the constructor and reused by every call on the
 * instance. Because the enum's ordinals double as JDBC parameter indexes, its order must follow
 * the INSERT column list.
 */
package br.mp.mpf.spea.simba.validador.carga;

import br.mp.mpf.asspa.client.Arquivo;
import br.mp.mpf.asspa.client.exception.InfraestruturaException;
import br.mp.mpf.pgr.client.jdbc.SharedConnection;
import br.mp.mpf.spea.simba.validador.domain.Atendimento;
import br.mp.mpf.spea.simba.validador.util.Util;

import com.google.common.base.Stopwatch;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.ParseException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * Prototype scope gives each injection point its own instance, and so its own pair of prepared
 * statements, over the connection that SharedConnection returns.
 */
@Component
@Scope("prototype")
public class CarregarArquivoAtendimentoCmd implements HasCargaInfo {
	private static final Logger log = LoggerFactory.getLogger(CarregarArquivoAtendimentoCmd.class);

	/**
	 * Ordinals are used directly as 1-based JDBC parameter indexes, so CAMPO_NAO_UTILIZADO fills
	 * slot 0 and NUMERO_CASO becomes 1. The names must match the keys in the input file exactly,
	 * because valueOf looks them up. The HASH_ARQUIVO_* and LINHAS_ARQUIVO_* keys are accepted
	 * when read but are never copied into the Atendimento.
	 */
	public enum CamposAtendimento {
		CAMPO_NAO_UTILIZADO,
		NUMERO_CASO,
		NUMERO_BANCO,
		NOME_BANCO,
		NOME_BANCO_ATENDIMENTO,
		DATA_GERACAO_ARQUIVO,
		NOME_FUNC_RESPONSAVEL,
		TELEFONE_FUNC_RESPONSAVEL,
		EMAIL_FUNC_RESPONSAVEL,
		DATA_INICIO_AFASTAMENTO,
		DATA_FIM_AFASTAMENTO,
		NUMERO_CORREIO_BACEN,
		NUMERO_OFICIO,
		DATA_OFICIO,
		NUMERO_PROCESSO,
		NOME_TRIBUNAL,
		NUMERO_VARA,
		NOME_MAGISTRADO,
		CARGO_MAGISTRADO,
		DESCRICAO_CONTEUDO,
		HASH_ARQUIVO_1,
		HASH_ARQUIVO_2,
		HASH_ARQUIVO_3,
		HASH_ARQUIVO_4,
		HASH_ARQUIVO_5,
		LINHAS_ARQUIVO_1,
		LINHAS_ARQUIVO_2,
		LINHAS_ARQUIVO_3,
		LINHAS_ARQUIVO_4,
		LINHAS_ARQUIVO_5,
		VERSAO_VALIDADOR
	}

	/**
	 * Auto-commit is turned off in the constructor, so the insert stays invisible to other
	 * sessions until carregar commits.
	 */
	private final Connection con;

	private final PreparedStatement ps;

	private final PreparedStatement psConsulta;

	/**
	 * Orders by key descending so that, when several rows share a case number, the first row
	 * returned is the one with the highest key.
	 */
	private final String sqlConsultaId = "select CODIGO_CHAVE_ATENDIMENTO from atendimento where numero_caso = ? order by CODIGO_CHAVE_ATENDIMENTO desc";

	private CargaInfo cargaInfo;

	/**
	 * Preparing both statements here means getSql must not depend on instance state set later, and
	 * a failure to prepare makes the bean fail to construct.
	 */
	@Inject
	public CarregarArquivoAtendimentoCmd(SharedConnection sharedConnection) throws SQLException {
		this.con = sharedConnection.get();
		con.setAutoCommit(false);
		ps = con.prepareStatement(getSql());
		psConsulta = con.prepareStatement(sqlConsultaId);
	}

	/**
	 * The insert, the key lookup and the commit all run on the shared connection, in that order.
	 * Any exception thrown before con.commit leaves the insert uncommitted in this method. I/O
	 * failures are wrapped in InfraestruturaException, and SQL and date-parsing failures propagate
	 * unchanged.
	 */
	public long carregar(File file, long idEntrega, File arquivoHash) throws SQLException, ParseException {
		log.debug("Iniciando carga. Entrega: {} Tamanho: {} Arquivo: {}", idEntrega, file.length(), file);
		Stopwatch cargaStopwatch = Stopwatch.createStarted();
		BufferedReader reader = null;
		try {
			// FileReader decodes with the platform default charset.
			reader = new BufferedReader(new FileReader(file));
			String linha;
			int numeroLinha = 0;
			Object[] valoresLog = new Object[3];
			Map<CamposAtendimento, String> map = new HashMap<>(30);
			while ((linha = reader.readLine()) != null) {
				numeroLinha++;
				// The lookahead split cuts before each tab and keeps the tab, so
				// "NUMERO_BANCO\t001" gives ["NUMERO_BANCO", "\t001"], and trim removes it. A line
				// with no tab yields a single element and dados[1] throws. For a line with extra
				// tabs, only the text up to the second tab is kept.
				String[] dados = linha.split("(?=\t)");
				// An unknown key throws IllegalArgumentException from valueOf and aborts the load.
				// A repeated key overwrites the earlier value.
				map.put(CamposAtendimento.valueOf(dados[0].trim()), dados[1].trim());
			}
			Atendimento atendimento = convert(idEntrega, map, hash(arquivoHash));
			setParametros(atendimento);
			ps.executeUpdate();
			// Case numbers are not unique per row, so the key is recovered with a separate query
			// rather than from the INSERT itself. The query runs in the same uncommitted
			// transaction, so it sees the row just inserted.
			psConsulta.setString(1, atendimento.getNumeroCaso());
			ResultSet rs = psConsulta.executeQuery();
			long idAtendimento = -1;
			if(rs.next()) {
				idAtendimento = rs.getLong(1);
			}
			rs.close();
			// -1 is the sentinel for "no row found". In that case the exception fires before
			// con.commit, so nothing from this call is committed here.
			if (idAtendimento == -1) {
				throw new InfraestruturaException("Erro ao recuperar id do atendimento.");
			}
			log.debug("Commit no banco de dados");
			con.commit();
			cargaStopwatch.stop();
			valoresLog[0] = cargaStopwatch.elapsed(TimeUnit.MILLISECONDS);
			valoresLog[1] = numeroLinha;
			// Converts milliseconds to lines per second. For example, 30 lines in 15 ms gives 30 /
			// 15 × 1000 = 2000. A 0 ms run yields Infinity (or NaN for an empty file) in double
			// arithmetic.
			valoresLog[2] = (double) numeroLinha / (long) valoresLog[0] * 1000;
			log.debug("Fim da carga. Tempo: {} ms Linhas: {}, Linhas/seg: {}", valoresLog);
			return idAtendimento;
		} catch (FileNotFoundException e) {
			throw new InfraestruturaException(e);
		} catch (IOException e) {
			throw new InfraestruturaException(e);
		} finally {
			// Closing happens whether or not the load succeeded. A failure to close is only
			// logged, so it cannot mask the exception or return value from the try block.
			try {
				if (reader != null) {
					reader.close();
				}
			} catch (IOException e) {
				log.warn("Erro ao tentar fechar o reader " + reader + " no arquivo " + file, e);
			}
		}
	}

	/**
	 * Asks the Arquivo wrapper for its HASH entry and closes it before returning the value.
	 */
	private String hash(File arquivoHash) {
		Arquivo arqHash = new Arquivo(arquivoHash.getAbsolutePath());
		String hash = arqHash.getConfig("HASH");
		arqHash.fecha();
		return hash;
	}

	/**
	 * The column order here must match the ordinals of CamposAtendimento one-for-one up to
	 * DESCRICAO_CONTEUDO (19), because setParametros binds by ordinal.
	 */
	private String getSql() {
		String sql = "INSERT INTO ATENDIMENTO ( " +
				"NUMERO_CASO, " +
				"NUMERO_BANCO, " +
				"NOME_BANCO, " +
				"NOME_BANCO_ATENDIMENTO, " +
				"DATA_GERACAO_ARQUIVO, " +
				"NOME_FUNC_RESPONSAVEL, " +
				"TELEFONE_FUNC_RESPONSAVEL, " +
				"EMAIL_FUNC_RESPONSAVEL, " +
				"DATA_INICIO_AFASTAMENTO, " +
				"DATA_FIM_AFASTAMENTO, " +
				"NUMERO_CORREIO_BACEN, " +
				"NUMERO_OFICIO, " +
				"DATA_OFICIO, " +
				"NUMERO_PROCESSO, " +
				"NOME_TRIBUNAL, " +
				"NUMERO_VARA, " +
				"NOME_MAGISTRADO, " +
				"CARGO_MAGISTRADO, " +
				"DESCRICAO_CONTEUDO, " +
				"VERSAO_VALIDADOR " +
				") VALUES (" +
				"?, " + // NUMERO_CASO 1
				"?, " + // NUMERO_BANCO 2
				"?, " + // NOME_BANCO 3
				"?, " + // NOME_BANCO_ATENDIMENTO 4
				"?, " + // DATA_GERACAO_ARQUIVO 5
				"?, " + // NOME_FUNC_RESPONSAVEL 6
				"?, " + // TELEFONE_FUNC_RESPONSAVEL 7
				"?, " + // EMAIL_FUNC_RESPONSAVEL 8
				"?, " + // DATA_INICIO_AFASTAMENTO 9
				"?, " + // DATA_FIM_AFASTAMENTO 10
				"?, " + // NUMERO_CORREIO_BACEN 11
				"?, " + // NUMERO_OFICIO 12
				"?, " + // DATA_OFICIO 13
				"?, " + // NUMERO_PROCESSO 14
				"?, " + // NOME_TRIBUNAL 15
				"?, " + // NUMERO_VARA 16
				"?, " + // NOME_MAGISTRADO 17
				"?, " + // CARGO_MAGISTRADO 18
				"?, " + // DESCRICAO_CONTEUDO 19
				"?" +   // VERSAO_VALIDADOR 20
				")";
		return sql;
	}

	/**
	 * Date fields go through Util.getDateAtendimento, which can throw ParseException. Swapping two
	 * enum constants would silently bind values to the wrong columns.
	 */
	private void setParametros(Atendimento atendimento) throws SQLException, ParseException {
		ps.setString(CamposAtendimento.NUMERO_CASO.ordinal(), atendimento.getNumeroCaso());
		ps.setInt(CamposAtendimento.NUMERO_BANCO.ordinal(), atendimento.getNumeroBanco());
		ps.setString(CamposAtendimento.NOME_BANCO.ordinal(), atendimento.getNomeBanco());
		ps.setString(CamposAtendimento.NOME_BANCO_ATENDIMENTO.ordinal(), atendimento.getNomeBancoAtendimento());
		ps.setDate(CamposAtendimento.DATA_GERACAO_ARQUIVO.ordinal(), Util.getDateAtendimento(atendimento.getDataGeracaoArquivo()));
		ps.setString(CamposAtendimento.NOME_FUNC_RESPONSAVEL.ordinal(), atendimento.getNomeFuncionarioResponsavel());
		ps.setString(CamposAtendimento.TELEFONE_FUNC_RESPONSAVEL.ordinal(), atendimento.getTelefoneFuncionarioResponsavel());
		ps.setString(CamposAtendimento.EMAIL_FUNC_RESPONSAVEL.ordinal(), atendimento.getEmailFuncionarioResponsavel());
		ps.setDate(CamposAtendimento.DATA_INICIO_AFASTAMENTO.ordinal(), Util.getDateAtendimento(atendimento.getDataInicioAfastamento()));
		ps.setDate(CamposAtendimento.DATA_FIM_AFASTAMENTO.ordinal(), Util.getDateAtendimento(atendimento.getDataFimAfastamento()));
		ps.setString(CamposAtendimento.NUMERO_CORREIO_BACEN.ordinal(), atendimento.getNumeroCorreioBacen());
		ps.setString(CamposAtendimento.NUMERO_OFICIO.ordinal(), atendimento.getNumeroOficio());
		ps.setDate(CamposAtendimento.DATA_OFICIO.ordinal(), Util.getDateAtendimento(atendimento.getDataOficio()));
		ps.setString(CamposAtendimento.NUMERO_PROCESSO.ordinal(), atendimento.getNumeroProcesso());
		ps.setString(CamposAtendimento.NOME_TRIBUNAL.ordinal(), atendimento.getNomeTribunal());
		ps.setString(CamposAtendimento.NUMERO_VARA.ordinal(), atendimento.getNumeroVara());
		ps.setString(CamposAtendimento.NOME_MAGISTRADO.ordinal(), atendimento.getNomeMagistrado());
		ps.setString(CamposAtendimento.CARGO_MAGISTRADO.ordinal(), atendimento.getCargoMagistrado());
		ps.setString(CamposAtendimento.DESCRICAO_CONTEUDO.ordinal(), atendimento.getDescricaoConteudo());
		// VERSAO_VALIDADOR is the 20th parameter, right after DESCRICAO_CONTEUDO
		ps.setString(CamposAtendimento.DESCRICAO_CONTEUDO.ordinal() + 1, atendimento.getVersaoValidador());
	}

	/**
	 * Only keys present in the map are copied, so fields missing from the file keep whatever the
	 * new Atendimento starts with.
	 */
	private Atendimento convert(long idEntrega, Map<CamposAtendimento, String> map, String hash) {
		Atendimento atendimento = new Atendimento();
		if (map.containsKey(CamposAtendimento.NUMERO_CASO)) {
			String numeroCaso = map.get(CamposAtendimento.NUMERO_CASO);
			// Expects at least four dash-separated parts. For example, "PC-01-123-4" gives
			// computer "PC-01", case "123" and check digit "4". Fewer parts throw
			// ArrayIndexOutOfBoundsException.
			String[] split = numeroCaso.split("-");
			atendimento.setNumeroCaso(split[2]);
			atendimento.setDigitoVerificadorCaso(split[3]);
			atendimento.setNomeComputador(split[0] + "-" + split[1]);
		}
		if (map.containsKey(CamposAtendimento.NUMERO_BANCO)) {
			// A non-numeric bank number throws NumberFormatException here, before anything reaches
			// the database.
			atendimento.setNumeroBanco(new Integer(map.get(CamposAtendimento.NUMERO_BANCO)));
		}
		if (map.containsKey(CamposAtendimento.NOME_BANCO)) {
			atendimento.setNomeBanco(map.get(CamposAtendimento.NOME_BANCO));
		}
		if (map.containsKey(CamposAtendimento.NOME_BANCO_ATENDIMENTO)) {
			atendimento.setNomeBancoAtendimento(map.get(CamposAtendimento.NOME_BANCO_ATENDIMENTO));
		}
		if (map.containsKey(CamposAtendimento.DATA_GERACAO_ARQUIVO)) {
			atendimento.setDataGeracaoArquivo(map.get(CamposAtendimento.DATA_GERACAO_ARQUIVO));
		}
		if (map.containsKey(CamposAtendimento.NOME_FUNC_RESPONSAVEL)) {
			atendimento.setNomeFuncionarioResponsavel(map.get(CamposAtendimento.NOME_FUNC_RESPONSAVEL));
		}
		if (map.containsKey(CamposAtendimento.TELEFONE_FUNC_RESPONSAVEL)) {
			atendimento.setTelefoneFuncionarioResponsavel(map.get(CamposAtendimento.TELEFONE_FUNC_RESPONSAVEL));
		}
		if (map.containsKey(CamposAtendimento.EMAIL_FUNC_RESPONSAVEL)) {
			atendimento.setEmailFuncionarioResponsavel(map.get(CamposAtendimento.EMAIL_FUNC_RESPONSAVEL));
		}
		if (map.containsKey(CamposAtendimento.NUMERO_CORREIO_BACEN)) {
			atendimento.setNumeroCorreioBacen(map.get(CamposAtendimento.NUMERO_CORREIO_BACEN));
		}
		if (map.containsKey(CamposAtendimento.NUMERO_OFICIO)) {
			atendimento.setNumeroOficio(map.get(CamposAtendimento.NUMERO_OFICIO));
		}
		if (map.containsKey(CamposAtendimento.DATA_OFICIO)) {
			atendimento.setDataOficio(map.get(CamposAtendimento.DATA_OFICIO));
		}
		if (map.containsKey(CamposAtendimento.NUMERO_PROCESSO)) {
			atendimento.setNumeroProcesso(map.get(CamposAtendimento.NUMERO_PROCESSO));
		}
		if (map.containsKey(CamposAtendimento.NOME_TRIBUNAL)) {
			atendimento.setNomeTribunal(map.get(CamposAtendimento.NOME_TRIBUNAL));
		}
		if (map.containsKey(CamposAtendimento.NUMERO_VARA)) {
			atendimento.setNumeroVara(map.get(CamposAtendimento.NUMERO_VARA));
		}
		if (map.containsKey(CamposAtendimento.NOME_MAGISTRADO)) {
			atendimento.setNomeMagistrado(map.get(CamposAtendimento.NOME_MAGISTRADO));
		}
		if (map.containsKey(CamposAtendimento.CARGO_MAGISTRADO)) {
			atendimento.setCargoMagistrado(map.get(CamposAtendimento.CARGO_MAGISTRADO));
		}
		if (map.containsKey(CamposAtendimento.DATA_INICIO_AFASTAMENTO)) {
			atendimento.setDataInicioAfastamento(map.get(CamposAtendimento.DATA_INICIO_AFASTAMENTO));
		}
		if (map.containsKey(CamposAtendimento.DATA_FIM_AFASTAMENTO)) {
			atendimento.setDataFimAfastamento(map.get(CamposAtendimento.DATA_FIM_AFASTAMENTO));
		}
		if (map.containsKey(CamposAtendimento.DESCRICAO_CONTEUDO)) {
			atendimento.setDescricaoConteudo(map.get(CamposAtendimento.DESCRICAO_CONTEUDO));
		}
		if (map.containsKey(CamposAtendimento.VERSAO_VALIDADOR)) {
			atendimento.setVersaoValidador(map.get(CamposAtendimento.VERSAO_VALIDADOR));
		}
		return atendimento;
	}


	/**
	 * Stored only so the HasCargaInfo contract can pass load metadata around; nothing else in this
	 * class reads it.
	 */
	@Override
	public CargaInfo getCargaInfo() {
		return cargaInfo;
	}

	@Override
	public void setCargaInfo(CargaInfo cargaInfo) {
		this.cargaInfo = cargaInfo;
	}
}
