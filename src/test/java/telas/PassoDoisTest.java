/*
 * Runs Passo 2's background task the way its form does, against copies of the valid file set kept
 * outside the data folder. It reads the outcome from the form's text area and buttons once the
 * task and its connection have finished. Errors are captured through ErrorReportCmd's consumer as
 * "Arquivo: FILE Linha: N - TEXT". Fault cases come from blocks of dados/faltas.txt, each giving
 * edits and exact expected errors, which are then looked up as rows of relatorio.html.
 */
package telas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import br.mp.mpf.asspa.client.Util;
import br.mp.mpf.pgr.client.Context;
import br.mp.mpf.pgr.client.error.ErrorReportCmd;
import br.mp.mpf.pgr.client.jdbc.ConnectionManager;
import br.mp.mpf.pgr.client.jdbc.SharedConnection;
import br.mp.mpf.spea.simba.validador.ControladorValidador;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JButton;
import javax.swing.JTextArea;
import javax.swing.SwingWorker.StateValue;

import org.apache.commons.codec.digest.DigestUtils;
import org.apache.commons.io.FileUtils;
import org.junit.Before;
import org.junit.Test;

/**
 * Passo 2's own background task on a registered case: the valid set ends clean; each fault of
 * dados/faltas.txt is reported with its file and line and listed in the report.
 */
public class PassoDoisTest {

	static final String CASO = "001-MPF-000001-18";

	/**
	 * Splits an error string into file, line and text, so each part can be matched to a report
	 * table row; the line may be negative.
	 */
	private static final Pattern ERRO = Pattern.compile("Arquivo: (.*) Linha: (-?\\d+) - (.*)");

	/** What one run of the task showed. */
	static class Execucao {
		/**
		 * Synchronized because the error consumer may be called on the task's worker thread while
		 * the test thread reads the list.
		 */
		final List<String> erros = Collections.synchronizedList(new ArrayList<>());
		String mensagens;
		boolean continuar;
		boolean verRelatorio;
		frmSelecionaDiretorio form;
	}

	@Before
	public void setUp() throws Exception {
		Aplicacao.limparDados();
		Aplicacao.registrarCaso(CASO);
	}

	/** A copy of the valid set for the case, with the given name prefix. */
	static File pastaValida(String nome, String caso) throws Exception {
		// The copy lives in entrada/<nome> beside dadosValidador, not inside it, so limparDados
		// leaves it alone. It is deleted first so files from an earlier run do not linger.
		File pasta = new File(Aplicacao.dadosValidador().getParentFile(), "entrada/" + nome);
		FileUtils.deleteDirectory(pasta);
		for (File f : new File(PassoDoisTest.class.getResource("/dados/validos").toURI()).listFiles()) {
			// Renames each file for the case: with caso 999-OUTROS-000001-88,
			// 001-MPF-000001-18_EXTRATO.txt becomes 999-OUTROS-000001-88_EXTRATO.txt.
			FileUtils.copyFile(f, new File(pasta, f.getName().replace(CASO, caso)));
		}
		return pasta;
	}

	static Execucao validar(String caso, File pasta) throws Exception {
		Aplicacao.bean(Context.class).setNumeroCaso(caso);
		frmSelecionaDiretorio form = Aplicacao.bean(frmSelecionaDiretorio.class);
		Execucao execucao = new Execucao();
		// The task is an inner class of the form bean, and its Desempenho reports progress to the
		// task itself.
		frmSelecionaDiretorio.TarefaBackground tarefa = form.new TarefaBackground();
		tarefa.getDesempenho().tarefaBackground = tarefa;
		tarefa.setPastaArquivosValidacao(pasta);
		// Each error goes both to the list and to the task's own message display, so the text area
		// still shows it.
		Aplicacao.bean(ErrorReportCmd.class).setMessageConsumer(msg -> {
			execucao.erros.add(msg);
			tarefa.message(msg);
		});
		tarefa.execute();
		// get() waits only for the background work. The loop then also waits for the DONE state
		// and for the connection manager to close, so nothing is read while the task is still
		// finishing.
		tarefa.get();
		while (tarefa.getState() != StateValue.DONE || Aplicacao.bean(ConnectionManager.class).isOpened()) {
			Thread.sleep(20);
		}
		// Flushes the event queue so updates queued for the text area and buttons are applied
		// before they are read.
		Aplicacao.naTela(() -> { });
		execucao.mensagens = Aplicacao.<JTextArea>campo(form, "detalhesTextArea").getText();
		execucao.continuar = Aplicacao.<JButton>campo(form, "continuarButton").isEnabled();
		execucao.verRelatorio = Aplicacao.<JButton>campo(form, "verRelatorioButton").isEnabled();
		execucao.form = form;
		form.dispose();
		return execucao;
	}

	@Test
	public void validacaoLimpaGravaHashesCopiaArquivosEHabilitaContinuar() throws Exception {
		File pasta = pastaValida("validos", CASO);
		Execucao execucao = validar(CASO, pasta);

		assertEquals(Collections.emptyList(), execucao.erros);
		assertTrue(execucao.mensagens, execucao.mensagens.contains("Arquivo ORIGEM_DESTINO: conteúdo validado com êxito.\nFim da verificação."));
		assertTrue(execucao.continuar);
		assertFalse(execucao.verRelatorio);
		assertFalse(new File(Aplicacao.dadosValidador(), CASO + "/relatorio.html").exists());
		String[] nomes = {"AGENCIAS", "CONTAS", "TITULARES", "EXTRATO", "ORIGEM_DESTINO"};
		ResultSet rs = Aplicacao.bean(SharedConnection.class).get().createStatement().executeQuery(
				"SELECT HASH_ARQUIVO_1, HASH_ARQUIVO_2, HASH_ARQUIVO_3, HASH_ARQUIVO_4, HASH_ARQUIVO_5, LINHAS_ARQUIVO_4 FROM ATENDIMENTO");
		assertTrue(rs.next());
		for (int i = 0; i < nomes.length; i++) {
			File arquivo = new File(pasta, CASO + "_" + nomes[i] + ".txt");
			// HASH_ARQUIVO_1 to _5 follow the order of nomes, each the MD5 hex of that file, and
			// each file must also be copied unchanged into <case>/arqtxt.
			assertEquals(DigestUtils.md5Hex(Files.readAllBytes(arquivo.toPath())), rs.getString(i + 1));
			assertTrue(FileUtils.contentEquals(arquivo, new File(Aplicacao.dadosValidador(), CASO + "/arqtxt/" + arquivo.getName())));
		}
		// LINHAS_ARQUIVO_4 belongs to the fourth file, EXTRATO, and counts 3 for the valid set.
		assertEquals(3, rs.getInt(6));
		Aplicacao.bean(ControladorValidador.class).desconectar();
	}

	@Test
	public void arquivoFaltandoENomeadoENadaMaisRoda() throws Exception {
		File pasta = pastaValida("sem-extrato", CASO);
		new File(pasta, CASO + "_EXTRATO.txt").delete();
		Execucao execucao = validar(CASO, pasta);

		// The whole output is the missing file's message and the end line, so no other check ran,
		// and nothing was copied to arqtxt.
		assertEquals("Arquivo esperado (" + CASO + "_EXTRATO.txt) não encontrado.\nFim da verificação.\n", execucao.mensagens);
		assertFalse(execucao.continuar);
		assertFalse(new File(Aplicacao.dadosValidador(), CASO + "/arqtxt").exists());
	}

	@Test
	public void casoGravadoPorOutraVersaoPedeGravarDeNovo() throws Exception {
		// Marks the registered case as written by 4.4.0 and disconnects before the task runs.
		Aplicacao.bean(SharedConnection.class).get().createStatement().executeUpdate("UPDATE SISTEMA SET VERSAO = '4.4.0'");
		Aplicacao.bean(ControladorValidador.class).desconectar();
		File pasta = pastaValida("versao", CASO);
		Execucao[] execucao = new Execucao[1];
		// validar runs on its own thread because it calls invokeAndWait, which cannot be called
		// from the event thread; meanwhile the dialogs helper answers the version dialog.
		List<String> dialogos = Aplicacao.dialogos(() -> {
			try {
				execucao[0] = validar(CASO, pasta);
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		}, null, false);
		assertEquals(1, dialogos.size());
		assertTrue(dialogos.get(0), dialogos.get(0).startsWith("A versão do sistema (4.5.0) é diferente da versão do cadastro de atendimento (4.4.0)."));
		assertFalse(new File(Aplicacao.dadosValidador(), CASO + "/arqtxt").exists());
		assertFalse(execucao[0].continuar);
	}

	@Test
	public void outrosNuncaHabilitaContinuar() throws Exception {
		Aplicacao.registrarCaso("999-OUTROS-000001-88");
		Execucao execucao = validar("999-OUTROS-000001-88", pastaValida("outros", "999-OUTROS-000001-88"));
		assertEquals(Collections.emptyList(), execucao.erros);
		assertTrue(execucao.mensagens.contains("Arquivo ORIGEM_DESTINO: conteúdo validado com êxito."));
		assertFalse(execucao.continuar);
	}

	@Test
	public void eleitoralRodaAsRegrasEleitorais() throws Exception {
		String caso = "004-ELEITORAL-002020-" + Util.get_DV_Atendimento("004-ELEITORAL002020");
		Aplicacao.registrarCaso(caso);
		File pasta = pastaValida("eleitoral", caso);
		Execucao limpa = validar(caso, pasta);
		assertEquals(Collections.emptyList(), limpa.erros);
		assertTrue(limpa.continuar);

		File od = new File(pasta, caso + "_ORIGEM_DESTINO.txt");
		List<String> linhas = Files.readAllLines(od.toPath(), StandardCharsets.UTF_8);
		// On the third line, a field just before 1234 and 67890 changes from 1 to 0, and the rerun
		// must report only that line under the eleitoral rules.
		linhas.set(2, linhas.get(2).replace("\t1\t1234\t67890\t", "\t0\t1234\t67890\t"));
		Files.write(od.toPath(), linhas, StandardCharsets.UTF_8);
		assertEquals(Collections.singletonList("Arquivo: ORIGEM_DESTINO Linha: 3 - É OBRIGATÓRIA a identicação do depositante/favorecido"
				+ " de transferências no mesmo banco ou transferências interbancárias (TED/DOC) nos campos CPF_CNPJ_OD, NUMERO_BANCO_OD,"
				+ " NUMERO_AGENCIA_OD e NUMERO_CONTA_OD."), validar(caso, pasta).erros);
	}

	@Test
	public void faltasDeAgencias() throws Exception {
		verificarFaltas("AG_", "AGENCIAS");
	}

	@Test
	public void faltasDeContas() throws Exception {
		verificarFaltas("CT_", "CONTAS");
	}

	@Test
	public void faltasDeTitulares() throws Exception {
		verificarFaltas("TI_", "TITULARES");
	}

	@Test
	public void faltasDeExtrato() throws Exception {
		verificarFaltas("EX_", "EXTRATO");
	}

	@Test
	public void faltasDeOrigemDestino() throws Exception {
		verificarFaltas("OD_", "ORIGEM_DESTINO");
	}

	private void verificarFaltas(String prefixo, String arquivo) throws Exception {
		Map<String, List<String>> faltas = lerFaltas(prefixo);
		assertFalse(faltas.isEmpty());
		for (Map.Entry<String, List<String>> falta : faltas.entrySet()) {
			File pasta = pastaValida(falta.getKey(), CASO);
			List<String> esperados = new ArrayList<>();
			for (String linha : falta.getValue()) {
				// Lines starting with "= " are expected errors, with {pasta} replaced by the
				// copy's absolute path; any other line is an edit.
				if (linha.startsWith("= ")) {
					esperados.add(linha.substring(2).replace("{pasta}", pasta.getAbsolutePath()));
				} else {
					alterar(pasta, linha);
				}
			}
			Execucao execucao = validar(CASO, pasta);
			// Errors must match in count and order, and any fault must disable continuar and
			// enable the report button.
			assertEquals(falta.getKey(), esperados, execucao.erros);
			assertFalse(falta.getKey(), execucao.continuar);
			assertTrue(falta.getKey(), execucao.verRelatorio);

			String relatorio = FileUtils.readFileToString(new File(Aplicacao.dadosValidador(), CASO + "/relatorio.html"), StandardCharsets.UTF_8);
			assertTrue(relatorio.contains("Caso: <b>" + CASO + "</b>") && relatorio.contains("Banco: 1 - BANCO TESTE")
					&& relatorio.contains("JOSE DA SILVA") && relatorio.contains("data:image/jpg;base64,"));
			// The lazy .*? keeps the match within one row, whose status cell must read " erro".
			Matcher situacao = Pattern.compile("<tr><td>" + arquivo + "</td><td>.*?</td><td>.*?</td></tr>").matcher(relatorio);
			assertTrue(falta.getKey(), situacao.find() && situacao.group().contains("> erro</td>"));
			for (String esperado : esperados) {
				Matcher erro = ERRO.matcher(esperado);
				assertTrue(erro.matches());
				assertTrue(falta.getKey() + ": " + esperado, relatorio.contains(
						"<tr><td>" + erro.group(1) + "</td><td>" + erro.group(2) + "</td><td>" + erro.group(3) + "</td></tr>"));
			}
		}
	}

	/**
	 * Blank lines and lines starting with # are skipped. A line with no space opens a block named
	 * by it, kept only if it starts with the prefix, and lines with a space go to the open block.
	 * Lines of other prefixes' blocks fall away because atual is null, and a repeated block name
	 * replaces the earlier list.
	 */
	private static Map<String, List<String>> lerFaltas(String prefixo) throws Exception {
		Map<String, List<String>> faltas = new LinkedHashMap<>();
		List<String> atual = null;
		for (String linha : Files.readAllLines(new File(PassoDoisTest.class.getResource("/dados/faltas.txt").toURI()).toPath(), StandardCharsets.UTF_8)) {
			if (linha.isEmpty() || linha.startsWith("#")) {
				continue;
			}
			if (!linha.contains(" ")) {
				atual = linha.startsWith(prefixo) ? new ArrayList<>() : null;
				if (atual != null) {
					faltas.put(linha, atual);
				}
			} else if (atual != null) {
				atual.add(linha);
			}
		}
		return faltas;
	}

	/** Applies "FILE OP LINE | TEXT": R replaces line LINE, A appends. */
	private static void alterar(File pasta, String mudanca) throws Exception {
		String[] partes = mudanca.split(" \\| ", 2);
		String[] alvo = partes[0].split(" ");
		File arquivo = new File(pasta, CASO + "_" + alvo[0] + ".txt");
		List<String> linhas = new ArrayList<>(Files.readAllLines(arquivo.toPath(), StandardCharsets.UTF_8));
		String texto = partes[1].replace("\\t", "\t");
		if ("R".equals(alvo[1])) {
			linhas.set(Integer.parseInt(alvo[2]) - 1, texto);
		} else {
			linhas.add(texto);
		}
		Files.write(arquivo.toPath(), linhas, StandardCharsets.UTF_8);
	}
}
