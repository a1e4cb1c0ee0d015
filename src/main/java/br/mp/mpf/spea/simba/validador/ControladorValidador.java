/*
 * Runs the validation workflow for one case, using the injected Context for the case number and
 * folders and BancoHSQLDB for all SQL. Callers check that the expected text files exist, validate
 * each file by its numeric code, and store file hashes. gerarArquivoEnvio then re-hashes the files
 * against the stored values, writes the attendance and investigated files, and zips the text
 * folder into the send folder. Queries are built as SQL strings from Mapa's table and column name
 * arrays, and every read calls desconectar afterwards, whether it succeeds or fails.
 */
package br.mp.mpf.spea.simba.validador;

import DAO.BancoHSQLDB;
import DAO.Mapa;

import br.mp.mpf.asspa.client.Arquivo;
import br.mp.mpf.asspa.client.Util;
import br.mp.mpf.asspa.client.exception.InfraestruturaException;
import br.mp.mpf.asspa.client.exception.NegocioException;
import br.mp.mpf.pgr.client.Configurador;
import br.mp.mpf.pgr.client.Context;
import br.mp.mpf.pgr.client.Controlador;
import br.mp.mpf.pgr.client.jdbc.ConnectionProvider;
import br.mp.mpf.spea.simba.validador.validacao.ValidarAtendimento;

import java.io.BufferedOutputStream;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.inject.Inject;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOCase;
import org.apache.commons.io.filefilter.FalseFileFilter;
import org.apache.commons.io.filefilter.SuffixFileFilter;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

import telas.frmSelecionaDiretorio;

@Component
public class ControladorValidador extends Controlador {

	private static final Logger log = LoggerFactory.getLogger(ControladorValidador.class);

	@Inject
	private ValidarAtendimento validarAtendimento;

	@Inject
	protected Context context;

	@Inject
	protected ConnectionProvider connectionProvider;

	@Inject
	protected BancoHSQLDB banco;

	@Inject
	protected Configurador configurador;

	/**
	 * Checks that a connection can be obtained from the provider and closed again; returns false,
	 * after logging, if either step throws SQLException.
	 */
	public boolean criarHSQLDBAtendimento() {
		boolean ok = false;
		try {
			Connection cn = connectionProvider.get();
			cn.close();
			ok = true;
		} catch (SQLException e) {
			log.error("Erro ao criar banco HSQLDB.", e);
		}
		return ok;
	}

	/**
	 * Matches names by upper-casing both sides, so "abc.TXT" matches "ABC.txt"; an empty
	 * collection gives false.
	 */
	protected boolean findFile(Collection<File> files, String nomeArquivo) {
		for (File file : files) {
			if (file.getName().toUpperCase().equals(nomeArquivo.toUpperCase()))
				return true;
		}
		return false;
	}

	/**
	 * Returns true only if every file numCaso_<name>.txt exists for table names 1 onward. It adds
	 * one view message per missing file, so all gaps are reported instead of stopping at the
	 * first.
	 */
	public boolean verExistenciaArquivos(File pastaArquivosValidacao, String numCaso, frmSelecionaDiretorio.View view) {

		// Lista os arquivos desta pasta, ignorando os diretorios
		log.debug("Listando arquivos da pasta de validação...");
		// This listing only feeds the debug log; File.listFiles returns null when the path is not
		// a directory.
		File listFiles[] = pastaArquivosValidacao.listFiles();
		for (File file : listFiles) {
			if (!file.isDirectory())
				log.debug("Arquivo: {}", file.getAbsolutePath());
		}

		// ignora diretorios
		Collection<File> files = FileUtils.listFiles(
		      pastaArquivosValidacao,
		      new SuffixFileFilter(".txt", IOCase.INSENSITIVE),
		      FalseFileFilter.INSTANCE);

		// Index 0 is skipped because gerarArquivoAtendimento writes that file itself; it is not an
		// input.
		String[] nomesTabelasA = Mapa.getNomesTabelasA();

		boolean retorno = true;
		// desconsidera o indice 0 que é o atendimento
		for (int i = 1; i < nomesTabelasA.length; i++) {
			String tipoArquivo = nomesTabelasA[i];
			String nomeArquivo = numCaso + "_" + tipoArquivo + ".txt";
			File arquivo = new File(pastaArquivosValidacao, nomeArquivo);
			// The exact-path check depends on the file system's case rules, so the fallback scans
			// the .txt listing ignoring case; 12_x.TXT therefore satisfies 12_x.txt.
			if (!arquivo.exists() && !findFile(files, nomeArquivo)) {
				String msg = "Arquivo esperado (" + nomeArquivo + ") não encontrado.";
				log.error(msg);
				view.addMessage(msg);
				retorno = false;
			}
		}

		return retorno;
	}

	/**
	 * True only when the configured version equals the stored one exactly, case included; a null
	 * from the database gives false.
	 */
	public boolean checkVersaoSistemaBanco() {
		String versaoSistemaBanco = getVersaoSistemaBanco();
		return configurador.getVersao().equals(versaoSistemaBanco);
	}

	/**
	 * DAO
	 * @return
	 */
	public String getVersaoSistemaBanco() {
		return banco.getVersaoSistema();
	}

	/**
	 * Codes 1 to 5 each dispatch to one ValidarAtendimento method, which reports to the view; any
	 * other code, including 0, counts as valid.
	 */
	public boolean validarConteudo(int codigoArquivoA, frmSelecionaDiretorio.View view) {
		switch (codigoArquivoA) {
			case 1:
				return validarAtendimento.validarArquivoAgencia(view);
			case 2:
				return validarAtendimento.validarArquivoConta(view);
			case 3:
				return validarAtendimento.validarArquivoTitularidade(view);
			case 4:
				return validarAtendimento.validarArquivoExtrato(view);
			case 5:
				return validarAtendimento.validarArquivoOrigemDestino(view);
			default:
				break;
		}
		return true;
	}

	/**
	 * DAO
	 * @param codArquivo
	 * @param sHash
	 */
	public void gravarHashArquivo(int codArquivo, String sHash) {
		// Stores the hash that confereHashArquivos later compares with a freshly computed one
		// before packaging.
		banco.gravarHashArquivo(codArquivo, sHash);
	}

	/**
	 * Inicia fonte lógica para gerar arquivo de caso e zip
	 * @return
	 */
	public boolean gerarArquivoEnvio() {
		boolean bRet = false;
		// Order matters because of short-circuiting: nothing is rewritten or zipped unless all
		// five stored hashes still match, and the zip is skipped if either generated file fails.
		if (confereHashArquivos()
		      && gerarArquivoAtendimento()
		      && gerarArquivoInvestigado()) {
			Arquivo pastaArqTxt = new Arquivo(context.getPastaArqTxt());
			String nomeArqZip = Util.tiraBarra(context.getNumeroCaso()) + ".zip";
			// The zip is named from the case number passed through Util.tiraBarra, plus ".zip",
			// and is written into the send folder.
			bRet = pastaArqTxt.zipArquivos(context.getPastaEnvio().getAbsolutePath(), nomeArqZip);
		}
		return bRet;
	}

	/**
	 * confere se os arquivos foram alterados
	 * @return
	 */
	protected boolean confereHashArquivos() {
		//confere se os hash tem o mesmo valor do gravado no banco
		boolean bRet = true;

		// Row n-1 of the result holds HASH_ARQUIVO_n, because getAtendimento returns columns in
		// the order they are selected.
		String[] sCampos = {
		      "HASH_ARQUIVO_1",
		      "HASH_ARQUIVO_2",
		      "HASH_ARQUIVO_3",
		      "HASH_ARQUIVO_4",
		      "HASH_ARQUIVO_5"
		};
		String[][] sRet = getAtendimento(sCampos);
		for (int codArquivoA = 1; codArquivoA <= 5; codArquivoA++) {
			File pastaArqTxt = context.getPastaArqTxt();
			// File n is <case>_<table name n>.txt; with case 7 and name X at index 2, the file is
			// 7_X.txt.
			File arquivo = new File(pastaArqTxt, context.getNumeroCaso() + "_" + Mapa.getNomesTabelasA()[codArquivoA] + ".txt");
			String hashArquivo = gerarHashArquivo(arquivo);
			// A null result (no attendance row) or any hash mismatch, compared ignoring case,
			// returns false at the first bad file.
			if (sRet == null || !sRet[codArquivoA - 1][1].equalsIgnoreCase(hashArquivo)) {
				bRet = false;
				log.error("O arquivo {} não está íntegro, favor reiniciar validação.", arquivo.getAbsolutePath());
				return bRet;
			}
		}

		return bRet;
	}

	public boolean gerarArquivoAtendimento() {
		boolean bRet = false;
		// Gera o arquivo de atendimento
		String[] sCampos = {
		      "NUMERO_CASO",
		      "NUMERO_BANCO",
		      "NOME_BANCO",
		      "NOME_BANCO_ATENDIMENTO",
		      "DATA_GERACAO_ARQUIVO",
		      "NOME_FUNC_RESPONSAVEL",
		      "TELEFONE_FUNC_RESPONSAVEL",
		      "EMAIL_FUNC_RESPONSAVEL",
		      "NUMERO_CORREIO_BACEN",
		      "NUMERO_OFICIO",
		      "DATA_OFICIO",
		      "NUMERO_PROCESSO",
		      "NOME_TRIBUNAL",
		      "NUMERO_VARA",
		      "NOME_MAGISTRADO",
		      "CARGO_MAGISTRADO",
		      "DATA_INICIO_AFASTAMENTO",
		      "DATA_FIM_AFASTAMENTO",
		      "HASH_ARQUIVO_1",
		      "HASH_ARQUIVO_2",
		      "HASH_ARQUIVO_3",
		      "HASH_ARQUIVO_4",
		      "HASH_ARQUIVO_5",
		      "LINHAS_ARQUIVO_1",
		      "LINHAS_ARQUIVO_2",
		      "LINHAS_ARQUIVO_3",
		      "LINHAS_ARQUIVO_4",
		      "LINHAS_ARQUIVO_5",
		      "DESCRICAO_CONTEUDO",
		      "VERSAO_VALIDADOR"
		};
		// A null result means no row for the case or a query error; getAtendimento has already
		// logged either one.
		String[][] sRet = getAtendimento(sCampos);
		if (sRet != null) {
			try {
				// Index 0 names the attendance file, written into the same text folder as the five
				// data files so the zip includes it.
				File arquivoAtendimento = new File(context.getPastaArqTxt(), context.getNumeroCaso() + "_" + Mapa.getNomesTabelasA()[0] + ".txt");
				gerarArquivoTabular(sRet, arquivoAtendimento);
				bRet = true;
			} catch (Exception e) {
				log.error("Erro ao gerar arquivo tabular de atendimento. Caso: " + context.getNumeroCaso(), e);
				bRet = false;
			}
		} else {
			log.error("Erro ao gerar arquivo tabular de atendimento. Caso: " + context.getNumeroCaso());
			bRet = false;
		}

		return bRet;
	}

	/**
	 * Cria um arquivo de atendimento tabular.
	 *
	 * @param valores Array contendo pares chave-valor
	 * @param arquivo Caminho do arquivo que será criado
	 */
	protected void gerarArquivoTabular(String[][] valores, File arquivo) {

		// Any old file is deleted first so stale lines never remain; if the delete fails, nothing
		// is written.
		if (arquivo.exists()) {
			if (!arquivo.delete()) {
				throw new NegocioException("Erro ao apagar aquivo de atendimento da pasta de envio.");
			}
		} else {
			// certifica se o diretório existe
			arquivo.getParentFile().mkdirs();
		}

		try {
			arquivo.createNewFile();

			BufferedWriter out = null;
			try {
				OutputStream outputStream = new BufferedOutputStream(new FileOutputStream(arquivo));
				// The file is written in ISO-8859-1 with CRLF line endings.
				out = new BufferedWriter(new OutputStreamWriter(outputStream, "ISO-8859-1"));

				for (int i = 0; i < valores.length; i++) {
					String[] chaveValor = valores[i];
					// Each pair becomes key TAB value, so {"NUMERO_CASO","12"} is written as
					// NUMERO_CASO\t12\r\n.
					out.write(chaveValor[0] + "\t" + chaveValor[1] + "\r\n");
				}
			} finally {
				// Closing the outer writer flushes its buffers and closes the file stream
				// underneath.
				if (out != null)
					out.close();
			}
		} catch (IOException e) {
			// IOExceptions from create, write or close are rethrown as InfraestruturaException
			// carrying the file path.
			throw new InfraestruturaException("Erro ao gerar o arquivo tabular: " + arquivo.getAbsolutePath(), e);
		}
	}

	/**
	 * gerar arquivo investigado
	 */
	public boolean gerarArquivoInvestigado() {
		boolean bRet = false;
		// A null list means the query failed; an empty list writes no rows but still returns true.
		ArrayList<String[]> sRetInv = getInvestigado();
		if (sRetInv != null) {
			String[] sCamposInv;
			try {
				File arquivoInvestigado = new File(context.getPastaArqTxt(), context.getNumeroCaso() + "_" + Mapa.getNomesTabelasB()[7] + ".txt");
				// Removes any earlier file before rows are written through Arquivo.
				if (arquivoInvestigado.exists()) {
					arquivoInvestigado.delete();
				} else {
					arquivoInvestigado.createNewFile();
				}
				Arquivo arq = new Arquivo(arquivoInvestigado);
				// Escreve os resultados no arquivo de acordo com a entrada
				for (int i = 0; i < sRetInv.size(); i++) {
					sCamposInv = sRetInv.get(i);
					// Positions 7 and 8 hold dates and are converted in place with the "dmy"
					// format, which changes the arrays inside the list.
					sCamposInv[7] = Util.dataParaForaDoBanco(sCamposInv[7], "dmy");
					sCamposInv[8] = Util.dataParaForaDoBanco(sCamposInv[8], "dmy");
					arq.escreve(sCamposInv, "\t");
				}
				bRet = true;
			} catch (IOException e) {
				log.error("Erro ao gerar arquivo de investigado", e);
			}
		}
		return bRet;
	}

	/**
	 * gera o arquivo de hash do .zip
	 * @return
	 */
	public boolean gerarHashArquivoZIP() {
		// The zip name is derived exactly as in gerarArquivoEnvio, so this expects that zip to be
		// produced first.
		Arquivo pastaCaso = new Arquivo(context.getPastaCaso());
		String nomeArqZip = Util.tiraBarra(context.getNumeroCaso()) + ".zip";
		return pastaCaso.criarArquivoHash("envio", nomeArqZip);
	}

	public String gerarHashArquivo(File arquivo) {
		return new Arquivo(arquivo).obterHashArquivo();
	}

	/**
	 * Joins the field and value lists with Util.arrayParaCSV and appends VERSAO_VALIDADOR with the
	 * configured version in quotes. Both lists must have the same length and order, because
	 * columns and values pair by position.
	 */
	public boolean preencheAtendimento(List<String> camposForm, List<String> dadosForm) {
		String SQL = "INSERT INTO ATENDIMENTO (";
		SQL += Util.arrayParaCSV(camposForm);
		SQL += ", VERSAO_VALIDADOR";
		SQL += " ) VALUES (";
		SQL += Util.arrayParaCSV(dadosForm);
		SQL += ", '" + configurador.getVersao() + "'";
		SQL += ")";
		return banco.executaUpdate(SQL);
	}

	/**
	 * Returns one [column name, value] pair per selected column of the current case's ATENDIMENTO
	 * row, with SQL NULL turned into ""; returns null when no row matches or the query fails.
	 */
	public String[][] getAtendimento(String[] sCampos) {
		String strSQL = "SELECT ";
		// Monta linha para fazer chamada SQL com base nos parâmetros de entrada
		boolean primeiro = true;
		for (int j = 0; j < sCampos.length; j++) {
			if (!primeiro) {
				strSQL += ", ";
			}
			primeiro = false;
			strSQL += sCampos[j];
		}
		// escapa aspas simples do número do caso
		String numeroCaso = context.getNumeroCaso();
		// Doubling the quotes turns O'B into O''B; a null case number becomes the literal 'null'.
		strSQL += " FROM ATENDIMENTO WHERE NUMERO_CASO = '" + (numeroCaso == null ? null : numeroCaso.replace("'", "''")) + "'";

		String[][] sRet = new String[sCampos.length][2]; // Prepara o array com a quantidade de colunas retornadas

		ResultSet result = null;
		try {
			result = banco.executaQuery(strSQL);
			// Only the first matching row is read; the names come from the result metadata in
			// select order.
			if (result.next()) {
				// Necessário recuperar campos e valores.
				for (int i = 1; i <= result.getMetaData().getColumnCount(); i++) {
					sRet[i - 1][0] = result.getMetaData().getColumnName(i);
					String valor = result.getString(i);
					sRet[i - 1][1] = valor == null ? "" : valor;
				}
			} else {
				log.error("Dados do caso não encontrados. Favor excluir e cadastrar novamente.");
				sRet = null;
			}
			// desconectar is called on both the success path and the SQLException path before
			// returning.
			banco.desconectar();
		} catch (SQLException e) {
			log.error("Erro ao recuperar atendimento", e);
			banco.desconectar();
			sRet = null;
		}

		return sRet;
	}

	public boolean preencheInvestigado(List<String> camposForm, List<String> dadosForm) {
		boolean bRet = false;
		// Replaces the caller's field names in place with INVESTIGADO column names from index 1
		// on, so only the list's size matters. The list must support set and may not be longer
		// than the column definition.
		for (int i = 0; i < camposForm.size(); i++) {
			camposForm.set(i, Mapa.getCamposTabelasB()[7][i + 1]);
		}
		// Insere dados do investigado
		String SQL = "INSERT INTO INVESTIGADO (";
		SQL += Util.arrayParaCSV(camposForm);
		SQL += ") VALUES (";
		SQL += Util.arrayParaCSV(dadosForm);
		SQL += ")";
		bRet = banco.executaUpdate(SQL);
		// desconectar is called here only on failure.
		if (!bRet)
			banco.desconectar();
		return bRet;
	}

	public ArrayList<String[]> getInvestigado() {
		// Takes definition columns 1 to 9 and skips index 0, so result positions 7 and 8, the
		// dates converted in gerarArquivoInvestigado, are definition columns 8 and 9.
		String[] sCampos = {
		      Mapa.getCamposTabelasB()[7][1],
		      Mapa.getCamposTabelasB()[7][2],
		      Mapa.getCamposTabelasB()[7][3],
		      Mapa.getCamposTabelasB()[7][4],
		      Mapa.getCamposTabelasB()[7][5],
		      Mapa.getCamposTabelasB()[7][6],
		      Mapa.getCamposTabelasB()[7][7],
		      Mapa.getCamposTabelasB()[7][8],
		      Mapa.getCamposTabelasB()[7][9]
		};

		return getInvestigado(sCampos);
	}

	public void desconectar() {
		banco.desconectar();
	}

	/**
	 * Reads every INVESTIGADO row, with no filter by case, into one array per row in sCampos
	 * order. It returns null on SQLException, so callers can tell a failure from an empty table.
	 */
	public ArrayList<String[]> getInvestigado(String[] sCampos) {
		ArrayList<String[]> sLinhas = new ArrayList<String[]>();

		String strSQL = "SELECT ";
		// Monta linha para fazer chamada SQL com base nos parâmetros de entrada
		boolean primeiro = true;
		for (int j = 0; j < sCampos.length; j++) {
			if (!primeiro) {
				strSQL += ", ";
			}
			primeiro = false;
			strSQL += sCampos[j];
		}

		strSQL += " FROM INVESTIGADO";

		ResultSet result = null;
		try {
			result = banco.executaQuery(strSQL);
			while (result.next()) {
				String[] strColunas = new String[sCampos.length];
				for (int i = 1; i <= sCampos.length; i++) {
					// Unlike getAtendimento, SQL NULL stays a Java null here.
					strColunas[i - 1] = result.getString(i);
				}
				sLinhas.add(strColunas);
			}
			banco.desconectar();

		} catch (SQLException e) {
			log.error("Erro ao recuperar investigados", e);
			banco.desconectar();
			return null;
		}

		return sLinhas;
	}
}
