/*
 * Swing window for step 1 of the validator: the user picks a destination computer, types a case
 * number and a check digit (DV), and either registers a new case or picks a stored case to
 * validate, view or delete. Spring creates it as a component, so the constructor only builds the
 * widgets, and the @PostConstruct setup, which runs after injection, fills the version label, the
 * case list and the computer combo. The combo's item listener keeps computador, the number mask
 * and the DV field in step with the selection, and cadastrarActionPerformed reads them to build
 * the case code. Each hand-off to a later window sets the case number on the shared context,
 * fetches the next frame from the application context, hides this frame and shows that one.
 */
package telas;

import br.mp.mpf.asspa.client.Util;
import br.mp.mpf.pgr.client.Configurador;
import br.mp.mpf.pgr.client.Context;
import br.mp.mpf.pgr.client.Controlador;
import br.mp.mpf.pgr.client.to.Computador;
import br.mp.mpf.pgr.client.to.Computadores;
import br.mp.mpf.pgr.client.ui.IconFrame;
import br.mp.mpf.pgr.client.ui.IdentificaCaso;
import br.mp.mpf.pgr.client.ui.frmAjuda;
import br.mp.mpf.pgr.util.ViewUtil;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import javax.annotation.PostConstruct;
import javax.inject.Inject;
import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFormattedTextField;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.ListSelectionModel;
import javax.swing.SpringLayout;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.swing.border.TitledBorder;
import javax.swing.text.DefaultFormatterFactory;
import javax.swing.text.MaskFormatter;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.ApplicationContext;
import org.springframework.stereotype.Component;

@Component
public class frmIdentificaAtendimento extends IconFrame implements IdentificaCaso {
	private static final Logger log = LoggerFactory.getLogger(frmIdentificaAtendimento.class);
	private static final long serialVersionUID = -116834211056159333L;

	/**
	 * Filled once by carregarCombo from the controlador; it keeps the full list the combo entries
	 * were built from.
	 */
	private Computadores computadores = null;
	/**
	 * The computer behind the current combo selection, or null until one is picked. isEleitoral,
	 * the DV helpers and initFrmDadosAtendimento all read it, and subclasses can reach it because
	 * it is protected.
	 */
	protected Computador computador = null;
	/**
	 * Maps each combo position to a computer code, so the item listener can turn a selected index
	 * into a controlador lookup. Entries are added in combo order, starting at index 1.
	 */
	private ArrayList<deParaCompOrgao> compOrgaoList = new ArrayList<>();

	/**
	 * Help window, fetched lazily from the application context on the first click of the help
	 * button and kept for reuse.
	 */
	private frmAjuda frmAjuda;

	@Inject
	protected ApplicationContext app;

	@Inject
	protected Context context;

	@Inject
	protected Controlador controlador;

	@Inject
	private Configurador configurador;

	private JButton ajudaButton;

	private JButton cadastrarButton;
	private JButton verDetalhesButton;
	private JButton excluirAtendimentoButton;
	private JButton gerarDvButton;

	private JButton iniciarValidacaoButton;
	private JComboBox<String> orgaoComboBox;
	private JLabel selecioneUmAtendimentoLabel;
	private JLabel ambienteLabel;

	private JLabel digitoVerificadorLabel;
	protected JLabel numeroCasoLabel;
	protected JLabel nomeOrgaoLabel;
	private JLabel versaoLabel;

	private JList<String> jListAtendimentos;
	private JList<String> atendimentosList;

	private JPanel jPanel1;

	private JPanel dadosCasoPanel;

	private JScrollPane listaAtendimentosScrollPane;

	private JFormattedTextField numeroCasoText;
	private JTextField digitoVerificadorText;

	private DefaultListModel<String> listaCasosModel;

	protected JLabel tituloLabel;

	protected JLabel descricaoLabel;

	/**
	 * Pairs a combo index (indice) with the computer code (codigo) shown at that index. The combo
	 * holds only display names, so this is how a selection is traced back to a computer.
	 */
	private class deParaCompOrgao {

		private int indice;

		private int codigo;

		public deParaCompOrgao(int indice, int codigo) {
			this.codigo = codigo;
			this.indice = indice;
		}

		public int getIndice() {
			return indice;
		}

		public int getCodigo() {
			return codigo;
		}

	}

	/**
	 * Runs before Spring injects any field, so it may only build the UI. Any work that needs
	 * configurador, controlador or context is left to setup.
	 */
	public frmIdentificaAtendimento() {
		initComponents();
		// The DV button is laid out but hidden, so the DV is typed by hand or, for electoral
		// computers, filled in automatically.
		gerarDvButton.setVisible(false);
		setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
		setName("passo1");
	}

	/**
	 * Runs once after injection. The version and environment labels are set here because the
	 * constructor could not yet reach configurador.
	 */
	@PostConstruct
	protected void setup() {
		setAmbienteLabelText();
		// The case list and combo are loaded later on the Swing event thread, because the model
		// and combo must only be changed on that thread.
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				refreshListaCasos();
				carregarCombo();
			}
		});
		// Replaces the placeholder version text set in initComponents.
		versaoLabel.setText(configurador.getVersao());
		controlador.exibeMensagens();
		controlador.verificaImagens();
	}

	/**
	 * A null environment text hides the red banner entirely, while any other value replaces the
	 * placeholder text set in initComponents.
	 */
	private void setAmbienteLabelText() {
		String textoAmbiente = configurador.getTextoAmbiente();
		if (textoAmbiente == null) {
			ambienteLabel.setVisible(false);
		} else {
			ambienteLabel.setText(textoAmbiente);
		}
	}

	/**
	 * Builds the combo and compOrgaoList together, so the two stay aligned index by index. It adds
	 * without clearing, so calling it a second time would repeat every entry.
	 */
	private void carregarCombo() {
		// The blank first entry makes index 0 mean "no computer", which every handler tests with
		// getSelectedIndex() > 0.
		orgaoComboBox.addItem("");

		computadores = controlador.getComputadores();

		ArrayList<Computador> computadorList = computadores.getComputadores();
		for (Computador computador : computadorList) {
			// The index just used is getItemCount() - 1. With three computers the entries are (1,
			// code1), (2, code2) and (3, code3).
			orgaoComboBox.addItem(computador.getNome_computador());
			compOrgaoList
					.add(new deParaCompOrgao(orgaoComboBox.getItemCount() - 1, computador.getCodigo_computador()));
		}
	}

	/**
	 * CORPO DO FORM
	 */
	private void initComponents()
	{
		// Creates and lays out every widget and wires each listener to its handler method. Widgets
		// kept only in local variables (titles and field labels) are never read again after
		// layout.
		jPanel1 = new JPanel();
		tituloLabel = new JLabel();

		listaAtendimentosScrollPane = new JScrollPane();
		jListAtendimentos = new JList<>();

		excluirAtendimentoButton = new JButton();
		excluirAtendimentoButton.setText("Excluir");
		excluirAtendimentoButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				excluirAtendimentoButtonActionPerformed();
			}
		});

		JLabel versaoTituloLabel = new JLabel();
		versaoLabel = new JLabel();
		ambienteLabel = new JLabel();

		setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
		setTitle("Validador Bancário - Passo 1");
		setBackground(new java.awt.Color(255, 255, 255));

		jPanel1.setBackground(new java.awt.Color(255, 255, 255));
		jPanel1.setFocusable(false);
		jPanel1.setMaximumSize(new java.awt.Dimension(800, 600));
		jPanel1.setMinimumSize(new java.awt.Dimension(400, 400));
		jPanel1.setPreferredSize(new java.awt.Dimension(500, 500));

		tituloLabel.setFont(new java.awt.Font("Tahoma", 1, 18)); // NOI18N
		tituloLabel.setForeground(new java.awt.Color(102, 102, 0));
		tituloLabel.setText("Validador de Dados Bancários");

		jListAtendimentos.setForeground(new java.awt.Color(154, 104, 153));
		// The visible case list is atendimentosList, backed by listaCasosModel, and every list
		// handler reads the selection from it. refreshListaCasos refills this model.
		listaCasosModel = new DefaultListModel<>();
		atendimentosList = new JList<>(listaCasosModel);
		// Single selection lets the delete, view and validate handlers act on exactly one
		// getSelectedValue().
		atendimentosList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		atendimentosList.setFixedCellWidth(250);
		atendimentosList.setFocusCycleRoot(true);
		atendimentosList.setMaximumSize(new java.awt.Dimension(100, 100));
		atendimentosList.setMinimumSize(new java.awt.Dimension(100, 100));
		// Double-clicks are detected on release through the click count; see
		// atendimentosListMouseReleased.
		atendimentosList.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseReleased(MouseEvent evt) {
				atendimentosListMouseReleased(evt);
			}
		});
		listaAtendimentosScrollPane.setViewportView(atendimentosList);

		versaoTituloLabel.setForeground(new java.awt.Color(102, 102, 0));
		versaoTituloLabel.setText("Versão: ");

		versaoLabel.setForeground(new java.awt.Color(102, 102, 0));
		// Placeholder only: setup overwrites it with configurador.getVersao().
		versaoLabel.setText("3.0.0");

		ambienteLabel.setFont(new java.awt.Font("Tahoma", 1, 12));
		ambienteLabel.setForeground(new java.awt.Color(255, 51, 0));
		// Placeholder only: setup replaces or hides it, depending on
		// configurador.getTextoAmbiente().
		ambienteLabel.setText("Acessando ambiente de testes: orgaos vamp");

		// The content pane has one child, jPanel1, which stretches in both directions from a
		// default of 476 by 493.
		GroupLayout layout = new GroupLayout(getContentPane());
		getContentPane().setLayout(layout);
		layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addComponent(jPanel1, GroupLayout.DEFAULT_SIZE, 476, Short.MAX_VALUE));
		layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addComponent(jPanel1, GroupLayout.DEFAULT_SIZE, 493, Short.MAX_VALUE));

		// jPanel1 uses SpringLayout. Most widgets hang 10 pixels below the one above and 10 pixels
		// in from the left and right edges, so the column grows with the window.
		SpringLayout sl_jPanel1 = new SpringLayout();
		sl_jPanel1.putConstraint(SpringLayout.WEST, ambienteLabel, 50, SpringLayout.EAST, versaoLabel);
		sl_jPanel1.putConstraint(SpringLayout.EAST, ambienteLabel, -10, SpringLayout.EAST, jPanel1);
		sl_jPanel1.putConstraint(SpringLayout.WEST, versaoLabel, 10, SpringLayout.EAST, versaoTituloLabel);
		sl_jPanel1.putConstraint(SpringLayout.NORTH, ambienteLabel, 0, SpringLayout.NORTH, versaoTituloLabel);
		sl_jPanel1.putConstraint(SpringLayout.NORTH, versaoLabel, 0, SpringLayout.NORTH, versaoTituloLabel);
		sl_jPanel1.putConstraint(SpringLayout.NORTH, versaoTituloLabel, 10, SpringLayout.SOUTH,
				listaAtendimentosScrollPane);
		// A negative offset from the panel's EAST edge pins the button to the right. West at
		// EAST-150 and east at EAST-10 give a fixed width of 140, and the validate, details and
		// help buttons use the same column.
		sl_jPanel1.putConstraint(SpringLayout.WEST, excluirAtendimentoButton, -150, SpringLayout.EAST, jPanel1);
		sl_jPanel1.putConstraint(SpringLayout.EAST, excluirAtendimentoButton, -10, SpringLayout.EAST, jPanel1);
		sl_jPanel1.putConstraint(SpringLayout.EAST, tituloLabel, -10, SpringLayout.EAST, jPanel1);
		sl_jPanel1.putConstraint(SpringLayout.NORTH, tituloLabel, 10, SpringLayout.NORTH, jPanel1);
		// The version row is fixed by its bottom edge at 482 pixels below the panel top rather
		// than by the window height.
		sl_jPanel1.putConstraint(SpringLayout.SOUTH, versaoLabel, 482, SpringLayout.NORTH, jPanel1);
		sl_jPanel1.putConstraint(SpringLayout.WEST, versaoTituloLabel, 10, SpringLayout.WEST, jPanel1);
		sl_jPanel1.putConstraint(SpringLayout.SOUTH, versaoTituloLabel, 482, SpringLayout.NORTH, jPanel1);
		sl_jPanel1.putConstraint(SpringLayout.WEST, listaAtendimentosScrollPane, 10, SpringLayout.WEST, jPanel1);
		// The list's bottom is fixed at 455 from the top, while its top follows the label above
		// it, so the list shrinks as the sections above it grow.
		sl_jPanel1.putConstraint(SpringLayout.SOUTH, listaAtendimentosScrollPane, 455, SpringLayout.NORTH, jPanel1);
		sl_jPanel1.putConstraint(SpringLayout.WEST, tituloLabel, 10, SpringLayout.WEST, jPanel1);
		jPanel1.setLayout(sl_jPanel1);
		jPanel1.add(tituloLabel);

		descricaoLabel = new JLabel();
		sl_jPanel1.putConstraint(SpringLayout.NORTH, descricaoLabel, 10, SpringLayout.SOUTH, tituloLabel);
		sl_jPanel1.putConstraint(SpringLayout.WEST, descricaoLabel, 10, SpringLayout.WEST, jPanel1);
		sl_jPanel1.putConstraint(SpringLayout.EAST, descricaoLabel, -10, SpringLayout.EAST, jPanel1);
		descricaoLabel.setForeground(new java.awt.Color(102, 102, 0));
		descricaoLabel.setHorizontalAlignment(SwingConstants.LEFT);
		descricaoLabel.setText(
				"<html>Este programa visa auxiliar as instituições bancárias no preenchimento dos arquivos para"
						+ " atendimentos de afastamento de sigilo bancário.</html");
		descricaoLabel.setVerticalAlignment(SwingConstants.TOP);
		descricaoLabel.setVerticalTextPosition(SwingConstants.TOP);
		jPanel1.add(descricaoLabel);

		JLabel passo1Label = new JLabel();
		sl_jPanel1.putConstraint(SpringLayout.NORTH, passo1Label, 10, SpringLayout.SOUTH, descricaoLabel);
		sl_jPanel1.putConstraint(SpringLayout.WEST, passo1Label, 10, SpringLayout.WEST, jPanel1);
		sl_jPanel1.putConstraint(SpringLayout.EAST, passo1Label, -10, SpringLayout.EAST, jPanel1);
		passo1Label.setFont(new java.awt.Font("Tahoma", 1, 18)); // NOI18N
		passo1Label.setForeground(new java.awt.Color(102, 102, 0));
		passo1Label.setText("Passo 1 - Identificação do Atendimento");
		jPanel1.add(passo1Label);

		dadosCasoPanel = new JPanel();
		sl_jPanel1.putConstraint(SpringLayout.NORTH, dadosCasoPanel, 10, SpringLayout.SOUTH, passo1Label);
		sl_jPanel1.putConstraint(SpringLayout.WEST, dadosCasoPanel, 10, SpringLayout.WEST, jPanel1);
		sl_jPanel1.putConstraint(SpringLayout.EAST, dadosCasoPanel, -10, SpringLayout.EAST, jPanel1);

		numeroCasoLabel = new JLabel();

		try {
			// In a MaskFormatter '#' accepts one digit, so the field takes exactly six digits. The
			// item listener later swaps this mask for a four-digit one on electoral computers.
			numeroCasoText = new JFormattedTextField(new MaskFormatter("######"));
		} catch (ParseException ex) {
			ViewUtil.showInfoDialog("Formato Inválido. Use o formato: 000000");
		}

		// Leaving the field recomputes the DV for electoral computers, and entering an empty field
		// moves the caret to the start of the mask.
		numeroCasoText.addFocusListener(new FocusAdapter() {

			@Override
			public void focusLost(FocusEvent e) {
				numeroCasoTextFocusLost();
			}

			@Override
			public void focusGained(FocusEvent e) {
				numeroCasoTextFocusGained();
			}
		});

		cadastrarButton = new JButton();
		cadastrarButton.setText("Cadastrar");
		cadastrarButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				cadastrarActionPerformed();
			}
		});

		JLabel computadorDestinoLabel = new JLabel();
		orgaoComboBox = new JComboBox<>();
		JLabel orgaoSolicitanteLabel = new JLabel();
		orgaoSolicitanteLabel.setFont(new java.awt.Font("Tahoma", 1, 11));
		orgaoSolicitanteLabel.setForeground(new java.awt.Color(102, 102, 0));
		orgaoSolicitanteLabel.setText("Órgão Solicitante:");

		nomeOrgaoLabel = new JLabel();
		digitoVerificadorLabel = new JLabel();

		try {
			// Two-digit mask for the check digit. cadastrarActionPerformed also requires the
			// trimmed text to be exactly 2 characters.
			digitoVerificadorText = new JFormattedTextField(new MaskFormatter("##"));
		} catch (ParseException ex) {
			ViewUtil.showInfoDialog("Formato Inválido. Use o dois números.");
		}

		gerarDvButton = new JButton();

		// Titled border grouping the inputs for registering a new case: computer combo, órgão
		// name, number, DV and the register button.
		dadosCasoPanel.setBorder(BorderFactory.createTitledBorder(null,
				"Adicione a identificação de um novo atendimento", TitledBorder.DEFAULT_JUSTIFICATION,
				TitledBorder.DEFAULT_POSITION, new java.awt.Font("Tahoma", 0, 11), new java.awt.Color(102, 102, 0))); // NOI18N

		numeroCasoLabel.setFont(new java.awt.Font("Tahoma", 1, 11)); // NOI18N
		numeroCasoLabel.setForeground(new java.awt.Color(102, 102, 0));
		numeroCasoLabel.setText("Número do Caso:");

		computadorDestinoLabel.setFont(new java.awt.Font("Tahoma", 1, 11)); // NOI18N
		computadorDestinoLabel.setForeground(new java.awt.Color(102, 102, 0));
		computadorDestinoLabel.setText("Computador Destino: ");

		// Every selection change fires a DESELECTED event for the old item and a SELECTED event
		// for the new one. The handler acts only on the second.
		orgaoComboBox.addItemListener(new java.awt.event.ItemListener() {
			@Override
			public void itemStateChanged(java.awt.event.ItemEvent evt) {
				orgaoComboBoxItemStateChanged(evt);
			}
		});

		nomeOrgaoLabel.setFont(new java.awt.Font("Tahoma", 1, 11)); // NOI18N
		nomeOrgaoLabel.setForeground(new java.awt.Color(0, 51, 255));
		nomeOrgaoLabel.setText("Selecione um Computador Destino.");

		digitoVerificadorLabel.setFont(new java.awt.Font("Tahoma", 1, 11)); // NOI18N
		digitoVerificadorLabel.setForeground(new java.awt.Color(102, 102, 0));
		digitoVerificadorLabel.setText("DV: ");

		gerarDvButton.setText("DV ?");
		gerarDvButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				gerarDvButtonActionPerformed();
			}
		});

		// GroupLayout inside the data panel: the combo row, then the órgão row, then one row with
		// number, DV, DV button and the register button, pushed right by a stretchable gap.
		GroupLayout gl_dadosCasoPanel = new GroupLayout(dadosCasoPanel);
		dadosCasoPanel.setLayout(gl_dadosCasoPanel);
		gl_dadosCasoPanel.setHorizontalGroup(gl_dadosCasoPanel.createParallelGroup(Alignment.LEADING).addGroup(
				gl_dadosCasoPanel.createSequentialGroup()
						.addGroup(gl_dadosCasoPanel.createParallelGroup(Alignment.LEADING)
								.addGroup(gl_dadosCasoPanel.createSequentialGroup()
										.addComponent(orgaoSolicitanteLabel).addPreferredGap(ComponentPlacement.RELATED)
										.addComponent(nomeOrgaoLabel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE,
												Short.MAX_VALUE))
								.addGroup(gl_dadosCasoPanel.createSequentialGroup().addComponent(computadorDestinoLabel)
										.addPreferredGap(ComponentPlacement.UNRELATED)
										.addComponent(orgaoComboBox, GroupLayout.PREFERRED_SIZE, 293,
												GroupLayout.PREFERRED_SIZE)))
						.addContainerGap())
				.addGroup(gl_dadosCasoPanel.createSequentialGroup().addGap(2, 2, 2).addComponent(numeroCasoLabel)
						.addGap(2, 2, 2).addComponent(numeroCasoText, GroupLayout.PREFERRED_SIZE, 57,
								GroupLayout.PREFERRED_SIZE)
						.addPreferredGap(ComponentPlacement.RELATED).addComponent(digitoVerificadorLabel)
						.addPreferredGap(ComponentPlacement.RELATED).addComponent(digitoVerificadorText,
								GroupLayout.PREFERRED_SIZE, 27, GroupLayout.PREFERRED_SIZE)
						.addGap(18, 18, 18).addComponent(gerarDvButton)
						.addPreferredGap(ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
						.addComponent(cadastrarButton, GroupLayout.PREFERRED_SIZE, 98, GroupLayout.PREFERRED_SIZE)
						.addGap(24, 24, 24)));
		gl_dadosCasoPanel.setVerticalGroup(gl_dadosCasoPanel.createParallelGroup(Alignment.LEADING)
				.addGroup(gl_dadosCasoPanel.createSequentialGroup()
						.addGroup(gl_dadosCasoPanel.createParallelGroup(Alignment.BASELINE)
								.addComponent(orgaoComboBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE,
										GroupLayout.PREFERRED_SIZE)
								.addComponent(computadorDestinoLabel))
						.addPreferredGap(ComponentPlacement.RELATED)
						.addGroup(gl_dadosCasoPanel.createParallelGroup(Alignment.LEADING)
								.addComponent(orgaoSolicitanteLabel).addComponent(nomeOrgaoLabel))
						.addPreferredGap(ComponentPlacement.RELATED)
						.addGroup(gl_dadosCasoPanel.createParallelGroup(Alignment.LEADING)
								.addGroup(gl_dadosCasoPanel.createParallelGroup(Alignment.BASELINE)
										.addComponent(numeroCasoLabel).addComponent(numeroCasoText,
												GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE,
												GroupLayout.PREFERRED_SIZE)
										.addComponent(digitoVerificadorLabel).addComponent(digitoVerificadorText,
												GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE,
												GroupLayout.PREFERRED_SIZE)
										.addComponent(gerarDvButton))
								.addComponent(cadastrarButton))
						.addContainerGap()));
		jPanel1.add(dadosCasoPanel);

		selecioneUmAtendimentoLabel = new JLabel();
		// The list's top follows the hint label, which sits 10 pixels under the data panel, so all
		// three move together when the panel changes height.
		sl_jPanel1.putConstraint(SpringLayout.NORTH, listaAtendimentosScrollPane, 10, SpringLayout.SOUTH,
				selecioneUmAtendimentoLabel);
		sl_jPanel1.putConstraint(SpringLayout.NORTH, selecioneUmAtendimentoLabel, 10, SpringLayout.SOUTH,
				dadosCasoPanel);
		sl_jPanel1.putConstraint(SpringLayout.WEST, selecioneUmAtendimentoLabel, 10, SpringLayout.WEST, jPanel1);
		selecioneUmAtendimentoLabel.setForeground(new java.awt.Color(102, 102, 0));
		selecioneUmAtendimentoLabel.setText("Selecione um atendimento para Validar");
		jPanel1.add(selecioneUmAtendimentoLabel);
		jPanel1.add(listaAtendimentosScrollPane);

		iniciarValidacaoButton = new JButton();
		// The list's right edge stops 10 pixels before the button column, so list and buttons
		// share the width without overlapping.
		sl_jPanel1.putConstraint(SpringLayout.EAST, listaAtendimentosScrollPane, -10, SpringLayout.WEST,
				iniciarValidacaoButton);
		sl_jPanel1.putConstraint(SpringLayout.NORTH, iniciarValidacaoButton, 10, SpringLayout.SOUTH,
				selecioneUmAtendimentoLabel);
		sl_jPanel1.putConstraint(SpringLayout.WEST, iniciarValidacaoButton, -150, SpringLayout.EAST, jPanel1);
		sl_jPanel1.putConstraint(SpringLayout.EAST, iniciarValidacaoButton, -10, SpringLayout.EAST, jPanel1);
		iniciarValidacaoButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				iniciarValidacaoActionPerformed();
			}
		});
		iniciarValidacaoButton.setText("Iniciar Validação");
		jPanel1.add(iniciarValidacaoButton);

		verDetalhesButton = new JButton();
		// The details button goes 10 below the validate button and the delete button 10 below
		// that, forming a stack in the right-hand column.
		sl_jPanel1.putConstraint(SpringLayout.NORTH, excluirAtendimentoButton, 10, SpringLayout.SOUTH, verDetalhesButton);
		sl_jPanel1.putConstraint(SpringLayout.NORTH, verDetalhesButton, 10, SpringLayout.SOUTH,
				iniciarValidacaoButton);
		sl_jPanel1.putConstraint(SpringLayout.WEST, verDetalhesButton, -150, SpringLayout.EAST, jPanel1);
		sl_jPanel1.putConstraint(SpringLayout.EAST, verDetalhesButton, -10, SpringLayout.EAST, jPanel1);
		verDetalhesButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				verDetalhesActionPerformed();
			}
		});
		verDetalhesButton.setText("Ver Detalhes");
		jPanel1.add(verDetalhesButton);
		jPanel1.add(excluirAtendimentoButton);

		ajudaButton = new JButton();
		sl_jPanel1.putConstraint(SpringLayout.WEST, ajudaButton, -150, SpringLayout.EAST, jPanel1);
		// The help button's bottom lines up with the bottom of the list, closing the column.
		sl_jPanel1.putConstraint(SpringLayout.SOUTH, ajudaButton, 0, SpringLayout.SOUTH, listaAtendimentosScrollPane);
		sl_jPanel1.putConstraint(SpringLayout.EAST, ajudaButton, -10, SpringLayout.EAST, jPanel1);
		ajudaButton.setText("Ajuda");
		ajudaButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				ajudaButtonActionPerformed();
			}
		});
		jPanel1.add(ajudaButton);
		jPanel1.add(versaoTituloLabel);
		jPanel1.add(versaoLabel);

		jPanel1.add(ambienteLabel);
		// pack sizes the frame from the preferred sizes, and a null argument to
		// setLocationRelativeTo centres it on the screen.
		pack();
		setLocationRelativeTo(null);
	}

	/**
	 * carrega a lista de casos no JList
	 */
	public void refreshListaCasos() {
		// Reloads the stored case codes from configurador. The model is cleared first, so the list
		// shows exactly this listing, in the same order. An empty listing leaves the list empty.
		List<String> listagem = configurador.getListaCasos();
		int i = 0;
		this.listaCasosModel.clear();
		for (String numeroCaso : listagem) {
			// Inserting at i, where i counts the elements already added, is the same as appending.
			this.listaCasosModel.add(i, numeroCaso);
			i++;
		}
	}

	/**
	 * Entry point used to come back to this step: the case list is reloaded so that cases created
	 * or deleted in other windows show up.
	 */
	public void mostrar() {
		this.setVisible(true);
		refreshListaCasos();
	}

	/**
	 * The bean is looked up only while the cached reference is null, so later clicks reopen the
	 * same help window.
	 */
	private void ajudaButtonActionPerformed() {
		if (frmAjuda == null) {
			frmAjuda = app.getBean(frmAjuda.class);
		}
		frmAjuda.setVisible(true);
	}

	/**
	 * Asks for confirmation, then deletes the selected case through the controlador. The entry is
	 * removed from the list only when apagarCaso reports success.
	 */
	protected void excluirAtendimentoButtonActionPerformed() {
		if (this.atendimentosList.isSelectionEmpty()) {
			ViewUtil.showInfoDialog("Selecione um caso.");
		} else {
			if (ViewUtil.showSimNaoDialog("Tem certeza que deseja remover todos os dados deste caso?",
					"Exclusão de Caso")) {
				// apagarCaso takes no argument, so the selected case is placed on the shared
				// context first.
				context.setNumeroCaso(this.atendimentosList.getSelectedValue());
				// On success the removed index is the current selection, which has not changed
				// while the dialog was modal.
				if (controlador.apagarCaso()) {
					((DefaultListModel<?>) this.atendimentosList.getModel())
							.remove(this.atendimentosList.getSelectedIndex());
				} else {
					ViewUtil.showErrorDialog("Erro ao tentar apagar o caso.<br>"
							+ "Verifique se não há outra instância deste programa usando este caso.");
				}
				// Cleared on both paths, so a later step does not pick up the deleted case number.
				context.setNumeroCaso(null);
			}
		}
	}

	/**
	 * Opens the data window for an existing case in read mode (novo false). Any exception raised
	 * along the way is logged and shown as an error dialog.
	 */
	protected void verDetalhesActionPerformed() {
		try {
			if (this.atendimentosList.isSelectionEmpty()) {
				ViewUtil.showInfoDialog("Selecione um caso.");
			} else {
				String sCodID = this.atendimentosList.getSelectedValue();
				// Values without a hyphen are ignored silently, because initFrmDadosAtendimento
				// splits the code on "-".
				if (sCodID.indexOf("-") != -1) {
					this.initFrmDadosAtendimento(sCodID, false);
				}
			}
		} catch (Exception e) {
			// Catches, among others, an ArrayIndexOutOfBoundsException from the split when the
			// code has too few hyphen-separated parts.
			log.error("Ocorreu um erro interno ao tentar visualizar o atendimento.", e);
			ViewUtil.showErrorDialog("Ocorreu um erro interno ao tentar visualizar o atendimento.<br>"
					+ "Apague o atendimento e cadastre o novamente.");
		}
	}

	/**
	 * Sets up and shows the case-data window for codigoAtendimento. novo true means the case is
	 * being registered, and false means an existing one is being opened.
	 */
	protected void initFrmDadosAtendimento(String codigoAtendimento, boolean novo) {
		// The computer name is the first two hyphen-separated pieces. For example "X-Y-123456-78"
		// gives "X-Y", and the code must hold at least two hyphen-separated parts.
		String nomeComputador = codigoAtendimento.split("-")[0] + "-" + codigoAtendimento.split("-")[1];

		this.computador = controlador.getComputador(nomeComputador);
		context.setNumeroCaso(codigoAtendimento);
		// The data window is a Spring bean, and it is given the case through the shared context
		// set on the line above.
		frmDadosAtendimento frmAtendimento = app.getBean(frmDadosAtendimento.class);
		// A new case takes its labels from what this form shows now. An existing case takes them
		// from the computer looked up by name.
		if (novo) {
			frmAtendimento.setNomeIdentificador(this.numeroCasoLabel.getText().trim());
			frmAtendimento.setNomeOrgao(this.nomeOrgaoLabel.getText().trim());
		} else {
			frmAtendimento.setNomeIdentificador(this.computador.getLabelIdentificador());
			frmAtendimento.setNomeOrgao(this.computador.getNome_orgao());
		}
		// preparaAlteracao is called only after the identifier and órgão have been set, and before
		// the window is shown.
		frmAtendimento.preparaAlteracao(novo);
		this.setVisible(false);
		frmAtendimento.setVisible(true);
	}

	/**
	 * No computer selected counts as non-electoral, so callers need no null check of their own.
	 */
	private boolean isEleitoral() {
		if (this.computador == null) {
			return false;
		}
		return context.isEleitoral(this.computador.getNome_computador());
	}

	/**
	 * Shared by the validate button and the list double-click. Without a selection it shows a hint
	 * and does nothing else.
	 */
	protected void iniciarValidacaoActionPerformed() {
		if (this.atendimentosList.isSelectionEmpty()) {
			ViewUtil.showInfoDialog("Selecione um caso.");
		} else {
			this.iniciarValidacao(this.atendimentosList.getSelectedValue());
		}
	}

	/**
	 * Hides this frame, publishes the case on the context and shows the validation frame.
	 * Subclasses can change which frame opens by overriding getValidacaoFrame.
	 */
	protected void iniciarValidacao(String numeroCaso) {
		this.setVisible(false);
		context.setNumeroCaso(numeroCaso);
		JFrame frame = this.getValidacaoFrame();
		frame.setVisible(true);
	}

	/**
	 * Gives the directory-selection frame a reference to this frame so it can return here later,
	 * for example through mostrar.
	 */
	protected JFrame getValidacaoFrame() {
		frmSelecionaDiretorio selecionaDiretorio = app.getBean(frmSelecionaDiretorio.class);
		selecionaDiretorio.setFrmIdentificaAtendimento(this);
		return selecionaDiretorio;
	}

	/**
	 * Only a double click (click count 2) starts validation. Single clicks just change the
	 * selection.
	 */
	private void atendimentosListMouseReleased(MouseEvent evt) {
		if (evt.getClickCount() == 2) {
			this.iniciarValidacaoActionPerformed();
		}
	}

	/**
	 * Checks the inputs, checks the DV, rejects duplicates and then opens the data window for the
	 * new case.
	 */
	protected void cadastrarActionPerformed() {
		// Electoral computers take a four-digit year instead of a six-digit case number, so the
		// expected length depends on the current computer.
		int len = isEleitoral() ? 4 : 6;
		// All three must hold: a real computer (index above 0), a number of exactly len digits,
		// and a two-character DV. A year of 2024 on an electoral computer passes with len 4.
		if (!(orgaoComboBox.getSelectedIndex() > 0) || (numeroCasoText.getText().trim().length()) != len
				|| !(digitoVerificadorText.getText().trim().length() == 2)) {
			ViewUtil.showWarnDialog("Informe o Computador de destino, o Numero do Caso e o DV.");
		} else {
			// The string checked is name + number + DV. For an electoral computer "00" goes
			// between name and year, making a six-digit field just as for a regular number.
			if (Util.valida_DV_Atendimento(orgaoComboBox.getSelectedItem().toString().trim() + (isEleitoral() ? "00" : "")
					+ numeroCasoText.getText() + digitoVerificadorText.getText())) {
				boolean bTemCaso = false;
				// The code has the form name-number-DV. For example "N", 123456 and 78 give
				// "N-123456-78".
				String codigoAtendimento = orgaoComboBox.getSelectedItem().toString() + "-"
						+ numeroCasoText.getText() + "-" + digitoVerificadorText.getText();
				// For electoral computers the year is padded to "00" + year, the same form used in
				// the DV check. For example 2024 with DV 31 gives "N-002024-31".
				if (isEleitoral()) {
					codigoAtendimento = orgaoComboBox.getSelectedItem().toString() + "-00" + numeroCasoText.getText()
							+ "-" + digitoVerificadorText.getText();
				}

				// Se já existe o caso...
				for (int i = 0; i < atendimentosList.getModel().getSize(); i++) {
					// Case-insensitive comparison against every listed code. The loop stops at the
					// first match, so bTemCaso is true only when a match was found.
					bTemCaso = codigoAtendimento.equalsIgnoreCase(atendimentosList.getModel().getElementAt(i));
					if (bTemCaso) {
						break;
					}
				}
				// A duplicate only shows a warning and the form keeps its input. Otherwise the
				// data window opens in new-case mode.
				if (bTemCaso) {
					ViewUtil.showWarnDialog("Já existe um caso cadastrado com este número.");
				} else {
					this.initFrmDadosAtendimento(codigoAtendimento, true);
				}
			} else {
				ViewUtil.showWarnDialog("O dígito verificador está inválido.");
			}
		}
	}

	private void orgaoComboBoxItemStateChanged(java.awt.event.ItemEvent evt) {
		// Ignora o evento de desseleção do item anterior
		if (evt.getStateChange() == java.awt.event.ItemEvent.DESELECTED) {
			return;
		}
		// Stays null after the loop only when compOrgaoList is empty.
		deParaCompOrgao objDeParaOrgao = null;
		// Index 0 is the blank entry, which resets the form in the else branch.
		if (this.orgaoComboBox.getSelectedIndex() > 0) {
			// The blank entry sits at combo index 0, so entry i of this list holds combo index i+1
			// and the last computer's index equals compOrgaoList.size(). The matching entry loads
			// the computer. Every entry also falls into the branches below: when the last computer is
			// picked they fix and lock the number and DV; for any other pick, the first one included,
			// they clear the fields and make them editable again.
			for (int i = 0; i < compOrgaoList.size(); i++) {
				objDeParaOrgao = compOrgaoList.get(i);
				if (this.orgaoComboBox.getSelectedIndex() == objDeParaOrgao.getIndice()) {

					this.computador = controlador.getComputador(objDeParaOrgao.getCodigo());

				}
				if (this.orgaoComboBox.getSelectedIndex() == compOrgaoList.size()) { // Última posição

					// Número e DV fixos, sem permitir alteração. The number goes in as the field's value,
					// which the mask set for the chosen computer below shows.
					this.numeroCasoText.setValue("000001");
					this.digitoVerificadorText.setText("88");
					this.numeroCasoText.setEditable(false);
					this.digitoVerificadorText.setEditable(false);

				} else {
					this.numeroCasoText.setValue(null);
					this.digitoVerificadorText.setText("");
					this.numeroCasoText.setEditable(true);
					this.digitoVerificadorText.setEditable(true);
				}
			}

			// The computer found in the loop decides which mask and labels apply: year mode for
			// electoral computers, case-number mode for the others.
			if (context.isEleitoral(this.computador.getNome_computador())) {
				setComputadorEleitoral(this.computador);
			} else {
				setComputador(this.computador);
			}
			// The órgão name shown comes from the computer loaded for the selection, not from the
			// combo text.
			this.nomeOrgaoLabel.setText(this.computador.getNome_orgao());
		} else {
			// Going back to the blank entry restores the prompt and clears the number. computador
			// keeps the previous selection.
			this.nomeOrgaoLabel.setText("Selecione um Computador Destino.");
			this.numeroCasoText.setText("");
		}

		// For electoral computers the DV is derived immediately, from name + "00" + year, so the
		// hidden DV field always holds a value.
		if (this.isEleitoral()) {
			this.digitoVerificadorText.setText(
					Util.get_DV_Atendimento(this.computador.getNome_computador() + "00" + this.numeroCasoText.getText().trim()));
		}
	}

	/**
	 * Switches the number field to year mode: the label reads "Ano", the mask takes four digits,
	 * and the DV widgets are hidden because the DV is computed.
	 */
	private void setComputadorEleitoral(Computador computadorOrgao) {
		this.numeroCasoLabel.setText("Ano:  ");
		try {
			// A new formatter factory takes effect on the existing field, so the typed text is
			// checked against the four-digit mask from now on.
			this.numeroCasoText.setFormatterFactory(new DefaultFormatterFactory(new MaskFormatter("####")));
		} catch (ParseException e) {
			String message = "Formato Inválido. Use o formato: 0000";
			log.error("Erro ao ler o campo \"Ano\".", e);
			log.info("Mensagem para o usuário: {}", message);
			ViewUtil.showInfoDialog(message);
		}
		this.digitoVerificadorLabel.setVisible(false);
		this.digitoVerificadorText.setVisible(false);
	}

	/**
	 * Restores case-number mode: six-digit mask, original label and visible DV widgets. It undoes
	 * exactly what setComputadorEleitoral changed.
	 */
	private void setComputador(Computador computadorOrgao) {
		this.numeroCasoLabel.setText("Número do Caso:");
		try {
			this.numeroCasoText.setFormatterFactory(new DefaultFormatterFactory(new MaskFormatter("######")));
		} catch (ParseException e) {
			ViewUtil.showInfoDialog("Formato Inválido. Use o formato: 000000");
		}
		this.digitoVerificadorLabel.setVisible(true);
		this.digitoVerificadorText.setVisible(true);
	}

	/**
	 * Keeps the hidden DV up to date with the year typed. It does nothing on non-electoral
	 * computers, where the DV is typed by hand.
	 */
	private void numeroCasoTextFocusLost() {
		if (this.isEleitoral()) {
			this.digitoVerificadorText.setText(
					Util.get_DV_Atendimento(this.computador.getNome_computador() + "00" + this.numeroCasoText.getText().trim()));
		}
	}

	/**
	 * An empty masked field can be entered mid-mask by a mouse click, so the caret is moved to
	 * position 0 and digits fill the mask from the left.
	 */
	private void numeroCasoTextFocusGained() {
		if ((this.numeroCasoText.getText().trim().length() == 0)) {
			this.numeroCasoText.setCaretPosition(0);
		}
	}

	/**
	 * Needs a selected computer and six digits. A four-digit electoral year therefore never
	 * reaches the DV calculation here.
	 */
	private void gerarDvButtonActionPerformed() {
		if (!(this.orgaoComboBox.getSelectedIndex() > 0) || !(this.numeroCasoText.getText().trim().length() == 6)) {
			return;
		}

		// Unlike the electoral path, no "00" is added: the input is simply name + six-digit
		// number.
		this.digitoVerificadorText.setText(Util.get_DV_Atendimento(
				this.orgaoComboBox.getSelectedItem().toString().trim() + this.numeroCasoText.getText()));
	}
}
