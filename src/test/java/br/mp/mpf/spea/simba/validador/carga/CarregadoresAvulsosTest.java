/*
 * Drives loaders and lookups directly from the application context on a case registered before
 * each test. It then checks the rows they wrote by querying the shared connection, and the
 * messages left in ErrorReportCmd. Each test starts from an emptied data folder and a reset error
 * report; tearDown resets the report again and disconnects the validator. Loading is checked file
 * by file, and also through Carregar with a progress view that can throw, to see that only the
 * file in progress is undone.
 */
package br.mp.mpf.spea.simba.validador.carga;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import br.mp.mpf.asspa.client.Arquivo;
import br.mp.mpf.asspa.client.exception.InfraestruturaException;
import br.mp.mpf.pgr.client.error.ErrorReportCmd;
import br.mp.mpf.pgr.client.jdbc.SharedConnection;
import br.mp.mpf.spea.simba.validador.desempenho.Desempenho;
import br.mp.mpf.spea.simba.validador.domain.Arquivos;
import br.mp.mpf.spea.simba.validador.domain.NomeArquivo;
import br.mp.mpf.spea.simba.validador.rules.ValidarExtratoForaPeriodoAfastamentoRule;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.sql.ResultSet;

import org.apache.commons.io.FileUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import telas.Aplicacao;
import telas.frmSelecionaDiretorio;

/**
 * The loader components that no screen calls, taken from the application context on a
 * registered case.
 */
public class CarregadoresAvulsosTest {

	private static final String CASO = "001-MPF-000001-18";

	private File pasta;

	@Before
	public void setUp() throws Exception {
		// Wipes the data folder and registers the case before resetting the report, so messages
		// left by registration or an earlier test are not counted.
		Aplicacao.limparDados();
		Aplicacao.registrarCaso(CASO);
		Aplicacao.bean(ErrorReportCmd.class).reset();
		// Input files are written under dadosValidador/entrada, which limparDados deletes at the
		// next setUp.
		pasta = new File(Aplicacao.dadosValidador(), "entrada");
	}

	@After
	public void tearDown() {
		Aplicacao.bean(ErrorReportCmd.class).reset();
		Aplicacao.bean(br.mp.mpf.spea.simba.validador.ControladorValidador.class).desconectar();
	}

	private ResultSet consulta(String sql) throws Exception {
		return Aplicacao.bean(SharedConnection.class).get().createStatement().executeQuery(sql);
	}

	@Test
	public void carregarArquivoAtendimentoGravaLinhaERetornaChave() throws Exception {
		File arquivo = new File(pasta, CASO + "_ATENDIMENTO.txt");
		FileUtils.writeStringToFile(arquivo, "NUMERO_CASO\t" + CASO + "\r\nNUMERO_BANCO\t341\r\nNOME_BANCO\tBANCO ENTREGUE\r\n"
				+ "DATA_INICIO_AFASTAMENTO\t2019-03-01\r\nDATA_OFICIO\t\r\nVERSAO_VALIDADOR\t4.5.0\r\n", StandardCharsets.ISO_8859_1);
		File zip = new File(pasta, CASO + ".zip");
		FileUtils.writeStringToFile(zip, "conteudo", StandardCharsets.ISO_8859_1);
		// Writes a hash file for the zip next to it, named after the zip plus .hash, which the
		// loader receives as its third argument.
		new Arquivo(pasta).criarArquivoHash(".", zip.getName());

		long chave = Aplicacao.bean(CarregarArquivoAtendimentoCmd.class).carregar(arquivo, 7, new File(pasta, zip.getName() + ".hash"));

		ResultSet rs = consulta("SELECT NUMERO_BANCO, NOME_BANCO, DATA_INICIO_AFASTAMENTO, NUMERO_CASO FROM ATENDIMENTO WHERE CODIGO_CHAVE_ATENDIMENTO = " + chave);
		assertTrue(rs.next());
		assertEquals(341, rs.getInt(1));
		assertEquals("BANCO ENTREGUE", rs.getString(2));
		assertEquals("2019-03-01", rs.getString(3));
		// The stored case number is only its sequence part: 001-MPF-000001-18 is kept as 000001.
		assertEquals("000001", rs.getString(4));
	}

	@Test
	public void carregarArquivoInvestigadosGravaLinhasEApontaDataInvalida() throws Exception {
		File arquivo = new File(pasta, CASO + "_INVESTIGADO.txt");
		FileUtils.writeStringToFile(arquivo, "1\t12345678909\tBELTRANO\t1\t0\t1\tOBS\t01022020\t30112020\n"
				+ "2\t11222333000181\tEMPRESA\t0\t0\t0\t\t31022020\t\n", StandardCharsets.ISO_8859_1);
		CarregarArquivoInvestigadosCmd cmd = Aplicacao.bean(CarregarArquivoInvestigadosCmd.class);
		cmd.setCargaInfo(new CargaInfo());
		Desempenho desempenho = new Desempenho();
		desempenho.tarefaBackground = new Progresso();

		cmd.carregar(arquivo, desempenho);

		ResultSet rs = consulta("SELECT TIPO_PESSOA, NOME_PESSOA, TEVE_BDV, DATA_FIM_AFASTAMENTO FROM INVESTIGADO WHERE CPF_CNPJ_PESSOA = '12345678909'");
		assertTrue(rs.next());
		assertEquals(1, rs.getInt(1));
		assertEquals("BELTRANO", rs.getString(2));
		assertEquals(1, rs.getInt(3));
		assertEquals("2020-11-30", rs.getString(4));
		// Both lines are counted even though the second fails, so a bad date does not stop the
		// load.
		assertEquals(2, desempenho.linhaAtual);
		assertTrue(cmd.getCargaInfo().isTemErro());
		assertEquals("Arquivo: " + CASO + "_INVESTIGADO.txt Linha: 2 - A DATA_INICIO_AFASTAMENTO (31022020) é inválida ou o ano é anterior a 1900.",
				Aplicacao.bean(ErrorReportCmd.class).iterator().next().toString());
	}

	@Test
	public void investigadoLocalizerAchaChaveDoInvestigado() throws Exception {
		ResultSet rs = consulta("SELECT CODIGO_INVESTIGADO FROM INVESTIGADO WHERE CPF_CNPJ_PESSOA = '52998224725'");
		assertTrue(rs.next());
		InvestigadoLocalizerCmd cmd = Aplicacao.bean(InvestigadoLocalizerCmd.class);
		// Registration stored 52998224725 with type 1, so the lookup needs both to match: with
		// type 2 the same CPF yields -1.
		assertEquals(rs.getLong(1), cmd.findIdInvestigado(1, "52998224725"));
		assertEquals(-1, cmd.findIdInvestigado(2, "52998224725"));
	}

	/** Loads the valid set of Passo 2's tests as its task does, with the given progress view. */
	private void carregarValidos(frmSelecionaDiretorio.View view) throws Exception {
		// The set is read from the test classpath as a folder, which works only while resources
		// are plain files, not inside a jar.
		File validos = new File(getClass().getResource("/dados/validos").toURI());
		Arquivos arquivos = new Arquivos();
		arquivos.setAgencias(new File(validos, CASO + "_AGENCIAS.txt"));
		arquivos.setContas(new File(validos, CASO + "_CONTAS.txt"));
		arquivos.setTitulares(new File(validos, CASO + "_TITULARES.txt"));
		arquivos.setExtrato(new File(validos, CASO + "_EXTRATO.txt"));
		arquivos.setOrigemDestino(new File(validos, CASO + "_ORIGEM_DESTINO.txt"));
		Desempenho desempenho = new Desempenho();
		desempenho.tarefaBackground = view;
		Carregar carregar = Aplicacao.bean(Carregar.class);
		carregar.setDesempenho(desempenho);
		carregar.carregar(Aplicacao.bean(GetAtendimentoCmd.class).get(CASO), arquivos);
	}

	private int contar(String tabela) throws Exception {
		ResultSet rs = consulta("SELECT COUNT(*) FROM " + tabela);
		rs.next();
		return rs.getInt(1);
	}

	@Test
	public void falhaNoMeioDaCargaDesfazOArquivoEmCurso() throws Exception {
		try {
			carregarValidos(new Progresso() {
				private NomeArquivo arquivo;
				public void startLoad(NomeArquivo nomeArquivo) { arquivo = nomeArquivo; }
				public void progress() {
					// Throws on the first progress report while EXTRATO loads, by which time
					// agencias has loaded.
					if (arquivo == NomeArquivo.EXTRATO) {
						throw new IllegalStateException("falha na tela");
					}
				}
			});
			fail();
		} catch (InfraestruturaException e) {
			// The loader wraps the view's exception in InfraestruturaException, keeping it as the
			// cause.
			assertEquals("falha na tela", e.getCause().getMessage());
		}
		Aplicacao.bean(br.mp.mpf.spea.simba.validador.ControladorValidador.class).desconectar();
		// AGENCIA keeps its one row from the finished file while EXTRATO has none, so only the
		// file in progress was rolled back.
		assertEquals(1, contar("AGENCIA"));
		assertEquals(0, contar("EXTRATO"));
	}

	@Test
	public void afastamentoSemDataFimApontaLancamentoAntesDoInicio() throws Exception {
		carregarValidos(new Progresso());
		// Moves the afastamento to start on 16/01/2020 with no end, so a statement line dated
		// 15/01/2020 falls one day before it.
		Aplicacao.bean(SharedConnection.class).get().createStatement().executeUpdate(
				"UPDATE INVESTIGADO SET DATA_INICIO_AFASTAMENTO = '2020-01-16', DATA_FIM_AFASTAMENTO = NULL");

		Aplicacao.bean(ValidarExtratoForaPeriodoAfastamentoRule.class).validar();

		// With no end date, the message shows nothing after "a ".
		assertEquals("Arquivo: EXTRATO Linha: 1 - Lançamento em 15/01/2020 fora do período de afastamento (16/01/2020 a ) do investigado: CPF_CNPJ (52998224725)",
				Aplicacao.bean(ErrorReportCmd.class).iterator().next().toString());
	}

	/** The progress view a caller hands in. */
	private static class Progresso implements frmSelecionaDiretorio.View {
		/**
		 * Every method does nothing; tests override progress and startLoad to react to a given
		 * file.
		 */
		public void progress() { }
		public void setFormatoValido(NomeArquivo nomeArquivo, boolean valido) { }
		public void setConteudoValido(NomeArquivo nomeArquivo, boolean valido) { }
		public void total(NomeArquivo nomeArquivo, int total) { }
		public void increment(NomeArquivo nomeArquivo) { }
		public void startLoad(NomeArquivo nomeArquivo) { }
		public void startValidation(NomeArquivo nomeArquivo) { }
		public void addMessage(String msg) { }
	}
}
