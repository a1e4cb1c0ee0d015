/*
 * Drives step 1 through its own forms. Each setUp clears the Context bean's case number and the
 * data, then shows the frmIdentificaAtendimento bean. The tests fill its fields, press its buttons
 * and compare the messages of the dialogs that follow. cadastrar opens the Dados do Caso form,
 * which dadosDoCaso finds among the visible frames and gravarCaso fills and saves. Results are
 * checked in the form's case list, in the case folder and atendimento.properties under the
 * validator data folder, and in the Configurador case list.
 */
package telas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import br.mp.mpf.asspa.client.Util;
import br.mp.mpf.pgr.client.Configurador;
import br.mp.mpf.pgr.client.Context;
import br.mp.mpf.pgr.client.ui.frmAjuda;

import java.awt.Frame;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JFormattedTextField;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.text.JTextComponent;

import org.apache.commons.io.FileUtils;
import org.junit.Before;
import org.junit.Test;

/**
 * Passo 1 through its own forms: register a case, save it with its investigated persons, view
 * and delete it.
 */
public class PassoUmTest {

	/**
	 * Case 001-MPF-000001, with its two check digits computed by Util.get_DV_Atendimento over
	 * "001-MPF000001"; the tests type the last two characters of CASO as the DV.
	 */
	static final String CASO = "001-MPF-000001-" + Util.get_DV_Atendimento("001-MPF000001");

	private frmIdentificaAtendimento passo1;

	@Before
	public void setUp() throws Exception {
		Aplicacao.bean(Context.class).setNumeroCaso(null);
		Aplicacao.limparDados();
		passo1 = Aplicacao.bean(frmIdentificaAtendimento.class);
		Aplicacao.naTela(() -> passo1.mostrar());
	}

	/**
	 * Selects the computer and types the number if one is given. It then calls every focusLost
	 * listener of the number field by hand, because setText does not move focus, so the form's
	 * leave-field handling runs before the DV is typed. Finally it calls Cadastrar and returns the
	 * first dialog message, or null when no dialog appeared. Passing null for the number or the DV
	 * keeps whatever the form put there, which the 999-OUTROS and 004-ELEITORAL tests rely on.
	 */
	private String cadastrar(String computador, String numero, String dv) throws Exception {
		JComboBox<String> combo = Aplicacao.campo(passo1, "orgaoComboBox");
		JFormattedTextField numeroCaso = Aplicacao.campo(passo1, "numeroCasoText");
		JTextField digito = Aplicacao.campo(passo1, "digitoVerificadorText");
		Aplicacao.naTela(() -> {
			combo.setSelectedItem(computador);
			if (numero != null) {
				numeroCaso.setText(numero);
			}
			for (java.awt.event.FocusListener l : numeroCaso.getFocusListeners()) {
				l.focusLost(new java.awt.event.FocusEvent(numeroCaso, java.awt.event.FocusEvent.FOCUS_LOST));
			}
			if (dv != null) {
				digito.setText(dv);
			}
		});
		List<String> mensagens = Aplicacao.dialogos(() -> passo1.cadastrarActionPerformed());
		return mensagens.isEmpty() ? null : mensagens.get(0);
	}

	/**
	 * The first visible frmDadosAtendimento, or null when Cadastrar opened none.
	 */
	private frmDadosAtendimento dadosDoCaso() {
		for (Frame f : Frame.getFrames()) {
			if (f instanceof frmDadosAtendimento && f.isVisible()) {
				return (frmDadosAtendimento) f;
			}
		}
		return null;
	}

	private void preencher(frmDadosAtendimento form, String nomeCampo, String valor) throws Exception {
		JTextComponent campo = Aplicacao.campo(form, nomeCampo);
		Aplicacao.naTela(() -> campo.setText(valor));
	}

	/** Fills Dados do Caso with one investigated person and saves it. */
	static List<String> gravarCaso(frmDadosAtendimento form, String inicio, String fim) throws Exception {
		// The six text fields are looked up by component name and set on the Swing thread, one per
		// pair.
		for (String[] campo : new String[][] {{"numero_banco", "001"}, {"nome_banco", "BANCO TESTE"},
				{"nome_func_responsavel", "JOSE DA SILVA"}, {"telefone_func_responsavel", "6133330000"},
				{"email_func_responsavel", "jose@banco.com.br"}, {"numero_oficio", "123/2020"}}) {
			JTextComponent c = Aplicacao.campo(form, campo[0]);
			Aplicacao.naTela(() -> c.setText(campo[1]));
		}
		JTextComponent dataInicio = Aplicacao.campo(form, "data_inicio_afastamento");
		JTextComponent dataFim = Aplicacao.campo(form, "data_fim_afastamento");
		Aplicacao.naTela(() -> {
			dataInicio.setText(inicio);
			dataFim.setText(fim);
			// AddRow puts the row straight into the table without going through frmInvestigado's
			// checks; "  /  /    " is the empty date mask.
			form.AddRow("PF", "52998224725", "FULANO DE TAL", "Sim", "Sim", "Não", "", "  /  /    ", "  /  /    ");
		});
		// Returns the dialog messages of one Gravar click: the confirmation followed by the
		// result, or a single message when the dates are refused first.
		return Aplicacao.dialogos(() -> ((javax.swing.JButton) campoSemErro(form, "jBtnGravar")).doClick());
	}

	/**
	 * Rethrows Aplicacao.campo's checked exception unchecked, so the lookup can be called inside
	 * the lambdas given to Aplicacao.dialogos.
	 */
	private static Object campoSemErro(Object form, String nome) {
		try {
			return Aplicacao.campo(form, nome);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	@Test
	public void cadastrarGravarVerDetalhesEExcluir() throws Exception {
		// A null result means Cadastrar accepted the number and DV without any dialog and opened
		// Dados do Caso.
		assertEquals(null, cadastrar("001-MPF", "000001", CASO.substring(CASO.length() - 2)));
		frmDadosAtendimento form = dadosDoCaso();
		assertEquals(CASO, Aplicacao.<javax.swing.JLabel>campo(form, "jLblCodIdentificador").getText());

		assertEquals(Arrays.asList("Confirma gravação?", "Dados do caso gravados com sucesso."),
				gravarCaso(form, "01/01/2020", "31/12/2020"));
		// A saved case gets a folder named after it under the validator data folder, with
		// atendimento.properties inside, and appears as the only entry of the step 1 list.
		assertTrue(new File(Aplicacao.dadosValidador(), CASO + "/atendimento.properties").exists());
		JList<?> casos = Aplicacao.campo(passo1, "atendimentosList");
		assertEquals(1, casos.getModel().getSize());
		assertEquals(CASO, casos.getModel().getElementAt(0));
		assertEquals("Já existe um caso cadastrado com este número.",
				cadastrar("001-MPF", "000001", CASO.substring(CASO.length() - 2)));

		// Ver Detalhes
		Aplicacao.naTela(() -> passo1.initFrmDadosAtendimento(CASO, false));
		// Reopening the stored case shows the saved bank, responsible person and start date, and
		// the single investigated row.
		frmDadosAtendimento detalhes = dadosDoCaso();
		assertEquals("001", Aplicacao.<JTextComponent>campo(detalhes, "numero_banco").getText());
		assertEquals("JOSE DA SILVA", Aplicacao.<JTextComponent>campo(detalhes, "nome_func_responsavel").getText());
		assertEquals("01/01/2020", Aplicacao.<JTextComponent>campo(detalhes, "data_inicio_afastamento").getText());
		JTable investigados = Aplicacao.campo(detalhes, "jTable1");
		assertEquals(1, investigados.getRowCount());
		assertEquals("52998224725", investigados.getValueAt(0, 1));

		// Gravar again replaces the stored case
		assertEquals(Arrays.asList("Confirma gravação?", "Dados do caso gravados com sucesso."),
				gravarCaso(detalhes, "01/02/2020", "31/12/2020"));
		// The new start date is kept, and the reopened case lists two rows. The second gravarCaso
		// added a row with AddRow on top of the one loaded, and both were stored.
		Aplicacao.naTela(() -> passo1.initFrmDadosAtendimento(CASO, false));
		frmDadosAtendimento regravado = dadosDoCaso();
		assertEquals("01/02/2020", Aplicacao.<JTextComponent>campo(regravado, "data_inicio_afastamento").getText());
		assertEquals(2, Aplicacao.<JTable>campo(regravado, "jTable1").getRowCount());
		// After Voltar the list still holds one case, so saving again did not add a second entry.
		Aplicacao.naTela(() -> regravado.voltar());
		assertEquals(1, casos.getModel().getSize());

		// Excluir
		Aplicacao.naTela(() -> casos.setSelectedIndex(0));
		assertEquals(Collections.singletonList("Tem certeza que deseja remover todos os dados deste caso?"),
				Aplicacao.dialogos(() -> passo1.excluirAtendimentoButtonActionPerformed()));
		// After the removal prompt the list is empty and the case folder is gone; with nothing
		// selected, Excluir only asks for a case to be selected.
		assertEquals(0, casos.getModel().getSize());
		assertFalse(new File(Aplicacao.dadosValidador(), CASO).exists());
		assertEquals(Collections.singletonList("Selecione um caso."),
				Aplicacao.dialogos(() -> passo1.excluirAtendimentoButtonActionPerformed()));
	}

	@Test
	public void cadastrarRecusaDvErradoECamposVazios() throws Exception {
		// A wrong DV "00" and an empty number and DV are each refused with a message, and no Dados
		// do Caso form opens.
		assertEquals("O dígito verificador está inválido.", cadastrar("001-MPF", "000001", "00"));
		assertEquals("Informe o Computador de destino, o Numero do Caso e o DV.", cadastrar("001-MPF", "", ""));
		assertEquals(null, dadosDoCaso());
	}

	@Test
	public void outrosTemNumeroEDvFixos() throws Exception {
		// For 999-OUTROS neither the number nor the DV is typed, yet the case is accepted as
		// 999-OUTROS-000001-88, the values the form fills in itself.
		assertEquals(null, cadastrar("999-OUTROS", null, null));
		assertEquals("999-OUTROS-000001-88", Aplicacao.<javax.swing.JLabel>campo(dadosDoCaso(), "jLblCodIdentificador").getText());
		Aplicacao.naTela(() -> dadosDoCaso().dispose());
	}

	@Test
	public void primeiroComputadorDepoisDeOutrosLiberaNumeroEDv() throws Exception {
		// Choosing 999-OUTROS locks the number field. Switching to the item at index 1 must empty
		// the number and DV and make both editable again.
		JComboBox<String> combo = Aplicacao.campo(passo1, "orgaoComboBox");
		JFormattedTextField numeroCaso = Aplicacao.campo(passo1, "numeroCasoText");
		JTextField digito = Aplicacao.campo(passo1, "digitoVerificadorText");
		Aplicacao.naTela(() -> combo.setSelectedItem("999-OUTROS"));
		assertFalse(numeroCaso.isEditable());
		Aplicacao.naTela(() -> combo.setSelectedIndex(1));
		assertEquals("", numeroCaso.getText().trim());
		assertEquals("", digito.getText().trim());
		assertTrue(numeroCaso.isEditable() && digito.isEditable());
	}

	@Test
	public void eleitoralUsaAnoEDvCalculado() throws Exception {
		// For 004-ELEITORAL the number typed is the year 2020, shown zero-padded as 002020. The DV
		// is left for the form to compute, and the absence period covers that whole year.
		assertEquals(null, cadastrar("004-ELEITORAL", "2020", null));
		frmDadosAtendimento form = dadosDoCaso();
		assertEquals("004-ELEITORAL-002020-" + Util.get_DV_Atendimento("004-ELEITORAL002020"),
				Aplicacao.<javax.swing.JLabel>campo(form, "jLblCodIdentificador").getText());
		assertEquals("01/01/2020", Aplicacao.<JTextComponent>campo(form, "data_inicio_afastamento").getText());
		assertEquals("31/12/2020", Aplicacao.<JTextComponent>campo(form, "data_fim_afastamento").getText());
		Aplicacao.naTela(() -> form.dispose());
	}

	@Test
	public void gravarRecusaInicioDepoisDoFim() throws Exception {
		cadastrar("001-MPF", "000001", CASO.substring(CASO.length() - 2));
		frmDadosAtendimento form = dadosDoCaso();
		// Start after end is refused with a single message and no confirmation, and the
		// Configurador case list stays empty.
		assertEquals(Collections.singletonList("A Data de Início do afastamento deve ser menor que a Data de Fim."),
				gravarCaso(form, "31/12/2020", "01/01/2020"));
		assertTrue(Aplicacao.bean(Configurador.class).getListaCasos().isEmpty());
		Aplicacao.naTela(() -> form.dispose());
	}

	@Test
	public void investigadoRecusaCpfInvalidoEPeriodoInvertido() throws Exception {
		// frmInvestigado is built on its own, outside Dados do Caso, with an empty list of already
		// registered CPF/CNPJ numbers.
		frmInvestigado investigado = new frmInvestigado();
		investigado.setCPF_CNPJ_Cadastrados(new String[0]);
		JTextComponent cpf = Aplicacao.campo(investigado, "jTxtCPF");
		JTextComponent nome = Aplicacao.campo(investigado, "jTxtNome");
		JTextComponent inicio = Aplicacao.campo(investigado, "data_inicio_afastamento");
		JTextComponent fim = Aplicacao.campo(investigado, "data_fim_afastamento");
		javax.swing.JButton salvar = Aplicacao.campo(investigado, "jBtnSalvar");
		Aplicacao.naTela(() -> {
			cpf.setText("529.982.247-24");
			nome.setText("FULANO");
		});
		// 529.982.247-24 fails the CPF check; changing the last digit to 5 passes it, so the
		// second refusal comes only from the inverted period.
		assertEquals(Collections.singletonList("O CPF não está correto."), Aplicacao.dialogos(() -> salvar.doClick()));
		Aplicacao.naTela(() -> {
			cpf.setText("529.982.247-25");
			inicio.setText("31/12/2020");
			fim.setText("01/01/2020");
		});
		assertEquals(Collections.singletonList("A data de início deve ser anterior à data de fim."),
				Aplicacao.dialogos(() -> salvar.doClick()));
		investigado.dispose();
	}

	@Test
	public void importarInvestigadosEAjuda() throws Exception {
		cadastrar("001-MPF", "000001", CASO.substring(CASO.length() - 2));
		frmDadosAtendimento form = dadosDoCaso();
		// Import file in the validator data folder, passed to Aplicacao.dialogos together with the
		// click. Its fields are tab-separated, lines end in CRLF and dates are ddMMyyyy.
		File arquivo = new File(Aplicacao.dadosValidador(), CASO + "_INVESTIGADO.txt");
		FileUtils.writeStringToFile(arquivo, "1\t52998224725\tFULANO\t1\t1\t0\tOBS\t01022020\t\r\n"
				+ "2\t11222333000181\tEMPRESA\t0\t0\t0\t\t\t\r\n", StandardCharsets.ISO_8859_1);
		assertEquals(Collections.singletonList("Quantidade de linhas encontradas: 2"),
				Aplicacao.dialogos(() -> ((javax.swing.JButton) campoSemErro(form, "jBtnImport")).doClick(), arquivo));
		JTable investigados = Aplicacao.campo(form, "jTable1");
		// Both lines are added. The 14-digit number makes row 2 a PJ, and the start 01022020 shows
		// as 01/02/2020 in column 7.
		assertEquals(2, investigados.getRowCount());
		assertEquals("PJ", investigados.getValueAt(1, 0));
		assertEquals("01/02/2020", investigados.getValueAt(0, 7));

		// a row whose period starts after it ends is refused, not added
		FileUtils.writeStringToFile(arquivo, "1\t11144477735\tCICLANO\t1\t1\t0\t\t31122020\t01012020\r\n", StandardCharsets.ISO_8859_1);
		// A line whose start 31122020 falls after its end 01012020 gives two dialogs, the second
		// ending with the line number, and the table keeps its two rows.
		List<String> dialogos = Aplicacao.dialogos(() -> ((javax.swing.JButton) campoSemErro(form, "jBtnImport")).doClick(), arquivo);
		assertTrue(dialogos.toString(), dialogos.size() == 2 && dialogos.get(1).endsWith("Linha 1."));
		assertEquals(2, investigados.getRowCount());
		Aplicacao.naTela(() -> form.dispose());

		// Ajuda on step 1 must make the frmAjuda bean visible.
		Aplicacao.naTela(() -> ((javax.swing.JButton) campoSemErro(passo1, "ajudaButton")).doClick());
		assertTrue(Aplicacao.bean(frmAjuda.class).isVisible());
	}
}
