/*
 * Drives step 3 of the flow for a case that has already passed validation in step 2. setUp clears
 * the data with Aplicacao.limparDados and registers the case. It then validates a valid folder
 * through PassoDoisTest, clicks Continuar and keeps the visible frmTrataEnvio. Each test then
 * presses Gerar through gerar() and checks the zip, its hash file, the status icons and the text
 * files in the case's arqtxt folder. The tests share the case number of PassoDoisTest and the
 * envio folder under the validator data folder.
 */
package telas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import br.mp.mpf.pgr.client.Configurador;
import br.mp.mpf.pgr.client.jdbc.SharedConnection;
import br.mp.mpf.pgr.util.Config;
import br.mp.mpf.spea.simba.validador.ControladorValidador;

import java.awt.Frame;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.swing.JButton;
import javax.swing.JLabel;

import org.apache.commons.codec.digest.DigestUtils;
import org.apache.commons.io.FileUtils;
import org.junit.Before;
import org.junit.Test;

/**
 * Passo 3 opened by Passo 2's Continuar after a clean validation: the send file and its hash.
 */
public class PassoTresTest {

	/**
	 * Same case number as PassoDoisTest, so its validar and pastaValida helpers work on this
	 * case's folders.
	 */
	private static final String CASO = PassoDoisTest.CASO;

	private frmSelecionaDiretorio passo2;

	private frmTrataEnvio passo3;

	/**
	 * Folder where Gerar is expected to put the zip and its .hash file; the failure test asserts
	 * that it no longer exists afterwards.
	 */
	private final File envio = new File(Aplicacao.dadosValidador(), CASO + "/envio");

	@Before
	public void setUp() throws Exception {
		Aplicacao.limparDados();
		Aplicacao.registrarCaso(CASO);
		// Step 3 can only be opened once validation lets Continuar through, so setUp stops here
		// when execucao.continuar is false.
		PassoDoisTest.Execucao execucao = PassoDoisTest.validar(CASO, PassoDoisTest.pastaValida("validos", CASO));
		assertTrue(execucao.continuar);
		passo2 = execucao.form;
		passo2.setFrmIdentificaAtendimento(Aplicacao.bean(frmIdentificaAtendimento.class));
		JButton continuar = Aplicacao.campo(passo2, "continuarButton");
		Aplicacao.naTela(() -> continuar.doClick());
		// Continuar opens step 3 as a separate frame. The loop keeps the last visible
		// frmTrataEnvio it finds, and leaves passo3 null if there is none.
		for (Frame f : Frame.getFrames()) {
			if (f instanceof frmTrataEnvio && f.isVisible()) {
				passo3 = (frmTrataEnvio) f;
			}
		}
	}

	/**
	 * Clicks Gerar, then polls every 20 ms until the button is enabled again and the hash label
	 * has text, and returns that text. The loop has no time limit, so a Gerar that never finishes
	 * hangs the test. A failed generation shows "-", as arquivoAlteradoDepoisDaValidacaoFalha
	 * expects.
	 */
	private String gerar() throws Exception {
		JButton gerar = Aplicacao.campo(passo3, "gerarButton");
		JLabel hash = Aplicacao.campo(passo3, "codigoHashLabel");
		Aplicacao.naTela(() -> gerar.doClick());
		while (!gerar.isEnabled() || hash.getText().isEmpty()) {
			Thread.sleep(20);
		}
		return hash.getText();
	}

	private boolean icone(String status, String situacao) throws Exception {
		// True when the status label holds the very same Icon object as the reference label
		// (okLabel, erroLabel or waitLabel); identity is compared, not equality.
		return Aplicacao.<JLabel>campo(passo3, status).getIcon() == Aplicacao.<JLabel>campo(passo3, situacao).getIcon();
	}

	@Test
	public void gerarFazZipComOsSeteArquivosESeuHash() throws Exception {
		String hash = gerar();

		File zip = new File(envio, CASO + ".zip");
		List<String> nomes = new ArrayList<>();
		try (ZipFile arquivo = new ZipFile(zip)) {
			for (ZipEntry entrada : Collections.list(arquivo.entries())) {
				nomes.add(entrada.getName());
			}
		}
		Collections.sort(nomes);
		List<String> esperados = new ArrayList<>();
		// Seven text files named CASO_NAME.txt, listed in alphabetical order so they match the
		// sorted entry names.
		for (String nome : new String[] {"AGENCIAS", "ATENDIMENTO", "CONTAS", "EXTRATO", "INVESTIGADO", "ORIGEM_DESTINO", "TITULARES"}) {
			esperados.add(CASO + "_" + nome + ".txt");
		}
		assertEquals(esperados, nomes);
		// The .hash file and the hash label must both equal "HASH=" followed by the MD5 hex of the
		// zip's bytes.
		String md5 = "HASH=" + DigestUtils.md5Hex(Files.readAllBytes(zip.toPath()));
		assertEquals(md5, FileUtils.readFileToString(new File(envio, CASO + ".zip.hash"), StandardCharsets.ISO_8859_1));
		assertEquals(md5, hash);
		assertTrue(icone("gerarArquivoEnvioLabel", "okLabel") && icone("gerarHashLabel", "okLabel"));
		assertEquals("<html>" + Aplicacao.bean(Configurador.class).getPastaDadosValidador().getAbsolutePath() + "</html>",
				Aplicacao.<JLabel>campo(passo3, "localArquivoEnvioLabel").getText());
		// After Gerar, Config must hold version 4.5.0 under the case number.
		assertEquals("4.5.0", new Config().get(CASO));

		File arqtxt = new File(Aplicacao.dadosValidador(), CASO + "/arqtxt");
		List<String> atendimento = Files.readAllLines(new File(arqtxt, CASO + "_ATENDIMENTO.txt").toPath(), StandardCharsets.ISO_8859_1);
		// The ATENDIMENTO file holds 30 tab-separated name/value lines, starting with the case
		// number; its dates are yyyy-MM-dd.
		assertEquals(30, atendimento.size());
		assertEquals("NUMERO_CASO\t" + CASO, atendimento.get(0));
		assertTrue(atendimento.contains("DATA_FIM_AFASTAMENTO\t2020-12-31"));
		// INVESTIGADO holds one tab-separated line per person: here one line, with an empty
		// seventh field and dates as ddMMyyyy.
		assertEquals(Collections.singletonList("1\t52998224725\tFULANO DE TAL\t1\t1\t0\t\t01012020\t31122020"),
				Files.readAllLines(new File(arqtxt, CASO + "_INVESTIGADO.txt").toPath(), StandardCharsets.ISO_8859_1));

		// Voltar must hide step 3 and show step 2 again.
		JButton voltar = Aplicacao.campo(passo3, "voltarButton");
		Aplicacao.naTela(() -> voltar.doClick());
		assertFalse(passo3.isVisible());
		assertTrue(passo2.isVisible());
		Aplicacao.naTela(() -> passo2.dispose());
	}

	@Test
	public void semInvestigadosGeraArquivoDeInvestigadoVazio() throws Exception {
		// Removes every investigated person directly in the database, clearing the PESSOA
		// references before deleting the INVESTIGADO rows, then disconnects the validator
		// controller before Gerar runs.
		java.sql.Statement sql = Aplicacao.bean(SharedConnection.class).get().createStatement();
		sql.executeUpdate("UPDATE PESSOA SET CODIGO_INVESTIGADO = NULL");
		sql.executeUpdate("DELETE FROM INVESTIGADO");
		Aplicacao.bean(ControladorValidador.class).desconectar();

		// With no investigated persons, Gerar must still succeed (the label is not "-") and write
		// a zero-byte INVESTIGADO file.
		assertFalse("-".equals(gerar()));
		assertEquals(0, new File(Aplicacao.dadosValidador(), CASO + "/arqtxt/" + CASO + "_INVESTIGADO.txt").length());
		Aplicacao.naTela(() -> passo3.dispose());
	}

	@Test
	public void arquivoAlteradoDepoisDaValidacaoFalha() throws Exception {
		File contas = new File(Aplicacao.dadosValidador(), CASO + "/arqtxt/" + CASO + "_CONTAS.txt");
		// Appending a line to CONTAS after validation must make Gerar fail. The label shows "-",
		// the send-file icon shows error, the hash icon stays on wait, and envio, created here
		// beforehand, is gone afterwards.
		FileUtils.writeStringToFile(contas, "alterado\n", StandardCharsets.UTF_8, true);
		envio.mkdirs();

		assertEquals("-", gerar());
		assertTrue(icone("gerarArquivoEnvioLabel", "erroLabel") && icone("gerarHashLabel", "waitLabel"));
		assertFalse(envio.exists());
		Aplicacao.naTela(() -> passo3.dispose());
	}
}
