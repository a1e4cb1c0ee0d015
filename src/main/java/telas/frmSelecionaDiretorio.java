/*
 * A Swing frame for step 2 of a validation wizard: the user picks a folder, and the frame starts a
 * SwingWorker that finds the case's TXT files and hashes, copies, loads and validates them. The
 * worker implements View, so the controller reports per-file format and content status, progress
 * counts and messages back into the status icons, the progress label and the message area.
 * Performance figures travel through one shared Desempenho object, which the worker publishes to
 * process(). When ErrorReportCmd holds errors, the run ends with an HTML report built from a
 * template. A run with no errors enables Continuar, which hides this frame and opens
 * frmTrataEnvio, while Voltar disposes the frame and shows frmIdentificaAtendimento again. The
 * constructor builds only widgets; setup must run after injection, before the frame is used,
 * because it reads the injected context.
 */
package telas;

import br.gov.mpf.pgr.asspa.velocity.ProcessTemplate;
import br.mp.mpf.asspa.client.Arquivo;
import br.mp.mpf.asspa.client.Util;
import br.mp.mpf.pgr.client.Configurador;
import br.mp.mpf.pgr.client.Context;
import br.mp.mpf.pgr.client.error.ErrorReportCmd;
import br.mp.mpf.pgr.client.ui.IconFrame;
import br.mp.mpf.pgr.util.Config;
import br.mp.mpf.pgr.util.StringUtil;
import br.mp.mpf.pgr.util.ViewUtil;
import br.mp.mpf.spea.simba.validador.ControladorValidador;
import br.mp.mpf.spea.simba.validador.carga.Carregar;
import br.mp.mpf.spea.simba.validador.carga.GetAtendimentoCmd;
import br.mp.mpf.spea.simba.validador.cmd.CopiarArquivoParaPastaTxtCmd;
import br.mp.mpf.spea.simba.validador.cmd.GerarHashArquivosCmd;
import br.mp.mpf.spea.simba.validador.desempenho.Desempenho;
import br.mp.mpf.spea.simba.validador.domain.Arquivos;
import br.mp.mpf.spea.simba.validador.domain.Atendimento;
import br.mp.mpf.spea.simba.validador.domain.NomeArquivo;

import com.google.common.base.Stopwatch;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.annotation.PostConstruct;
import javax.inject.Inject;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SpringLayout;
import javax.swing.SwingConstants;
import javax.swing.SwingWorker;
import javax.swing.border.LineBorder;
import javax.swing.text.DefaultCaret;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;
import org.apache.commons.io.IOCase;
import org.apache.commons.io.filefilter.FalseFileFilter;
import org.apache.commons.io.filefilter.SuffixFileFilter;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.ApplicationContext;
import org.springframework.util.StreamUtils;

/**
 *
 * Tela para seleção do diretório que contém os arquivos a serem validados.
 *
 */
public class frmSelecionaDiretorio extends IconFrame {

	private static final long serialVersionUID = -734921883510133245L;

	private static final Logger log = LoggerFactory.getLogger(frmSelecionaDiretorio.class);

	/**
	 * One Desempenho instance is shared by this frame, each worker and the Carregar bean.
	 * iniciarValidacao stores the current worker and the start time in it, and process() reads its
	 * counters to refresh the performance panel.
	 */
	private Desempenho desempenho = new Desempenho();

	/**
	 * Keeps the last chosen folder under the key "pasta.validacao", so the folder chooser can
	 * reopen near it next time.
	 */
	private Config config = new Config();

	/**
	 * The previous wizard screen. It must be set through the setter before the user presses Voltar
	 * or closes the window, because both paths call mostrar() on it.
	 */
	private frmIdentificaAtendimento frmIdentificaAtendimento;

	/**
	 * The Spring context, used to fetch frmTrataEnvio and the command beans each time they are
	 * needed, not once at startup.
	 */
	@Inject
	private ApplicationContext app;

	@Inject
	private Context context;

	/**
	 * Checks that files exist and that versions match, validates content by file index, and is
	 * disconnected when a worker finishes or fails to prepare.
	 */
	@Inject
	private ControladorValidador controlador;

	@Inject
	private Configurador configurador;

	private JButton selecionarPastaButton;
	private JButton continuarButton;
	private JButton verRelatorioButton;
	private JButton voltarButton;
	private JLabel contaLabel;
	private JLabel titularesLabel;
	private JLabel extratoLabel;
	private JLabel origemDestinoLabel;
	private JLabel formatoLabel;
	private JLabel jLabel24;
	private JLabel conteudoLabel;
	private JLabel passo2Label;
	private JLabel descricaoLabel;
	private JLabel agenciaLabel;
	private JLabel agenciaConteudoLabel;
	private JLabel contaConteudoLabel;
	private JLabel titularesConteudoLabel;
	private JLabel extratoConteudoLabel;
	private JLabel origemDestinoConteudoLabel;
	private JLabel agenciaFormatoLabel;
	private JLabel contaFormatoLabel;
	private JLabel titularesFormatoLabel;
	private JLabel extratoFormatoLabel;
	private JLabel origemDestinoFormatoLabel;
	private JLabel casoLabel;
	private JLabel mensagensSistemaLabel;
	private JTextArea detalhesTextArea;

	/**
	 * These four labels are never shown; they only hold the ok, error, wait and processing icons.
	 * The status labels copy icons from them, and putDadoFormatoConteudo identifies a status by
	 * comparing against these same icon instances.
	 */
	private JLabel okLabel;
	private JLabel erroLabel;
	private JLabel waitLabel;
	private JLabel processingLabel;

	/**
	 * Created when the field is declared, so the constructor can configure and fill it straight
	 * away.
	 */
	private JPanel corpoPanel = new JPanel();
	private JScrollPane jScrollPane1;
	private JTextField pathPastaTextField;
	private SpringLayout sl_corpoPanel;
	private JPanel desempenhoPanel;
	private JLabel linhaAtualLbl;
	private JLabel totalDeLinhasLbl;
	private JLabel desempenhoLbl;
	private JLabel linhasPorSegundoLbl;
	private JPanel arquivosPanel;
	private JLabel progressoLabel;
	private JLabel progressoTituloLabel;

	/**
	 * Carregar os elementos da tela de seleção de arquivos.
	 */
	public frmSelecionaDiretorio() {
		// Runs before injection, so nothing here may touch the injected fields; work that needs
		// the context belongs in setup.
		passo2Label = new JLabel();
		descricaoLabel = new JLabel();
		selecionarPastaButton= new JButton();
		selecionarPastaButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				selecionarPastaActionPerformed();
			}
		});
		selecionarPastaButton.setText("Selecionar Pasta");
		jLabel24 = new JLabel();
		voltarButton = new JButton();
		voltarButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				voltarButtonActionPerformed();
			}
		});
		mensagensSistemaLabel = new JLabel();
		pathPastaTextField = new JTextField();
		continuarButton = new JButton();
		// Continuar stays disabled until a validation run finishes with files present and no
		// recorded errors.
		continuarButton.setEnabled(false);
		verRelatorioButton = new JButton();
		detalhesTextArea = new JTextArea();
		detalhesTextArea.setFont(new Font("Arial", Font.PLAIN, 12));
		detalhesTextArea.setEditable(false);
		// With ALWAYS_UPDATE the caret follows each appended message, even when the worker appends
		// from its background thread, so the area stays scrolled to the newest line.
		DefaultCaret caret = (DefaultCaret) detalhesTextArea.getCaret();
		caret.setUpdatePolicy(DefaultCaret.ALWAYS_UPDATE);
		jScrollPane1 = new JScrollPane();
		jScrollPane1.setViewportView(detalhesTextArea);

		setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);
		setTitle("Validador Bancário - Passo 2");
		// Closing the window is routed to the same path as Voltar; see onWindowClosing for why the
		// close operation is changed there.
		addWindowListener(new java.awt.event.WindowAdapter() {
			@Override
			public void windowClosing(java.awt.event.WindowEvent evt) {
				onWindowClosing(evt);
			}
		});

		casoLabel = new JLabel();
		// setup replaces this text with the case number taken from the context.
		casoLabel.setText("001-MPF-000001-18");
		casoLabel.setFont(new Font("Tahoma", Font.BOLD, 14));
		casoLabel.setForeground(new Color(102, 102, 0));

		corpoPanel.setBackground(new Color(255, 255, 255));
		corpoPanel.setForeground(new Color(102, 102, 0));

		passo2Label.setFont(new java.awt.Font("Tahoma", Font.BOLD, 18));
		passo2Label.setForeground(new java.awt.Color(102, 102, 0));
		passo2Label.setText("Passo 2 - Seleção de diretório de arquivos ");
		descricaoLabel.setForeground(new java.awt.Color(102, 102, 0));
		descricaoLabel.setHorizontalAlignment(SwingConstants.LEFT);
		descricaoLabel
				.setText("<html>Neste passo voc&ecirc; dever&aacute; informar a localiza&ccedil;&atilde;o dos arquivos a serem validados.<br>Os arquivos ser&atilde;o validados quanto ao formato e conte&uacute;do.</html>");
		descricaoLabel.setVerticalAlignment(SwingConstants.TOP);
		descricaoLabel.setVerticalTextPosition(SwingConstants.TOP);
		jLabel24.setForeground(new java.awt.Color(102, 102, 0));
		jLabel24.setHorizontalAlignment(SwingConstants.LEFT);
		jLabel24.setText("Ofício");
		jLabel24.setVerticalAlignment(SwingConstants.TOP);
		jLabel24.setVerticalTextPosition(SwingConstants.TOP);
		voltarButton.setText("<< Voltar");
		mensagensSistemaLabel.setFont(new Font("Tahoma", Font.BOLD, 13));
		mensagensSistemaLabel.setForeground(new java.awt.Color(102, 102, 0));
		mensagensSistemaLabel.setHorizontalAlignment(SwingConstants.LEFT);
		mensagensSistemaLabel.setText("Mensagens do Sistema");
		mensagensSistemaLabel.setVerticalAlignment(SwingConstants.TOP);
		mensagensSistemaLabel.setVerticalTextPosition(SwingConstants.TOP);
		continuarButton.setText("Continuar >>");
		continuarButton.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				continuarButtonActionPerformed();
			}
		});

		verRelatorioButton.setText("Ver relatório");
		verRelatorioButton.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				verRelatorioButtonActionPerformed();
			}
		});

		// Nearly every component's west or east edge is chained to passo2Label, so changing that
		// label's horizontal constraints moves the whole column.
		sl_corpoPanel = new SpringLayout();
		sl_corpoPanel.putConstraint(SpringLayout.NORTH, passo2Label, 10, SpringLayout.NORTH, corpoPanel);
		sl_corpoPanel.putConstraint(SpringLayout.EAST, passo2Label, -10, SpringLayout.EAST, corpoPanel);
		sl_corpoPanel.putConstraint(SpringLayout.EAST, selecionarPastaButton, 0, SpringLayout.EAST, passo2Label);
		sl_corpoPanel.putConstraint(SpringLayout.WEST, passo2Label, 10, SpringLayout.WEST, corpoPanel);
		// The message area is stretched between the "Mensagens do Sistema" label and the bottom
		// button row, so it takes whatever height is left.
		sl_corpoPanel.putConstraint(SpringLayout.SOUTH, jScrollPane1, -20, SpringLayout.NORTH, voltarButton);
		sl_corpoPanel.putConstraint(SpringLayout.NORTH, continuarButton, 0, SpringLayout.NORTH, verRelatorioButton);
		sl_corpoPanel.putConstraint(SpringLayout.NORTH, verRelatorioButton, 0, SpringLayout.NORTH, voltarButton);
		// Voltar is pinned 10 px above the panel bottom, and the other two buttons copy its top
		// edge, so all three sit on one row.
		sl_corpoPanel.putConstraint(SpringLayout.SOUTH, voltarButton, -10, SpringLayout.SOUTH, corpoPanel);
		sl_corpoPanel.putConstraint(SpringLayout.EAST, verRelatorioButton, -10, SpringLayout.WEST, continuarButton);
		sl_corpoPanel.putConstraint(SpringLayout.EAST, continuarButton, 0, SpringLayout.EAST, passo2Label);
		sl_corpoPanel.putConstraint(SpringLayout.WEST, voltarButton, 0, SpringLayout.WEST, passo2Label);
		sl_corpoPanel.putConstraint(SpringLayout.NORTH, jScrollPane1, 5, SpringLayout.SOUTH, mensagensSistemaLabel);
		sl_corpoPanel.putConstraint(SpringLayout.WEST, jScrollPane1, 0, SpringLayout.WEST, passo2Label);
		sl_corpoPanel.putConstraint(SpringLayout.EAST, jScrollPane1, 0, SpringLayout.EAST, passo2Label);
		sl_corpoPanel.putConstraint(SpringLayout.WEST, mensagensSistemaLabel, 0, SpringLayout.WEST, passo2Label);
		sl_corpoPanel.putConstraint(SpringLayout.NORTH, selecionarPastaButton, 8, SpringLayout.SOUTH, descricaoLabel);
		sl_corpoPanel.putConstraint(SpringLayout.EAST, pathPastaTextField, -10, SpringLayout.WEST, selecionarPastaButton);
		sl_corpoPanel.putConstraint(SpringLayout.NORTH, descricaoLabel, 10, SpringLayout.SOUTH, casoLabel);
		sl_corpoPanel.putConstraint(SpringLayout.WEST, descricaoLabel, 0, SpringLayout.WEST, passo2Label);
		sl_corpoPanel.putConstraint(SpringLayout.NORTH, pathPastaTextField, 10, SpringLayout.SOUTH, descricaoLabel);
		sl_corpoPanel.putConstraint(SpringLayout.WEST, pathPastaTextField, 0, SpringLayout.WEST, passo2Label);
		sl_corpoPanel.putConstraint(SpringLayout.NORTH, casoLabel, 10, SpringLayout.SOUTH, passo2Label);
		sl_corpoPanel.putConstraint(SpringLayout.WEST, casoLabel, 0, SpringLayout.WEST, passo2Label);
		corpoPanel.setLayout(sl_corpoPanel);
		corpoPanel.add(passo2Label);
		corpoPanel.add(casoLabel);
		corpoPanel.add(descricaoLabel);
		corpoPanel.add(pathPastaTextField);
		corpoPanel.add(selecionarPastaButton);

		arquivosPanel = new JPanel();
		sl_corpoPanel.putConstraint(SpringLayout.WEST, arquivosPanel, 0, SpringLayout.WEST, passo2Label);
		sl_corpoPanel.putConstraint(SpringLayout.NORTH, arquivosPanel, 15, SpringLayout.SOUTH, pathPastaTextField);
		arquivosPanel.setBackground(Color.WHITE);
		corpoPanel.add(arquivosPanel);
		GridBagLayout gbl_arquivosPanel = new GridBagLayout();
		// Three columns, for the file name, the Formato icon and the Conteúdo icon. Row 0 holds
		// the headers and rows 1 to 5 hold one file each.
		gbl_arquivosPanel.columnWidths = new int[] { 0, 100, 100 };
		gbl_arquivosPanel.rowHeights = new int[] { 0, 0, 0, 0, 0, 0 };
		gbl_arquivosPanel.columnWeights = new double[] { 0.0, 0.0, 0.0 };
		gbl_arquivosPanel.rowWeights = new double[] { 0.0, 0.0, 0.0, 0.0, 0.0, 0.0 };
		arquivosPanel.setLayout(gbl_arquivosPanel);

		formatoLabel = new JLabel();
		GridBagConstraints gbc_formatoLabel = new GridBagConstraints();
		gbc_formatoLabel.insets = new Insets(5, 0, 5, 5);
		gbc_formatoLabel.gridx = 1;
		gbc_formatoLabel.gridy = 0;
		arquivosPanel.add(formatoLabel, gbc_formatoLabel);
		formatoLabel.setForeground(new java.awt.Color(102, 102, 0));
		formatoLabel.setHorizontalAlignment(SwingConstants.LEFT);
		formatoLabel.setText("Formato");
		formatoLabel.setVerticalAlignment(SwingConstants.TOP);
		formatoLabel.setVerticalTextPosition(SwingConstants.TOP);
		conteudoLabel = new JLabel();
		GridBagConstraints gbc_conteudoLabel = new GridBagConstraints();
		gbc_conteudoLabel.insets = new Insets(5, 0, 5, 5);
		gbc_conteudoLabel.gridx = 2;
		gbc_conteudoLabel.gridy = 0;
		arquivosPanel.add(conteudoLabel, gbc_conteudoLabel);
		conteudoLabel.setForeground(new java.awt.Color(102, 102, 0));
		conteudoLabel.setHorizontalAlignment(SwingConstants.LEFT);
		conteudoLabel.setText("Conteúdo");
		conteudoLabel.setVerticalAlignment(SwingConstants.TOP);
		conteudoLabel.setVerticalTextPosition(SwingConstants.TOP);
		agenciaLabel = new JLabel();
		agenciaLabel.setHorizontalAlignment(SwingConstants.LEFT);
		GridBagConstraints gbc_agenciaLabel = new GridBagConstraints();
		gbc_agenciaLabel.anchor = GridBagConstraints.WEST;
		gbc_agenciaLabel.insets = new Insets(0, 0, 5, 5);
		gbc_agenciaLabel.gridx = 0;
		gbc_agenciaLabel.gridy = 1;
		arquivosPanel.add(agenciaLabel, gbc_agenciaLabel);
		agenciaLabel.setForeground(new java.awt.Color(102, 102, 0));
		agenciaLabel.setText("Agência");
		agenciaLabel.setVerticalAlignment(SwingConstants.TOP);
		agenciaLabel.setVerticalTextPosition(SwingConstants.TOP);
		agenciaFormatoLabel = new JLabel();
		GridBagConstraints gbc_agenciaFormatoLabel = new GridBagConstraints();
		gbc_agenciaFormatoLabel.insets = new Insets(0, 0, 5, 5);
		gbc_agenciaFormatoLabel.gridx = 1;
		gbc_agenciaFormatoLabel.gridy = 1;
		arquivosPanel.add(agenciaFormatoLabel, gbc_agenciaFormatoLabel);
		// These starting icons do not last; zeraIcones at the end of the constructor sets every
		// status label to the wait icon.
		agenciaFormatoLabel.setIcon(new ImageIcon(getClass().getResource("/telas/recursos/check_OK.jpg")));
		agenciaConteudoLabel = new JLabel();
		GridBagConstraints gbc_agenciaConteudoLabel = new GridBagConstraints();
		gbc_agenciaConteudoLabel.insets = new Insets(0, 0, 5, 5);
		gbc_agenciaConteudoLabel.gridx = 2;
		gbc_agenciaConteudoLabel.gridy = 1;
		arquivosPanel.add(agenciaConteudoLabel, gbc_agenciaConteudoLabel);
		agenciaConteudoLabel.setIcon(new ImageIcon(getClass().getResource("/telas/recursos/check_OK.jpg")));
		contaLabel = new JLabel();
		GridBagConstraints gbc_contaLabel = new GridBagConstraints();
		gbc_contaLabel.anchor = GridBagConstraints.WEST;
		gbc_contaLabel.insets = new Insets(0, 0, 5, 5);
		gbc_contaLabel.gridx = 0;
		gbc_contaLabel.gridy = 2;
		arquivosPanel.add(contaLabel, gbc_contaLabel);
		contaLabel.setForeground(new java.awt.Color(102, 102, 0));
		contaLabel.setHorizontalAlignment(SwingConstants.LEFT);
		contaLabel.setText("Conta");
		contaLabel.setVerticalAlignment(SwingConstants.TOP);
		contaLabel.setVerticalTextPosition(SwingConstants.TOP);
		contaFormatoLabel = new JLabel();
		GridBagConstraints gbc_contaFormatoLabel = new GridBagConstraints();
		gbc_contaFormatoLabel.insets = new Insets(0, 0, 5, 5);
		gbc_contaFormatoLabel.gridx = 1;
		gbc_contaFormatoLabel.gridy = 2;
		arquivosPanel.add(contaFormatoLabel, gbc_contaFormatoLabel);
		contaFormatoLabel.setIcon(new ImageIcon(getClass().getResource("/telas/recursos/check_OK.jpg")));
		contaConteudoLabel = new JLabel();
		GridBagConstraints gbc_contaConteudoLabel = new GridBagConstraints();
		gbc_contaConteudoLabel.insets = new Insets(0, 0, 5, 5);
		gbc_contaConteudoLabel.gridx = 2;
		gbc_contaConteudoLabel.gridy = 2;
		arquivosPanel.add(contaConteudoLabel, gbc_contaConteudoLabel);
		contaConteudoLabel.setIcon(new ImageIcon(getClass().getResource("/telas/recursos/check_OK.jpg")));
		titularesLabel = new JLabel();
		GridBagConstraints gbc_titularesLabel = new GridBagConstraints();
		gbc_titularesLabel.anchor = GridBagConstraints.WEST;
		gbc_titularesLabel.insets = new Insets(0, 0, 5, 5);
		gbc_titularesLabel.gridx = 0;
		gbc_titularesLabel.gridy = 3;
		arquivosPanel.add(titularesLabel, gbc_titularesLabel);

		// The performance title and panel sit to the right of the file grid. initDesempenho hides
		// them unless the case is electoral.
		desempenhoLbl = new JLabel("Desempenho");
		desempenhoLbl.setForeground(new Color(102, 102, 0));
		sl_corpoPanel.putConstraint(SpringLayout.NORTH, desempenhoLbl, 0, SpringLayout.NORTH, arquivosPanel);
		sl_corpoPanel.putConstraint(SpringLayout.WEST, desempenhoLbl, 10, SpringLayout.EAST, arquivosPanel);
		sl_corpoPanel.putConstraint(SpringLayout.EAST, desempenhoLbl, 0, SpringLayout.EAST, passo2Label);
		desempenhoLbl.setHorizontalAlignment(SwingConstants.CENTER);
		corpoPanel.add(desempenhoLbl);

		desempenhoPanel = new JPanel();
		sl_corpoPanel.putConstraint(SpringLayout.NORTH, desempenhoPanel, 5, SpringLayout.SOUTH, desempenhoLbl);
		// The panel's bottom is fixed 56 px above the message area, so its height comes from the
		// space left between that area and the title.
		sl_corpoPanel.putConstraint(SpringLayout.SOUTH, desempenhoPanel, -56, SpringLayout.NORTH, jScrollPane1);
		sl_corpoPanel.putConstraint(SpringLayout.EAST, desempenhoPanel, 0, SpringLayout.EAST, passo2Label);
		desempenhoPanel.setMaximumSize(new Dimension(250, 400));
		sl_corpoPanel.putConstraint(SpringLayout.WEST, desempenhoPanel, 10, SpringLayout.EAST, arquivosPanel);
		corpoPanel.add(desempenhoPanel);
		desempenhoPanel.setBorder(new LineBorder(new Color(0, 0, 0), 1, true));
		desempenhoPanel.setBackground(new Color(255, 255, 240));
		desempenhoPanel.setPreferredSize(new Dimension(150, 200));
		JLabel totalDeLinhasTituloLbl = new JLabel("Total de linhas:");
		// These zero bounds have no lasting effect, because the panel's SpringLayout sets the
		// bounds of every label it manages.
		totalDeLinhasTituloLbl.setBounds(0, 0, 0, 0);
		// The sample numbers shown here are replaced, first by initDesempenho and later by
		// process().
		totalDeLinhasLbl = new JLabel("2350");
		totalDeLinhasLbl.setBounds(0, 0, 0, 0);
		JLabel linhaAtualTituloLbl = new JLabel("Linha atual:");
		linhaAtualTituloLbl.setBounds(0, 0, 0, 0);
		linhaAtualLbl = new JLabel("1000");
		linhaAtualLbl.setBounds(0, 0, 0, 0);
		JLabel linhasPorSegundoTituloLbl = new JLabel("Desempenho:");
		linhasPorSegundoTituloLbl.setBounds(0, 0, 0, 0);
		linhasPorSegundoLbl = new JLabel("2500 l/s");
		linhasPorSegundoLbl.setBounds(0, 0, 0, 0);
		SpringLayout sl_desempenhoPanel = new SpringLayout();
		sl_desempenhoPanel.putConstraint(SpringLayout.NORTH, linhasPorSegundoLbl, 0, SpringLayout.NORTH, linhasPorSegundoTituloLbl);
		// All three value labels start 5 px to the right of the "Total de linhas:" title, so the
		// values line up in one column.
		sl_desempenhoPanel.putConstraint(SpringLayout.WEST, linhasPorSegundoLbl, 5, SpringLayout.EAST, totalDeLinhasTituloLbl);
		sl_desempenhoPanel.putConstraint(SpringLayout.EAST, linhasPorSegundoLbl, -5, SpringLayout.EAST, desempenhoPanel);
		sl_desempenhoPanel.putConstraint(SpringLayout.NORTH, linhasPorSegundoTituloLbl, 5, SpringLayout.SOUTH, linhaAtualTituloLbl);
		sl_desempenhoPanel.putConstraint(SpringLayout.WEST, linhasPorSegundoTituloLbl, 0, SpringLayout.WEST, totalDeLinhasTituloLbl);
		sl_desempenhoPanel.putConstraint(SpringLayout.NORTH, linhaAtualLbl, 0, SpringLayout.NORTH, linhaAtualTituloLbl);
		sl_desempenhoPanel.putConstraint(SpringLayout.EAST, totalDeLinhasLbl, -5, SpringLayout.EAST, desempenhoPanel);
		sl_desempenhoPanel.putConstraint(SpringLayout.WEST, linhaAtualLbl, 5, SpringLayout.EAST, totalDeLinhasTituloLbl);
		sl_desempenhoPanel.putConstraint(SpringLayout.EAST, linhaAtualLbl, -5, SpringLayout.EAST, desempenhoPanel);
		sl_desempenhoPanel.putConstraint(SpringLayout.NORTH, linhaAtualTituloLbl, 5, SpringLayout.SOUTH, totalDeLinhasTituloLbl);
		sl_desempenhoPanel.putConstraint(SpringLayout.WEST, linhaAtualTituloLbl, 0, SpringLayout.WEST, totalDeLinhasTituloLbl);
		sl_desempenhoPanel.putConstraint(SpringLayout.WEST, totalDeLinhasTituloLbl, 5, SpringLayout.WEST, desempenhoPanel);
		sl_desempenhoPanel.putConstraint(SpringLayout.NORTH, totalDeLinhasLbl, 0, SpringLayout.NORTH, totalDeLinhasTituloLbl);
		sl_desempenhoPanel.putConstraint(SpringLayout.NORTH, totalDeLinhasTituloLbl, 5, SpringLayout.NORTH, desempenhoPanel);
		sl_desempenhoPanel.putConstraint(SpringLayout.WEST, totalDeLinhasLbl, 5, SpringLayout.EAST, totalDeLinhasTituloLbl);
		desempenhoPanel.setLayout(sl_desempenhoPanel);
		desempenhoPanel.add(totalDeLinhasTituloLbl);
		desempenhoPanel.add(totalDeLinhasLbl);
		desempenhoPanel.add(linhaAtualTituloLbl);
		desempenhoPanel.add(linhaAtualLbl);
		desempenhoPanel.add(linhasPorSegundoTituloLbl);
		desempenhoPanel.add(linhasPorSegundoLbl);

		titularesLabel.setForeground(new java.awt.Color(102, 102, 0));
		titularesLabel.setHorizontalAlignment(SwingConstants.LEFT);
		titularesLabel.setText("Cadastro de Titulares");
		titularesLabel.setVerticalAlignment(SwingConstants.TOP);
		titularesLabel.setVerticalTextPosition(SwingConstants.TOP);
		titularesFormatoLabel = new JLabel();
		GridBagConstraints gbc_titularesFormatoLabel = new GridBagConstraints();
		gbc_titularesFormatoLabel.insets = new Insets(0, 0, 5, 5);
		gbc_titularesFormatoLabel.gridx = 1;
		gbc_titularesFormatoLabel.gridy = 3;
		arquivosPanel.add(titularesFormatoLabel, gbc_titularesFormatoLabel);
		titularesFormatoLabel.setIcon(new ImageIcon(getClass().getResource("/telas/recursos/check_OK.jpg")));
		titularesConteudoLabel = new JLabel();
		GridBagConstraints gbc_titularesConteudoLabel = new GridBagConstraints();
		gbc_titularesConteudoLabel.insets = new Insets(0, 0, 5, 5);
		gbc_titularesConteudoLabel.gridx = 2;
		gbc_titularesConteudoLabel.gridy = 3;
		arquivosPanel.add(titularesConteudoLabel, gbc_titularesConteudoLabel);
		titularesConteudoLabel.setIcon(new ImageIcon(getClass().getResource("/telas/recursos/check_OK.jpg")));
		extratoLabel = new JLabel();
		GridBagConstraints gbc_extratoLabel = new GridBagConstraints();
		gbc_extratoLabel.anchor = GridBagConstraints.WEST;
		gbc_extratoLabel.insets = new Insets(0, 0, 5, 5);
		gbc_extratoLabel.gridx = 0;
		gbc_extratoLabel.gridy = 4;
		arquivosPanel.add(extratoLabel, gbc_extratoLabel);
		extratoLabel.setForeground(new java.awt.Color(102, 102, 0));
		extratoLabel.setHorizontalAlignment(SwingConstants.LEFT);
		extratoLabel.setText("Extrato");
		extratoLabel.setVerticalAlignment(SwingConstants.TOP);
		extratoLabel.setVerticalTextPosition(SwingConstants.TOP);
		extratoFormatoLabel = new JLabel();
		GridBagConstraints gbc_extratoFormatoLabel = new GridBagConstraints();
		gbc_extratoFormatoLabel.insets = new Insets(0, 0, 5, 5);
		gbc_extratoFormatoLabel.gridx = 1;
		gbc_extratoFormatoLabel.gridy = 4;
		arquivosPanel.add(extratoFormatoLabel, gbc_extratoFormatoLabel);
		extratoFormatoLabel.setIcon(new ImageIcon(getClass().getResource("/telas/recursos/check_OK.jpg")));
		extratoConteudoLabel = new JLabel();
		GridBagConstraints gbc_extratoConteudoLabel = new GridBagConstraints();
		gbc_extratoConteudoLabel.insets = new Insets(0, 0, 5, 5);
		gbc_extratoConteudoLabel.gridx = 2;
		gbc_extratoConteudoLabel.gridy = 4;
		arquivosPanel.add(extratoConteudoLabel, gbc_extratoConteudoLabel);
		extratoConteudoLabel.setIcon(new ImageIcon(getClass().getResource("/telas/recursos/check_OK.jpg")));
		origemDestinoLabel = new JLabel();
		GridBagConstraints gbc_origemDestinoLabel = new GridBagConstraints();
		gbc_origemDestinoLabel.anchor = GridBagConstraints.WEST;
		gbc_origemDestinoLabel.insets = new Insets(0, 0, 5, 5);
		gbc_origemDestinoLabel.gridx = 0;
		gbc_origemDestinoLabel.gridy = 5;
		arquivosPanel.add(origemDestinoLabel, gbc_origemDestinoLabel);
		origemDestinoLabel.setForeground(new java.awt.Color(102, 102, 0));
		origemDestinoLabel.setHorizontalAlignment(SwingConstants.LEFT);
		origemDestinoLabel.setText("Origem Destino");
		origemDestinoLabel.setVerticalAlignment(SwingConstants.TOP);
		origemDestinoLabel.setVerticalTextPosition(SwingConstants.TOP);
		origemDestinoFormatoLabel = new JLabel();
		GridBagConstraints gbc_origemDestinoFormatoLabel = new GridBagConstraints();
		gbc_origemDestinoFormatoLabel.insets = new Insets(0, 0, 5, 5);
		gbc_origemDestinoFormatoLabel.gridx = 1;
		gbc_origemDestinoFormatoLabel.gridy = 5;
		arquivosPanel.add(origemDestinoFormatoLabel, gbc_origemDestinoFormatoLabel);
		origemDestinoFormatoLabel.setIcon(new ImageIcon(getClass().getResource("/telas/recursos/check_OK.jpg")));
		origemDestinoConteudoLabel = new JLabel();
		GridBagConstraints gbc_origemDestinoConteudoLabel = new GridBagConstraints();
		gbc_origemDestinoConteudoLabel.insets = new Insets(0, 0, 5, 5);
		gbc_origemDestinoConteudoLabel.gridx = 2;
		gbc_origemDestinoConteudoLabel.gridy = 5;
		arquivosPanel.add(origemDestinoConteudoLabel, gbc_origemDestinoConteudoLabel);
		origemDestinoConteudoLabel.setIcon(new ImageIcon(getClass().getResource("/telas/recursos/check_erro.jpg")));
		GridBagConstraints gbc_oficioJudicialLabel = new GridBagConstraints();
		gbc_oficioJudicialLabel.anchor = GridBagConstraints.WEST;
		gbc_oficioJudicialLabel.insets = new Insets(0, 0, 0, 5);
		gbc_oficioJudicialLabel.gridx = 0;
		gbc_oficioJudicialLabel.gridy = 6;
		GridBagConstraints gbc_oficioJudicialFormatoLabel = new GridBagConstraints();
		gbc_oficioJudicialFormatoLabel.insets = new Insets(0, 0, 0, 5);
		gbc_oficioJudicialFormatoLabel.gridx = 1;
		gbc_oficioJudicialFormatoLabel.gridy = 6;

		corpoPanel.add(mensagensSistemaLabel);
		corpoPanel.add(jScrollPane1);
		corpoPanel.add(voltarButton);
		corpoPanel.add(verRelatorioButton);
		corpoPanel.add(continuarButton);

		// Each icon holder is chained to the right of the previous one along okLabel's bottom
		// edge, and each is hidden straight away.
		okLabel = new JLabel();
		sl_corpoPanel.putConstraint(SpringLayout.NORTH, okLabel, 6, SpringLayout.SOUTH, passo2Label);
		sl_corpoPanel.putConstraint(SpringLayout.EAST, okLabel, -100, SpringLayout.EAST, passo2Label);
		corpoPanel.add(okLabel);
		okLabel.setVisible(false);
		okLabel.setIcon(new ImageIcon(getClass().getResource("/telas/recursos/check_OK.jpg")));
		erroLabel = new JLabel();
		sl_corpoPanel.putConstraint(SpringLayout.WEST, erroLabel, 6, SpringLayout.EAST, okLabel);
		sl_corpoPanel.putConstraint(SpringLayout.SOUTH, erroLabel, 0, SpringLayout.SOUTH, okLabel);
		corpoPanel.add(erroLabel);
		erroLabel.setVisible(false);
		erroLabel.setIcon(new ImageIcon(getClass().getResource("/telas/recursos/check_erro.jpg")));
		waitLabel = new JLabel();
		sl_corpoPanel.putConstraint(SpringLayout.WEST, waitLabel, 6, SpringLayout.EAST, erroLabel);
		sl_corpoPanel.putConstraint(SpringLayout.SOUTH, waitLabel, 0, SpringLayout.SOUTH, okLabel);
		corpoPanel.add(waitLabel);
		waitLabel.setVisible(false);
		waitLabel.setIcon(new ImageIcon(getClass().getResource("/telas/recursos/check_wait.jpg")));
		processingLabel = new JLabel();
		sl_corpoPanel.putConstraint(SpringLayout.WEST, processingLabel, 6, SpringLayout.EAST, waitLabel);
		sl_corpoPanel.putConstraint(SpringLayout.SOUTH, processingLabel, 0, SpringLayout.SOUTH, okLabel);
		corpoPanel.add(processingLabel);
		processingLabel.setVisible(false);
		processingLabel.setIcon(new ImageIcon(getClass().getResource("/telas/recursos/processing.gif")));

		progressoTituloLabel = new JLabel("Progresso:");
		sl_corpoPanel.putConstraint(SpringLayout.NORTH, mensagensSistemaLabel, 10, SpringLayout.SOUTH, progressoTituloLabel);
		sl_corpoPanel.putConstraint(SpringLayout.NORTH, progressoTituloLabel, 10, SpringLayout.SOUTH, arquivosPanel);
		sl_corpoPanel.putConstraint(SpringLayout.WEST, progressoTituloLabel, 0, SpringLayout.WEST, passo2Label);
		progressoTituloLabel.setForeground(new Color(102, 102, 0));
		corpoPanel.add(progressoTituloLabel);

		progressoLabel = new JLabel("-");
		sl_corpoPanel.putConstraint(SpringLayout.NORTH, progressoLabel, 0, SpringLayout.NORTH, progressoTituloLabel);
		sl_corpoPanel.putConstraint(SpringLayout.WEST, progressoLabel, 10, SpringLayout.EAST, progressoTituloLabel);
		progressoLabel.setForeground(new Color(102, 102, 0));
		corpoPanel.add(progressoLabel);

		// Must run after waitLabel has its icon, since every status label copies that icon. It
		// also disables Continuar and Ver relatório.
		zeraIcones();

		setName("passo2");

		getContentPane().add(corpoPanel, java.awt.BorderLayout.CENTER);

		// pack() sizes the frame from this preferred size, giving a 600 by 700 window that is then
		// centred.
		setPreferredSize(new java.awt.Dimension(600, 700));

		pack();
		// Centraliza a tela na janela.
		setLocationRelativeTo(null);
	}

	/**
	 * Runs once the injected fields are set. It configures the performance widgets for the kind of
	 * case and shows the case number from the context.
	 */
	@PostConstruct
	public void setup() {
		initDesempenho();
		casoLabel.setText(context.getNumeroCaso());
	}

	/**
	 * Wires the screen Voltar returns to. Without this call, going back would fail on a null
	 * reference.
	 */
	public void setFrmIdentificaAtendimento(frmIdentificaAtendimento frmIdentificaAtendimento) {
		this.frmIdentificaAtendimento = frmIdentificaAtendimento;
	}

	/**
	 * Exibe o painel de desempenho apenas para casos eleitorais.
	 */
	private void initDesempenho() {
		// For cases that are not electoral, the performance panel, its title and the progress row
		// are hidden. For electoral cases the counters are reset to zero before any run.
		if (!context.isEleitoral()) {
			desempenhoPanel.setVisible(false);
			desempenhoLbl.setVisible(false);
			progressoTituloLabel.setVisible(false);
			progressoLabel.setVisible(false);
		} else {
			totalDeLinhasLbl.setText("0");
			linhaAtualLbl.setText("0");
			linhasPorSegundoLbl.setText("0 l/s");

		}
	}

	/**
	 * Apaga o relatório de inconsistências da pasta do caso.
	 */
	public void excluiRelatorio() {
		// Deletes relatorio.html in the case folder given by the context. This is the same file
		// that Ver relatório opens and that the report error message points to.
		Arquivo.apaga(new File(context.getPastaCaso(), "relatorio.html"));
	}

	/**
	 * Coloca todos os ícones de status na situação de processamento.
	 */
	public void zeraIcones() {
		// Both buttons are disabled as well, so results from an earlier run cannot be continued or
		// viewed while a new run is starting.
		continuarButton.setEnabled(false);
		verRelatorioButton.setEnabled(false);
		agenciaFormatoLabel.setIcon(waitLabel.getIcon());
		contaFormatoLabel.setIcon(waitLabel.getIcon());
		titularesFormatoLabel.setIcon(waitLabel.getIcon());
		extratoFormatoLabel.setIcon(waitLabel.getIcon());
		origemDestinoFormatoLabel.setIcon(waitLabel.getIcon());
		agenciaConteudoLabel.setIcon(waitLabel.getIcon());
		contaConteudoLabel.setIcon(waitLabel.getIcon());
		titularesConteudoLabel.setIcon(waitLabel.getIcon());
		extratoConteudoLabel.setIcon(waitLabel.getIcon());
		origemDestinoConteudoLabel.setIcon(waitLabel.getIcon());
	}

	/**
	 * Evento de fechar a janela.
	 *
	 * @param evt
	 */
	private void onWindowClosing(java.awt.event.WindowEvent evt) {
		// Window listeners run before JFrame applies its default close operation, so switching to
		// DO_NOTHING here keeps EXIT_ON_CLOSE from ending the application; the window is then
		// handled exactly like Voltar.
		setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
		voltarButtonActionPerformed();

	}

	/**
	 * Evento do botão para mostrar o relatório gerado. O relatório é aberto
	 * pelo programa padrão do sistema.
	 */
	private void verRelatorioButtonActionPerformed() {

		// When the button is disabled the method returns and does nothing, matching the button's
		// enabled state.
		if (!verRelatorioButton.isEnabled()) {
			return;
		}

		try {
			// cmd.exe /C with the quoted path asks Windows to open relatorio.html with whatever
			// program is associated with .html files. A launch failure is only logged.
			String command = "cmd.exe /C \"" + new File(context.getPastaCaso(), "relatorio.html").getAbsolutePath() + "\"";
			log.debug("Executando o comando: {}", command);
			Runtime.getRuntime().exec(command);
		} catch (IOException e) {
			log.error("Erro ao abrir relatório.", e);
		}

	}

	/**
	 * Evento do botão para prosseguir processamento dos arquivos.
	 */
	private void continuarButtonActionPerformed() {

		if (!continuarButton.isEnabled()) {
			return;
		}

		// The frame is hidden but not disposed, and frmTrataEnvio receives a reference to it, so
		// that screen can show it again.
		setVisible(false);

		// frmTrataEnvio is taken from the Spring context at the moment the button is pressed.
		frmTrataEnvio envio = app.getBean(frmTrataEnvio.class);
		envio.setFrmSelecionaDiretorio(this);
		envio.setVisible(true);
	}

	/**
	 * Evento do botão para voltar. A tela é encerrada e volta a anterior em
	 * 'frmIdentificaAtendimento'.
	 */
	private void voltarButtonActionPerformed() {
		// Unlike Continuar, Voltar disposes this frame, releasing its window resources, before
		// showing the previous screen.
		setVisible(false);
		this.dispose();
		frmIdentificaAtendimento.mostrar();
	}

	/**
	 * Evento de seleção de pasta dos arquivos Txt para análise.
	 */
	private void selecionarPastaActionPerformed() {

		if (!selecionarPastaButton.isEnabled()) {
			return;
		}

		JFileChooser fc = new JFileChooser();
		fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		fc.setDialogTitle("Selecione diretório para validação");

		// Config key under which the chosen folder is stored and read back.
		String propertyPastaValidacao = "pasta.validacao";

		String pathPastaValidacaoInicial = config.get(propertyPastaValidacao);
		if (!StringUtil.isEmpty(pathPastaValidacaoInicial)) {
			File pastaValidacaoInicial = new File(pathPastaValidacaoInicial);
			if (pastaValidacaoInicial.exists()) {
				// A path with no parent, such as a drive root, opens the chooser at that folder.
				// Otherwise the chooser opens at the parent, so the last folder appears as an
				// entry; C:\dados\caso opens at C:\dados.
				if (pastaValidacaoInicial.getParentFile() == null) {
					fc.setCurrentDirectory(pastaValidacaoInicial);
				} else {
					fc.setCurrentDirectory(pastaValidacaoInicial.getParentFile());
				}
			}
		}

		// Cancelling or closing the dialog leaves the field, the icons and the saved folder as
		// they were.
		if (fc.showDialog(null, "Selecionar Pasta") != JFileChooser.APPROVE_OPTION) {
			return;
		}

		// Intancia um objeto File para a pasta selecionada
		File pastaArquivosValidacao = fc.getSelectedFile().getAbsoluteFile();
		try {
			// The canonical path is saved before the data-folder check, so even a rejected folder
			// becomes the next starting point. If the canonical path cannot be resolved, nothing
			// is saved and the flow goes on.
			config.set(propertyPastaValidacao, pastaArquivosValidacao.getCanonicalPath());
		} catch (IOException e1) {
			log.warn("Erro ao obter canonical path de: {}", pastaArquivosValidacao.getAbsolutePath());
		}

		// Impede o uso da pasta de dados do validador
		if (!verificarPathPastaDadosValidador(pastaArquivosValidacao, configurador.getPastaDadosValidador())) {
			StringBuilder msg = new StringBuilder();
			msg.append("Não é possível utilizar a pasta dadosValidador no processo de validação. ");
			msg.append("Essa pasta é de uso interno da aplicação.");
			log.error(msg.toString());
			ViewUtil.showErrorDialog(msg.toString());
			return;
		}
		pathPastaTextField.setText(pastaArquivosValidacao.getAbsolutePath());

		// Inicia a execução do validador.
		iniciarValidacao(pastaArquivosValidacao.getAbsoluteFile());
	}

	/**
	 * Verifica se o path da pasta para validacao nao está contido na pasta de dados
	 * do validador.
	 *
	 * @param pastaArquivosValidacao
	 * @param dadosValidadorFile
	 * @return false - se path da pasta dos arquivos para validacao esta contido na
	 *         pasta de dados do validador.
	 */
	private boolean verificarPathPastaDadosValidador(File pastaArquivosValidacao, File dadosValidadorFile) {
		// Walks from the chosen folder up through each parent until the root, comparing absolute
		// path strings with equals. With a data folder of C:\v\dados and a choice of
		// C:\v\dados\x\txt, the second parent matches and the method returns false; C:\v\outro
		// never matches and it returns true.
		while (pastaArquivosValidacao != null) {
			if (pastaArquivosValidacao.getAbsolutePath().equals(dadosValidadorFile.getAbsolutePath())) {
				return false;
			}
			pastaArquivosValidacao = pastaArquivosValidacao.getParentFile();
		}
		return true;
	}

	/**
	 * Iniciar o processo de validação dos arquivos com os dados bancários.
	 *
	 * @param pastaArquivosValidacao
	 *          pasta onde estão localizados os arquivos
	 */
	private void iniciarValidacao(File pastaArquivosValidacao) {
		// Voltar and Selecionar Pasta are disabled so the user cannot leave or start a second run
		// while the worker is active. The worker's finally block and done() enable them again.
		log.debug("Iniciando validação da pasta: {}", pastaArquivosValidacao.getAbsolutePath());
		// Desabilitar os botões de ação
		voltarButton.setEnabled(false);
		selecionarPastaButton.setEnabled(false);

		// Tarefa de validação realizada em background
		TarefaBackground tarefaBackground = new TarefaBackground();
		// The worker is stored in the shared Desempenho, and doInBackground later passes
		// desempenho.tarefaBackground to the controller as its View.
		desempenho.tarefaBackground = tarefaBackground;
		tarefaBackground.setPastaArquivosValidacao(pastaArquivosValidacao);

		// Cronometrar o tempo de duração da tarefa de validação
		desempenho.startTime = System.currentTimeMillis();

		tarefaBackground.execute();
	}

	/**
	 * Classe Tarefa de validação realizada em segundo plano. Esta classe possibilita que
	 * a interface seja atualizada conforme as etapas de validação sejam
	 * sucedidas. Utiliza a class 'SwingWorker' na realização da tarefa e actualização de interface.
	 *
	 *
	 */
	public class TarefaBackground extends SwingWorker<Void, Desempenho> implements View, ErrorReportCmd.MessageConsumer {

		/**
		 * The folder to scan. It must be set before execute(), because getArquivoBean lists files
		 * from it.
		 */
		private File pastaArquivosValidacao;

		/**
		 * Progress counters for the current file being validated, written by total() and
		 * increment() and shown as "atual / total".
		 */
		private int atualValidacaoConteudo   = 0;
		private int totalValidacaoConteudo   = 0;

		/**
		 * Maps each of five file names to its status label in the Formato and Conteúdo columns.
		 * Callbacks for names missing from these maps are ignored.
		 */
		private Map<NomeArquivo, JLabel> formatoLabels = new HashMap<>();
		private Map<NomeArquivo, JLabel> conteudoLabels = new HashMap<>();
		private ErrorReportCmd errorReportCmd;
		private GetAtendimentoCmd getAtendimentoCmd;
		private Atendimento atendimento;
		private Carregar carregar;
		
		/**
		 * Uses the default locale's grouping and decimal marks when formatting the
		 * lines-per-second figure.
		 */
		private NumberFormat numberFormat = NumberFormat.getNumberInstance();

		/**
		 * Obtém os comandos necessários e associa cada arquivo aos seus ícones de status.
		 */
		public TarefaBackground() {
			// Fetches the beans and reads the case's Atendimento once, for the later load. It
			// registers the worker as the error report's message consumer, so report messages
			// reach the text area. Any exception is logged and the controller disconnected, but
			// construction still completes.
			try {
				errorReportCmd = app.getBean(ErrorReportCmd.class);
				errorReportCmd.setMessageConsumer(this);
				getAtendimentoCmd = app.getBean(GetAtendimentoCmd.class);
				atendimento =  getAtendimentoCmd.get(context.getNumeroCaso());

				carregar = app.getBean(Carregar.class);
				carregar.setDesempenho(desempenho);

				formatoLabels.put(NomeArquivo.AGENCIAS, agenciaFormatoLabel);
				formatoLabels.put(NomeArquivo.CONTAS, contaFormatoLabel);
				formatoLabels.put(NomeArquivo.TITULARES, titularesFormatoLabel);
				formatoLabels.put(NomeArquivo.EXTRATO, extratoFormatoLabel);
				formatoLabels.put(NomeArquivo.ORIGEM_DESTINO, origemDestinoFormatoLabel);

				conteudoLabels.put(NomeArquivo.AGENCIAS, agenciaConteudoLabel);
				conteudoLabels.put(NomeArquivo.CONTAS, contaConteudoLabel);
				conteudoLabels.put(NomeArquivo.TITULARES, titularesConteudoLabel);
				conteudoLabels.put(NomeArquivo.EXTRATO, extratoConteudoLabel);
				conteudoLabels.put(NomeArquivo.ORIGEM_DESTINO, origemDestinoConteudoLabel);

			} catch (Exception e) {
				log.error("Erro ao preparar a validação.", e);
				controlador.desconectar();
			}
		}

		/**
		 * Métodos 'publish' do SwingWorker para atualizar interface.
		 * @param desempenho
		 */
		public void doPublish(Desempenho desempenho) {
			// Publishes the given object, but process() ignores what was published and reads the
			// shared field directly.
			publish(desempenho);
		}



		/**
		 * Publica o desempenho atual para atualizar a interface.
		 */
		@Override
		public void progress() {
			// Called by the controller or loader to refresh the panel. Several publish calls made
			// close together can be merged into a single process() call.
			publish(desempenho);
		}

		/**
		 * Atualiza interface com ícone de status de formado válido.
		 * @param nomeArquivo
		 * @param valido
		 */
		@Override
		public void setFormatoValido(NomeArquivo nomeArquivo, boolean valido) {
			// Sets the format icon to ok or error. The same icon instances are later recognised by
			// putDadoFormatoConteudo.
			if (formatoLabels.containsKey(nomeArquivo)) {
				JLabel label = formatoLabels.get(nomeArquivo);
				label.setIcon(valido ?
						okLabel.getIcon() : erroLabel.getIcon());
			}
		}

		/**
		 * Atualiza interface com ícone de status de conteudo válido.
		 * @param nomeArquivo
		 * @param valido
		 */
		@Override
		public void setConteudoValido(NomeArquivo nomeArquivo, boolean valido) {
			if (conteudoLabels.containsKey(nomeArquivo)) {
				JLabel label = conteudoLabels.get(nomeArquivo);
				label.setIcon(valido ?
						okLabel.getIcon() : erroLabel.getIcon());
			}
		}

		/**
		 * Atualiza interface na carga do arquivo.
		 * @param nomeArquivo
		 */
		@Override
		public void startLoad(NomeArquivo nomeArquivo) {
			// The format column shows the processing icon while a file loads. startValidation does
			// the same for the content column during content validation.
			if (formatoLabels.containsKey(nomeArquivo)) {
				JLabel label = formatoLabels.get(nomeArquivo);
				label.setIcon(processingLabel.getIcon());
			}
		}

		/**
		 * Atualiza interface com ícone de status de validação.
		 * @param nomeArquivo
		 */
		@Override
		public void startValidation(NomeArquivo nomeArquivo) {
			if (conteudoLabels.containsKey(nomeArquivo)) {
				JLabel label = conteudoLabels.get(nomeArquivo);
				label.setIcon(processingLabel.getIcon());
			}
		}

		/**
		 * Inicializar contador 'total', 'atual' e interface de progresso.
		 * @param nomeArquivo
		 * @param total
		 */
		@Override
		public void total(NomeArquivo nomeArquivo, int total) {
			// The counter starts at 1 rather than 0, so the first item shows at once. For total 3
			// the label reads "1 / 3", and each increment call advances it to "2 / 3" and then "3
			// / 3".
			totalValidacaoConteudo = total;
			atualValidacaoConteudo = 1;
			progressoLabel.setText(atualValidacaoConteudo + " / " + totalValidacaoConteudo);
		}

		/**
		 * Atualizar contador 'atual' e interface de progresso.
		 *
		 * @param nomeArquivo
		 */
		@Override
		public void increment(NomeArquivo nomeArquivo) {
			// The counter is shared across files; each total() call restarts it at 1 for the next
			// file.
			atualValidacaoConteudo++;
			progressoLabel.setText(atualValidacaoConteudo + " / " + totalValidacaoConteudo);
		}

		/**
		 * Exibi mensagens na área de texto.
		 * @param msg
		 */
		@Override
		public void addMessage(String msg) {
			// Each message goes on its own line, and the caret policy set in the constructor keeps
			// the newest line in view.
			detalhesTextArea.append(msg + "\n");
		}

		/**
		 * Exibi mensagens na área de texto.
		 * @param msg
		 */
		public void message(String msg) {
			// Sends everything to addMessage, so messages arriving by either method end up in the
			// same text area.
			addMessage(msg);
		}

		/**
		 * Conjunto de operações a serem realizadas pela tarefa de validação. Exibi
		 * mensagens conforme a etapa do processamento.
		 */
		@Override
		protected Void doInBackground() {

			// The steps run in a fixed order: reset the screen, delete the old report, check that
			// files exist, check versions, collect, hash, copy and load the files, validate their
			// content, then decide in finally whether Continuar may be enabled.
			Stopwatch stopwatch = Stopwatch.createStarted();

			// Decides in finally whether Continuar is enabled. Missing files leave it false, a
			// version mismatch and any exception set it false, and load or content errors keep it
			// true but are blocked by hasErros; only a run with no errors enables the button.
			boolean arquivosExistem = false;
			try {

				detalhesTextArea.setText("");

				// Retira histórico de verificação junto com relatório
				zeraIcones();

				excluiRelatorio();

				// The worker is passed as the View, so the existence check can report status and
				// messages directly to this screen.
				arquivosExistem = controlador.verExistenciaArquivos(pastaArquivosValidacao, context.getNumeroCaso(), this);

				if (!arquivosExistem) {
					return null;
				}

				String horaInicioMsg = "Hora início validação: " + Util.getDataAtual("dd/MM/yyyy HH:mm:ss");
				log.info(horaInicioMsg);
				addMessage(horaInicioMsg);

				if (!controlador.checkVersaoSistemaBanco()) {
					StringBuilder msg = new StringBuilder();
					msg.append("A versão do sistema (");
					msg.append(configurador.getVersao());
					msg.append(") é diferente da versão do cadastro de atendimento (");
					msg.append(controlador.getVersaoSistemaBanco());
					msg.append("). Para solucionar este problema, clique no botão Voltar, ");
					msg.append("selecione o caso, clique em Ver Detalhes e grave o caso novamente.");

					String msgString = msg.toString();

					log.info(msgString);
					ViewUtil.showWarnDialog(msgString);

					// Keeps Continuar disabled in the finally block until the case is saved again.
					arquivosExistem = false;
					return null;
				}

				// Load files
				Arquivos arquivos = getArquivoBean();
				GerarHashArquivosCmd gerarHashArquivosCmd = app.getBean(GerarHashArquivosCmd.class);
				// Hashing happens before copying and loading, and both receive the same Arquivos
				// built from the selected folder.
				gerarHashArquivosCmd.gerar(controlador, arquivos);
				CopiarArquivoParaPastaTxtCmd copiarArquivoParaPastaTxtCmd = app.getBean(CopiarArquivoParaPastaTxtCmd.class);
				copiarArquivoParaPastaTxtCmd.copiar(context.getNumeroCaso(), arquivos);

				// Loads the files for the Atendimento read when the worker was built. Carregar
				// updates the shared Desempenho given to it in the constructor.
				carregar.carregar(atendimento, arquivos);

				// Errors recorded while loading end the run here, with a report, before any
				// content validation.
				if (errorReportCmd.hasErros()) {
					finishWithError();
					return null;
				}

				// Valida o conteúdo de cada arquivo, parando no primeiro inválido
				NomeArquivo[] nomeArquivos = NomeArquivo.values();
				for (int i = 0; i < nomeArquivos.length; i++) {
					NomeArquivo nomeArquivo = nomeArquivos[i];
					// desempenho.tarefaBackground is this same worker, set in iniciarValidacao, so
					// the controller reports progress back here.
					boolean valido = controlador.validarConteudo(i, desempenho.tarefaBackground);
					setConteudoValido(nomeArquivo, valido);

					if (!valido) {
						addMessage("Arquivo " + nomeArquivo + ": conteúdo não passou na validação.");
						break;
					} else {
						addMessage("Arquivo " + nomeArquivo + ": conteúdo validado com êxito.");
					}
					
				}

				// Content errors are checked again because validation can record errors even when
				// each file returns valid.
				if (errorReportCmd.hasErros()) {
					finishWithError();
					return null;
				}

				// Validacao completa. Pode gravar caso.
				if (!"999-OUTROS-000001-88".equals(context.getNumeroCaso())) {
					continuarButton.setEnabled(true);
				}


			} catch (Exception e) {
				// Any failure blocks Continuar through this flag, and the user is told to check
				// the log.
				arquivosExistem = false;
				log.error("Erro durante a validação.", e);
				addMessage("Ocorreu um erro do sistema durante a validação. Verifique o log do sistema ou contate o órgão responsável pelo caso.");
			} finally {
				// Runs on every path, including the early returns above. For example, after a
				// content error hasErros is still true here, so Continuar stays disabled.
				addMessage("Fim da verificação.");
				// Só pode ter continuar se existir arquivos, e nunca para o caso fixo de 999-OUTROS
				if (!errorReportCmd.hasErros() && arquivosExistem && !"999-OUTROS-000001-88".equals(context.getNumeroCaso())) {
					continuarButton.setEnabled(true);
				}
				// reset() must come after the hasErros check above, otherwise a failed run would
				// look clean; it also leaves the collector empty for the next run.
				errorReportCmd.reset();

				// Enables the buttons again so the user can choose another folder or go back;
				// done() repeats this.
				voltarButton.setEnabled(true);
				selecionarPastaButton.setEnabled(true);
			}

			// The early returns inside try skip this line, so the elapsed time is logged only for
			// runs that reach the end.
			stopwatch.stop();
			log.info("Tempo validação: {} milisegundos", stopwatch.elapsed(TimeUnit.MILLISECONDS));

			return null;
		}

		/**
		 * Apaga a pasta de envio e gera o relatório de inconsistências.
		 */
		protected void finishWithError() {
			// Deletes the envio folder under the case folder, then writes the inconsistency
			// report. If anything throws, including the unchecked error raised by gerarRelatorio,
			// the report path is shown and Ver relatório stays disabled.
			try {
				File pastaEnvio = new File(getPastaCaso(), "envio");
				Arquivo.apaga(pastaEnvio);

				gerarRelatorio(errorReportCmd);

				addMessage("Relatório de inconsistências gerado.");
				verRelatorioButton.setEnabled(true);
			} catch (Exception e) {
				log.error("Erro ao gerar relatório.", e);
				addMessage("Erro ao gerar relatório. Verifique se o arquivo não está aberto. Caminho: " + new File(context.getPastaCaso(), "relatorio.html").getAbsolutePath());
				verRelatorioButton.setEnabled(false);
			}
		}

		/**
		 * Recuperar objeto que representa os arquivos necessários na validação.
		 *
		 * @return bean Arquivos
		 */
		protected Arquivos getArquivoBean() {
			// Lists only the folder's own files, since FalseFileFilter means no subfolder is
			// searched, and only names ending in .txt in any letter case. The upper-cased file
			// name is compared with the case number plus a fixed suffix, so for case number CASO1
			// the file caso1_Contas.txt becomes CASO1_CONTAS.TXT and fills the Contas slot.
			Arquivos arquivos = new Arquivos();
			Collection<File> files = FileUtils.listFiles(pastaArquivosValidacao, new SuffixFileFilter(".txt", IOCase.INSENSITIVE), FalseFileFilter.INSTANCE);
			for (File arquivo : files) {
				if (arquivo.getName().toUpperCase().equals(context.getNumeroCaso() + "_AGENCIAS.TXT")) {
					arquivos.setAgencias(arquivo);
					log.debug("Arquivo AGENCIAS utilizado: {}", arquivo.getAbsolutePath());
				} else if (arquivo.getName().toUpperCase().equals(context.getNumeroCaso() + "_CONTAS.TXT")) {
					arquivos.setContas(arquivo);
					log.debug("Arquivo CONTAS utilizado: {}", arquivo.getAbsolutePath());
				} else if (arquivo.getName().toUpperCase().equals(context.getNumeroCaso() + "_TITULARES.TXT")) {
					arquivos.setTitulares(arquivo);
					log.debug("Arquivo TITULARES utilizado: {}", arquivo.getAbsolutePath());
				} else if (arquivo.getName().toUpperCase().equals(context.getNumeroCaso() + "_EXTRATO.TXT")) {
					arquivos.setExtrato(arquivo);
					log.debug("Arquivo EXTRATO utilizado: {}", arquivo.getAbsolutePath());
				} else if (arquivo.getName().toUpperCase().equals(context.getNumeroCaso() + "_ORIGEM_DESTINO.TXT")) {
					arquivos.setOrigemDestino(arquivo);
					log.debug("Arquivo ORIGEM_DESTINO utilizado: {}", arquivo.getAbsolutePath());
				}
			}

			return arquivos;
		}

		@Override
		protected void process(List<Desempenho> desempenhos) {
			// Ignores the published list and reads the shared Desempenho, so only the latest
			// values are shown, however many updates were merged.
			totalDeLinhasLbl.setText(String.valueOf(desempenho.totalLinha));
			linhaAtualLbl.setText(String.valueOf(desempenho.linhaAtual));
			linhasPorSegundoLbl.setText(numberFormat.format(desempenho.linhasPorSegundo) + " l/s");
		}

		/**
		 * Executado ao final da tarefa: reabilita os botões e desconecta o
		 * controlador.
		 */
		@Override
		public void done() {

			// Habilitar os botões de ação
			voltarButton.setEnabled(true);
			selecionarPastaButton.setEnabled(true);

			controlador.desconectar();
		}

		/**
		 * Obter o arquivo do relatório na pasta do caso, apagando o existente.
		 *
		 * @return
		 */
		private File getReportFile() {
			// Builds the same path as getPastaCaso() and deletes any earlier report, so a new
			// report is written to a fresh file.
			File pastaDadosValidador = configurador.getPastaDadosValidador();
			File pastaCaso = new File(pastaDadosValidador, Util.tiraBarra(context.getNumeroCaso()));
			File arquivo = new File(pastaCaso, "relatorio.html");
			if (arquivo.exists()) {
				arquivo.delete();
			}
			return arquivo;
		}

		/**
		 * Utiliza o template velocity para gerar um arquivo html dos erros encontrados durante
		 * a validação.
		 *
		 * @param errorReportCmd
		 */
		private void gerarRelatorio(ErrorReportCmd errorReportCmd) {
			// Reads the Atendimento again, rather than reusing the one read in the constructor, to
			// fill the case, bank and contact fields of the template map.
			GetAtendimentoCmd getAtendimentoCmd = app.getBean(GetAtendimentoCmd.class);
			Atendimento atendimento = getAtendimentoCmd.get(context.getNumeroCaso());

			Map<String, Object> map = new HashMap<>();

			SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
			map.put("numeroCaso", atendimento.getNumeroCaso());
			map.put("dataEmissao", sdf.format(new Date()));
			map.put("numeroBanco", atendimento.getNumeroBanco());
			map.put("nomeBanco", atendimento.getNomeBanco());
			map.put("nomeFuncionario", atendimento.getNomeFuncionarioResponsavel());
			map.put("telefoneFuncionario", atendimento.getTelefoneFuncionarioResponsavel());
			map.put("emailFuncionario", atendimento.getEmailFuncionarioResponsavel());

			putImages(map);

			File pastaConfig = new File(configurador.getPastaDadosValidador(), "conf");
			File pastaImagens = new File(pastaConfig, "imagens");

			// The coat-of-arms image is chosen from the images folder by computer number, and its
			// content is embedded as Base64 next to its file extension.
			File brasaoFile = Util.getBrasao(pastaImagens.getAbsolutePath(), context.getNumeroComputador());
			putImage(map, "logoBase64", brasaoFile);
			map.put("extensaoLogo", FilenameUtils.getExtension(brasaoFile.getName()));

			putDadoFormatoConteudo(map);
			// Passes an iterator over the collected errors, so the template can run through them
			// once while writing the report.
			map.put("erros", this.errorReportCmd.iterator());

			// The template writes through a FileWriter opened on the freshly emptied report file;
			// try-with-resources closes it even if the template fails.
			ProcessTemplate processTemplate = new ProcessTemplate();
			try (FileWriter fileWriter = new FileWriter(getReportFile())) {
				processTemplate.process(map, "templates/relatorio-inconsistencias.html", fileWriter, "ISO-8859-1");
			} catch (IOException e) {
				// finishWithError mostra o erro em vez de "Relatório de inconsistências gerado."
				throw new java.io.UncheckedIOException("Erro ao gerar relatório de inconsistência", e);
			}

		}

		/**
		 * Encodes the three status icons from the classpath as Base64 strings and stores them in
		 * the map under fixed names.
		 */
		private void putImages(Map<String, Object> map) {
			putImage(map, "imageOk", "telas/recursos/check_OK.jpg");
			putImage(map, "imageErro", "telas/recursos/check_erro.jpg");
			putImage(map, "imageWait", "telas/recursos/check_wait.jpg");
		}

		private void putImage(Map<String, Object> map, String varname, String imagePath) {
			try (InputStream in = this.getClass().getClassLoader().getResourceAsStream(imagePath)) {
				byte[] byteArray = StreamUtils.copyToByteArray(in);

				String image = Base64.encodeBase64String(byteArray);
				map.put(varname, image);
			} catch (IOException e) {
				log.error("Erro ao localizar image: " + imagePath, e);
			}
		}

		/**
		 * Reads the whole file into memory. On an I/O error it only logs, and the map key stays
		 * absent.
		 */
		private void putImage(Map<String, Object> map, String varname, File arquivo) {
			try {
				byte[] byteArray = FileUtils.readFileToByteArray(arquivo);

				String image = Base64.encodeBase64String(byteArray);
				map.put(varname, image);
			} catch (IOException e) {
				log.error("Erro ao localizar image: " + arquivo.getAbsolutePath(), e);
			}
		}


		/**
		 * Método auxiliar para exportação da lista de status referente ao formato e conteudo
		 * dos arquivos. O método  utilizado na geração do relatório de erros.
		 *
		 * @param map
		 */
		private void putDadoFormatoConteudo(Map<String, Object> map) {
			// Turns the icons now on screen into "ok", "erro" or "wait" for each mapped file, in
			// NomeArquivo declaration order. Any other icon, including the processing one, counts
			// as "wait"; a file whose load succeeded but whose validation was never reached gives
			// formato ok and conteudo wait.
			List<DadoFormatoConteudo> dados = new ArrayList<>(5);
			NomeArquivo[] nomeArquivos = NomeArquivo.values();
			for (NomeArquivo nomeArquivo : nomeArquivos) {
				if (formatoLabels.containsKey(nomeArquivo)) {
					DadoFormatoConteudo dadoFormatoConteudo = new DadoFormatoConteudo();
					dadoFormatoConteudo.nomeArquivo = nomeArquivo;
					// ImageIcon does not override equals, so this is a reference comparison. It
					// works only because the status labels hold the very Icon objects taken from
					// okLabel and erroLabel.
					if (formatoLabels.get(nomeArquivo).getIcon().equals(okLabel.getIcon())) {
						dadoFormatoConteudo.formato = "ok";
					} else if (formatoLabels.get(nomeArquivo).getIcon().equals(erroLabel.getIcon())) {
						dadoFormatoConteudo.formato = "erro";
					} else {
						dadoFormatoConteudo.formato = "wait";
					}

					if (conteudoLabels.get(nomeArquivo).getIcon().equals(okLabel.getIcon())) {
						dadoFormatoConteudo.conteudo = "ok";
					} else if (conteudoLabels.get(nomeArquivo).getIcon().equals(erroLabel.getIcon())) {
						dadoFormatoConteudo.conteudo = "erro";
					} else {
						dadoFormatoConteudo.conteudo = "wait";
					}
					dados.add(dadoFormatoConteudo);
				}
			}
			map.put("arquivos", dados);
		}

		/**
		 * Returns the outer frame's shared Desempenho, not a copy kept by the worker.
		 */
		public Desempenho getDesempenho() {
			return desempenho;
		}

		public void setPastaArquivosValidacao(File pastaArquivosValidacao) {
			this.pastaArquivosValidacao = pastaArquivosValidacao;
		}
	}

	/**
	 * One report row, holding a file name and its format and content status strings, exposed both
	 * as public fields and through getters.
	 */
	public class DadoFormatoConteudo {
		public NomeArquivo nomeArquivo;
		public String formato;
		public String conteudo;

		public NomeArquivo getNomeArquivo() {
			return nomeArquivo;
		}

		public void setNomeArquivo(NomeArquivo nomeArquivo) {
			this.nomeArquivo = nomeArquivo;
		}

		public String getFormato() {
			return formato;
		}

		public void setFormato(String formato) {
			this.formato = formato;
		}

		public String getConteudo() {
			return conteudo;
		}

		public void setConteudo(String conteudo) {
			this.conteudo = conteudo;
		}


	}

	/**
	 * Obter File da pasta do caso dentro da pasta de dados do validador.
	 *
	 * @return
	 */
	public File getPastaCaso() {
		// The case folder is named after the case number passed through Util.tiraBarra, inside the
		// validator's data folder.
		File pastaDadosValidador = configurador.getPastaDadosValidador();
		return new File(pastaDadosValidador, Util.tiraBarra(context.getNumeroCaso()));
	}

	/**
	 * Callbacks through which the controller and loader report status, progress and messages while
	 * a run is active; TarefaBackground implements every one of them.
	 */
	public interface View {

		public void progress();

		public void setFormatoValido(NomeArquivo nomeArquivo, boolean valido);

		public void setConteudoValido(NomeArquivo nomeArquivo, boolean valido);

		public void total(NomeArquivo nomeArquivo, int total);

		public void increment(NomeArquivo nomeArquivo);

		public void startLoad(NomeArquivo nomeArquivo);

		public void startValidation(NomeArquivo nomeArquivo);

		public void addMessage(String msg);
	}
}
