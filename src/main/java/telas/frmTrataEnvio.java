/*
 * Runs the third step of the validator, which generates the send file and its hash. Pressing Gerar
 * disables both buttons, clears the outputs and sets both status icons to the wait image. It then
 * starts a SwingWorker that asks the injected controller to generate the send file and then the
 * ZIP hash, reads the hash file back and stores the case in the configuration. The worker's done()
 * re-enables the buttons and shows the hash. Voltar needs the previous frame to have been passed
 * in through the setter first. Closing the window or pressing Fechar asks for confirmation and
 * then ends the JVM.
 */
package telas;

import br.mp.mpf.asspa.client.Arquivo;
import br.mp.mpf.asspa.client.Util;
import br.mp.mpf.pgr.client.Configurador;
import br.mp.mpf.pgr.client.Context;
import br.mp.mpf.pgr.client.ui.IconFrame;
import br.mp.mpf.pgr.util.ViewUtil;
import br.mp.mpf.spea.simba.validador.ControladorValidador;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.util.List;

import javax.annotation.PostConstruct;
import javax.inject.Inject;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SpringLayout;
import javax.swing.SwingConstants;
import javax.swing.SwingWorker;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Swing frame whose collaborators arrive by injection, so the constructor can only build widgets
 * and setup() fills in the data after injection.
 */
public class frmTrataEnvio extends IconFrame {

	private static final long serialVersionUID = 1902376867844955154L;
	private static final Logger log = LoggerFactory.getLogger(frmTrataEnvio.class);

	/**
	 * The directory-selection frame to return to; it stays null until setFrmSelecionaDiretorio is
	 * called, and Voltar dereferences it without a check.
	 */
	private frmSelecionaDiretorio frmSelecionaDiretorio;
	/**
	 * Supplies the case number and the send folder, read both in setup() and by the background
	 * task.
	 */
	@Inject
	private Context context;
	/**
	 * Runs the two generation steps; each returns false on failure, and the task checks that
	 * result to choose which icon to show.
	 */
	@Inject
	private ControladorValidador controlador;
	/**
	 * Gives the dadosValidador folder shown to the user, and stores the case and version once
	 * generation succeeds.
	 */
	@Inject
	private Configurador configurador;

	private JButton fecharButton;
	private JButton gerarButton;
	private JButton voltarButton;
	private JLabel localizacaoPastaLabel;
	private JLabel codigoHashTituloLabel;
	private JLabel passo3Label;
	private JLabel nestePassoLabel;
	private JLabel gerarArquivoEnvioTituloLabel;
	private JLabel atencaoLabel;
	private JLabel gerarHashTituloLabel;
	private JLabel gerarArquivoEnvioLabel;
	private JLabel gerarHashLabel;
	private JLabel casoLabel;
	private JLabel codigoHashLabel;
	/**
	 * Read-only message area; the code writes to it only when the background task ends with an
	 * exception.
	 */
	private JTextArea detalhesTextArea;
	private JLabel localArquivoEnvioLabel;
	private JLabel mensagemLabel;
	/**
	 * okLabel, erroLabel and waitLabel are hidden holders for the three status images; their icons
	 * are copied onto the two status labels instead of reloading the resources.
	 */
	private JLabel okLabel;
	private JLabel erroLabel;
	private JLabel waitLabel;
	private JScrollPane mensagemScrollPane;

	/**
	 * Builds every component at once, so the labels exist before setup() runs; injected fields are
	 * still null here, so nothing may read context yet.
	 */
	public frmTrataEnvio() {
		initComponents();
	}

	/**
	 * Runs after injection and replaces the design-time sample texts (case number, hash, path)
	 * with the real case number or empty strings. It also hides the holder labels and sets both
	 * status icons to the wait image.
	 */
	@PostConstruct
	public void setup() {
		casoLabel.setText(context.getNumeroCaso());
		codigoHashLabel.setText("");
		detalhesTextArea.setText("");
		localArquivoEnvioLabel.setText("");
		okLabel.setVisible(false);
		erroLabel.setVisible(false);
		waitLabel.setVisible(false);

		zeraIcones();
	}

	public void setFrmSelecionaDiretorio(frmSelecionaDiretorio frmSelecionaDiretorio) {
		this.frmSelecionaDiretorio = frmSelecionaDiretorio;

	}

	/**
	 * Copies waitLabel's icon onto both status labels; this relies on initComponents having loaded
	 * the wait image into waitLabel.
	 */
	private void zeraIcones() {
		gerarArquivoEnvioLabel.setIcon(waitLabel.getIcon());
		gerarHashLabel.setIcon(waitLabel.getIcon());
	}

	/**
	 * Creates the widgets and wires the buttons to their handlers. It then places everything with
	 * a single SpringLayout, where each row is pinned 10 px below the row above it, with 10 px
	 * margins from the content pane.
	 */
	private void initComponents() {
		
		
		passo3Label = new JLabel();
		nestePassoLabel = new JLabel();
		gerarArquivoEnvioTituloLabel = new JLabel();
		gerarButton = new JButton();
		gerarButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				gerarButtonActionPerformed();
			}
		});
		gerarHashTituloLabel = new JLabel();
		gerarArquivoEnvioLabel = new JLabel();
		gerarHashLabel = new JLabel();
		voltarButton = new JButton();
		voltarButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				voltarButtonActionPerformed();
			}
		});
		mensagemLabel = new JLabel();
		okLabel = new JLabel();
		waitLabel = new JLabel();
		erroLabel = new JLabel();
		codigoHashTituloLabel = new JLabel();

		// The window listener runs before the default close operation. If the user declines,
		// confirmarFecharPrograma switches that operation to DO_NOTHING_ON_CLOSE, so EXIT_ON_CLOSE
		// does not end the program anyway.
		setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);
		setTitle("Validador Bancário - Passo 3");
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent evt) {
				confirmarFecharPrograma();
			}
		});

		getContentPane().setBackground(new Color(255, 255, 255));

		
		passo3Label.setFont(new Font("Tahoma", 1, 18));
		passo3Label.setForeground(new Color(102, 102, 0));
		passo3Label.setText("Passo 3 - Gerar arquivo para envio");

		nestePassoLabel.setForeground(new Color(102, 102, 0));
		nestePassoLabel.setHorizontalAlignment(SwingConstants.LEFT);
		nestePassoLabel.setText("<html>Neste passo o programa irá gerar arquivo(s) para envio pelo programa Transmissor</html>");
		nestePassoLabel.setVerticalAlignment(SwingConstants.TOP);
		nestePassoLabel.setVerticalTextPosition(SwingConstants.TOP);

		gerarArquivoEnvioTituloLabel.setForeground(new Color(102, 102, 0));
		gerarArquivoEnvioTituloLabel.setHorizontalAlignment(SwingConstants.LEFT);
		gerarArquivoEnvioTituloLabel.setText("Gerar arquivo de envio");
		gerarArquivoEnvioTituloLabel.setVerticalAlignment(SwingConstants.TOP);
		gerarArquivoEnvioTituloLabel.setVerticalTextPosition(SwingConstants.TOP);

		gerarButton.setText("Gerar");

		gerarHashTituloLabel.setForeground(new Color(102, 102, 0));
		gerarHashTituloLabel.setHorizontalAlignment(SwingConstants.LEFT);
		gerarHashTituloLabel.setText("Gerar hash");
		gerarHashTituloLabel.setVerticalAlignment(SwingConstants.TOP);
		gerarHashTituloLabel.setVerticalTextPosition(SwingConstants.TOP);

		// These OK icons are only the design-time look; setup() swaps them for the wait icon
		// before the frame is used.
		gerarArquivoEnvioLabel.setIcon(new javax.swing.ImageIcon(getClass().getResource("/telas/recursos/check_OK.jpg")));

		gerarHashLabel.setIcon(new javax.swing.ImageIcon(getClass().getResource("/telas/recursos/check_OK.jpg")));

		voltarButton.setText("<< Voltar");

		mensagemLabel.setForeground(new Color(102, 102, 0));
		mensagemLabel.setHorizontalAlignment(SwingConstants.LEFT);
		mensagemLabel.setText("Mensagens do Sistema");
		mensagemLabel.setVerticalAlignment(SwingConstants.TOP);
		mensagemLabel.setVerticalTextPosition(SwingConstants.TOP);

		okLabel.setIcon(new javax.swing.ImageIcon(getClass().getResource("/telas/recursos/check_OK.jpg")));

		waitLabel.setIcon(new javax.swing.ImageIcon(getClass().getResource("/telas/recursos/check_wait.jpg")));

		erroLabel.setIcon(new javax.swing.ImageIcon(getClass().getResource("/telas/recursos/check_erro.jpg")));

		codigoHashTituloLabel.setForeground(new Color(102, 102, 0));
		codigoHashTituloLabel.setHorizontalAlignment(SwingConstants.LEFT);
		codigoHashTituloLabel.setText("Código HASH");
		codigoHashTituloLabel.setVerticalAlignment(SwingConstants.TOP);
		codigoHashTituloLabel.setVerticalTextPosition(SwingConstants.TOP);

		
		
		
		// Vertical order of the rows: title, case, intro, warning, Gerar, the two status rows,
		// folder caption, path, hash caption, hash, message caption, message area, buttons.
		SpringLayout springLayout = new SpringLayout();
		springLayout.putConstraint(SpringLayout.NORTH, passo3Label, 10, SpringLayout.NORTH, getContentPane());
		// The three holder icons sit in the top-right corner, chained right to left: wait 10 px
		// from the edge, erro 10 px left of wait, ok 10 px left of erro.
		springLayout.putConstraint(SpringLayout.NORTH, okLabel, 0, SpringLayout.NORTH, erroLabel);
		springLayout.putConstraint(SpringLayout.EAST, okLabel, -10, SpringLayout.WEST, erroLabel);
		springLayout.putConstraint(SpringLayout.NORTH, erroLabel, 0, SpringLayout.NORTH, waitLabel);
		springLayout.putConstraint(SpringLayout.EAST, erroLabel, -10, SpringLayout.WEST, waitLabel);
		springLayout.putConstraint(SpringLayout.NORTH, waitLabel, 10, SpringLayout.NORTH, getContentPane());
		springLayout.putConstraint(SpringLayout.EAST, waitLabel, -10, SpringLayout.EAST, getContentPane());
		springLayout.putConstraint(SpringLayout.WEST, voltarButton, 10, SpringLayout.WEST, getContentPane());
		springLayout.putConstraint(SpringLayout.WEST, mensagemLabel, 10, SpringLayout.WEST, getContentPane());
		springLayout.putConstraint(SpringLayout.WEST, codigoHashTituloLabel, 10, SpringLayout.WEST, getContentPane());
		// The hash row starts 17 px below the first status icon. Each icon is raised 7 px above
		// its title so the image centres on the text.
		springLayout.putConstraint(SpringLayout.NORTH, gerarHashTituloLabel, 17, SpringLayout.SOUTH, gerarArquivoEnvioLabel);
		springLayout.putConstraint(SpringLayout.NORTH, gerarHashLabel, -7, SpringLayout.NORTH, gerarHashTituloLabel);
		springLayout.putConstraint(SpringLayout.WEST, gerarHashLabel, 0, SpringLayout.WEST, gerarArquivoEnvioLabel);
		springLayout.putConstraint(SpringLayout.WEST, gerarHashTituloLabel, 10, SpringLayout.WEST, getContentPane());
		springLayout.putConstraint(SpringLayout.NORTH, gerarArquivoEnvioLabel, -7, SpringLayout.NORTH, gerarArquivoEnvioTituloLabel);
		// The file icon sits 50 px right of its title, and the hash icon copies that west edge, so
		// both icons line up in one column.
		springLayout.putConstraint(SpringLayout.WEST, gerarArquivoEnvioLabel, 50, SpringLayout.EAST, gerarArquivoEnvioTituloLabel);
		springLayout.putConstraint(SpringLayout.NORTH, gerarArquivoEnvioTituloLabel, 10, SpringLayout.SOUTH, gerarButton);
		springLayout.putConstraint(SpringLayout.WEST, gerarArquivoEnvioTituloLabel, 10, SpringLayout.WEST, getContentPane());
		springLayout.putConstraint(SpringLayout.WEST, gerarButton, 10, SpringLayout.WEST, getContentPane());
		// Gerar's right edge follows Voltar's, so both buttons get the same width.
		springLayout.putConstraint(SpringLayout.EAST, gerarButton, 0, SpringLayout.EAST, voltarButton);
		springLayout.putConstraint(SpringLayout.WEST, nestePassoLabel, 10, SpringLayout.WEST, getContentPane());
		springLayout.putConstraint(SpringLayout.EAST, nestePassoLabel, -10, SpringLayout.EAST, getContentPane());
		springLayout.putConstraint(SpringLayout.WEST, passo3Label, 10, SpringLayout.WEST, getContentPane());
		springLayout.putConstraint(SpringLayout.EAST, passo3Label, -10, SpringLayout.EAST, getContentPane());

		getContentPane().setLayout(springLayout);
		getContentPane().add(passo3Label);

		// The text set below is a sample value; setup() overwrites it with
		// context.getNumeroCaso().
		casoLabel = new JLabel();
		
				springLayout.putConstraint(SpringLayout.NORTH, nestePassoLabel, 10, SpringLayout.SOUTH, casoLabel);
				springLayout.putConstraint(SpringLayout.NORTH, casoLabel, 10, SpringLayout.SOUTH, passo3Label);
				springLayout.putConstraint(SpringLayout.WEST, casoLabel, 10, SpringLayout.WEST, getContentPane());
				springLayout.putConstraint(SpringLayout.EAST, casoLabel, -10, SpringLayout.EAST, getContentPane());
				casoLabel.setFont(new Font("Tahoma", 1, 14));
				casoLabel.setForeground(new Color(102, 102, 0));
				casoLabel.setText("COMPUTADOR-001082");
				getContentPane().add(casoLabel);
				getContentPane().add(nestePassoLabel);
		
				atencaoLabel = new JLabel();
				
						springLayout.putConstraint(SpringLayout.NORTH, gerarButton, 10, SpringLayout.SOUTH, atencaoLabel);
						springLayout.putConstraint(SpringLayout.NORTH, atencaoLabel, 10, SpringLayout.SOUTH, nestePassoLabel);
						springLayout.putConstraint(SpringLayout.WEST, atencaoLabel, 10, SpringLayout.WEST, getContentPane());
						springLayout.putConstraint(SpringLayout.EAST, atencaoLabel, -10, SpringLayout.EAST, getContentPane());
						atencaoLabel.setForeground(Color.red);
						atencaoLabel.setHorizontalAlignment(SwingConstants.LEFT);
						atencaoLabel.setText("<html>Atenção: Não abra ou altere os arquivos gerados, pois isso caraterizará uma alteração indevida e, assim, os dados não serão aceitos.</html>");
						atencaoLabel.setVerticalAlignment(SwingConstants.TOP);
						atencaoLabel.setVerticalTextPosition(SwingConstants.TOP);
						getContentPane().add(atencaoLabel);
		getContentPane().add(gerarButton);
		getContentPane().add(gerarArquivoEnvioTituloLabel);

		getContentPane().add(gerarArquivoEnvioLabel);
		getContentPane().add(gerarHashTituloLabel);
		getContentPane().add(gerarHashLabel);

		localizacaoPastaLabel = new JLabel();
		springLayout.putConstraint(SpringLayout.NORTH, localizacaoPastaLabel, 10, SpringLayout.SOUTH, gerarHashLabel);
		springLayout.putConstraint(SpringLayout.WEST, localizacaoPastaLabel, 10, SpringLayout.WEST, getContentPane());
		springLayout.putConstraint(SpringLayout.EAST, localizacaoPastaLabel, -10, SpringLayout.EAST, getContentPane());
		localizacaoPastaLabel.setForeground(new Color(102, 102, 0));
		localizacaoPastaLabel.setHorizontalAlignment(SwingConstants.LEFT);
		localizacaoPastaLabel.setText("Localização da pasta dadosValidador a ser informada ao Transmissor:");
		localizacaoPastaLabel.setVerticalAlignment(SwingConstants.TOP);
		localizacaoPastaLabel.setVerticalTextPosition(SwingConstants.TOP);
		getContentPane().add(localizacaoPastaLabel);
		
				localArquivoEnvioLabel = new JLabel();
				springLayout.putConstraint(SpringLayout.NORTH, codigoHashTituloLabel, 10, SpringLayout.SOUTH, localArquivoEnvioLabel);
				springLayout.putConstraint(SpringLayout.NORTH, localArquivoEnvioLabel, 10, SpringLayout.SOUTH, localizacaoPastaLabel);
				springLayout.putConstraint(SpringLayout.WEST, localArquivoEnvioLabel, 10, SpringLayout.WEST, getContentPane());
				// The bottom edge is fixed 60 px below the caption's bottom, which leaves room for
				// a long path wrapped by the html text.
				springLayout.putConstraint(SpringLayout.SOUTH, localArquivoEnvioLabel, 60, SpringLayout.SOUTH, localizacaoPastaLabel);
				springLayout.putConstraint(SpringLayout.EAST, localArquivoEnvioLabel, -10, SpringLayout.EAST, getContentPane());
				localArquivoEnvioLabel.setFont(new Font("Tahoma", 1, 14));
				localArquivoEnvioLabel.setForeground(new Color(102, 102, 0));
				localArquivoEnvioLabel.setText("<html>C:\\user\\usuario\\Documentos\\Programas Simba\\dadosValidador\\001-MPF-000001-18\\Envio</html>");
				localArquivoEnvioLabel.setVerticalAlignment(SwingConstants.TOP);
				getContentPane().add(localArquivoEnvioLabel);
		getContentPane().add(codigoHashTituloLabel);

		codigoHashLabel = new JLabel();
		springLayout.putConstraint(SpringLayout.NORTH, mensagemLabel, 10, SpringLayout.SOUTH, codigoHashLabel);
		springLayout.putConstraint(SpringLayout.NORTH, codigoHashLabel, 10, SpringLayout.SOUTH, codigoHashTituloLabel);
		springLayout.putConstraint(SpringLayout.WEST, codigoHashLabel, 10, SpringLayout.WEST, getContentPane());
		springLayout.putConstraint(SpringLayout.EAST, codigoHashLabel, -10, SpringLayout.EAST, getContentPane());
		codigoHashLabel.setFont(new Font("Tahoma", 1, 14));
		codigoHashLabel.setForeground(new Color(102, 102, 0));
		// Sample text only; setup() clears it and done() writes the real hash.
		codigoHashLabel.setText("123XPTO987AAB4CC7739GGH0789KCX");
		getContentPane().add(codigoHashLabel);
		getContentPane().add(mensagemLabel);

		mensagemScrollPane = new JScrollPane();
		// The north edge is 10 px and the south edge 110 px below the caption, so the message area
		// is 100 px tall whatever the text area's row count.
		springLayout.putConstraint(SpringLayout.SOUTH, mensagemScrollPane, 110, SpringLayout.SOUTH, mensagemLabel);
		springLayout.putConstraint(SpringLayout.NORTH, voltarButton, 10, SpringLayout.SOUTH, mensagemScrollPane);
		springLayout.putConstraint(SpringLayout.NORTH, mensagemScrollPane, 10, SpringLayout.SOUTH, mensagemLabel);
		springLayout.putConstraint(SpringLayout.WEST, mensagemScrollPane, 10, SpringLayout.WEST, getContentPane());
		springLayout.putConstraint(SpringLayout.EAST, mensagemScrollPane, -10, SpringLayout.EAST, getContentPane());
		detalhesTextArea = new JTextArea();
		detalhesTextArea.setColumns(50);
		detalhesTextArea.setEditable(false);
		detalhesTextArea.setRows(5);
		mensagemScrollPane.setViewportView(detalhesTextArea);

		getContentPane().add(mensagemScrollPane);
		getContentPane().add(voltarButton);
		
		fecharButton = new JButton();
		// Fechar shares Voltar's row and aligns its right edge with the message area, putting the
		// two buttons at opposite sides.
		springLayout.putConstraint(SpringLayout.NORTH, fecharButton, 10, SpringLayout.SOUTH, mensagemScrollPane);
		springLayout.putConstraint(SpringLayout.EAST, fecharButton, 0, SpringLayout.EAST, mensagemScrollPane);
		fecharButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				confirmarFecharPrograma();
			}
		});
		fecharButton.setText("Fechar");
		getContentPane().add(fecharButton);

		getContentPane().add(okLabel);
		getContentPane().add(erroLabel);
		getContentPane().add(waitLabel);
		

		// pack() sizes the frame to this 550x580 preferred size, and a null parent for
		// setLocationRelativeTo centres it on the screen.
		setPreferredSize(new Dimension(550, 580));
		pack();
		
		setLocationRelativeTo(null);
	}

	/**
	 * On Sim the JVM exits at once. On Não the close operation is set to do nothing, so the window
	 * stays open; any later close attempt asks again.
	 */
	private void confirmarFecharPrograma() {
		if (ViewUtil.showSimNaoDialog("Fechar Programa?", "Validador Bancário")) {
			System.exit(0);
		} else {
			setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		}
	}

	/**
	 * Disposes this frame rather than keeping it hidden, then shows the previous frame again; the
	 * setter must have been called first.
	 */
	private void voltarButtonActionPerformed() {
		this.setVisible(false);
		this.dispose();
		frmSelecionaDiretorio.setVisible(true);
	}

	/**
	 * Disables Gerar and Voltar so a second worker cannot start and the user cannot leave mid-run;
	 * done() re-enables them whatever the outcome. Outputs and icons are cleared first so stale
	 * results from a prior run do not remain.
	 */
	private void gerarButtonActionPerformed() {
		gerarButton.setEnabled(false);
		voltarButton.setEnabled(false);
		detalhesTextArea.setText("");
		localArquivoEnvioLabel.setText("");
		codigoHashLabel.setText("");
		zeraIcones();
		new TarefaBackground().execute();
	}

	/**
	 * Performs the generation off the event thread. doInBackground carries out the steps in order,
	 * and done() runs afterwards to restore the buttons and show the hash.
	 */
	private class TarefaBackground extends SwingWorker<Void, Object> {

		/**
		 * Starts as "-" and stays so if file generation fails (the method returns before reading)
		 * or the hash file cannot be read; done() then shows "-".
		 */
		private String hashArquivo = "-";

		@Override
		protected Void doInBackground() {
			// On failure both icons are reset to wait, then only the file icon turns to error, so
			// the hash icon keeps the wait image. The send folder is deleted, and the hash read
			// and the config save are skipped.
			if (!controlador.gerarArquivoEnvio()) {
				zeraIcones();
				gerarArquivoEnvioLabel.setIcon(erroLabel.getIcon());
				// apaga a pasta de envio, pois houve erro.
				Arquivo.apaga(context.getPastaEnvio().getAbsolutePath());
				return null;
			}

			// local do arquivo gerado para envio
			localArquivoEnvioLabel.setText("<html>" + configurador.getPastaDadosValidador().getAbsolutePath() + "</html>");
			log.info("Aquivo de envio gerado com êxito.");
			gerarArquivoEnvioLabel.setIcon(okLabel.getIcon());

			// gera hash do arquivo
			if (!controlador.gerarHashArquivoZIP()) {
				gerarHashLabel.setIcon(erroLabel.getIcon());
			} else {
				log.info("Aquivo de HASH gerado com êxito.");
				gerarHashLabel.setIcon(okLabel.getIcon());
			}

			// The hash file sits in the send folder, named from the case number after
			// Util.tiraBarra with ".zip.hash" appended.
			File arquivoHash = new File(context.getPastaEnvio(), Util.tiraBarra(context.getNumeroCaso()) + ".zip.hash");
			try {
				// The line read becomes the displayed hash. On IOException it is only logged and
				// hashArquivo keeps "-", so the task still finishes normally.
				hashArquivo = new Arquivo(arquivoHash).getLinha();
			} catch (IOException e) {
				log.error("Erro ao ler arquivo hash do atendimento: " + arquivoHash.getAbsolutePath(), e);
			}

			// Stores the case number with the current version; this is reached only when file
			// generation succeeded, whichever way the hash step went.
			configurador.setConfig(context.getNumeroCaso(), configurador.getVersao());

			return null;
		}

		/**
		 * Nothing in this class calls publish, so this override receives no messages.
		 */
		@Override
		protected void process(List<Object> mensagens) {
			// ignorado
		}

		@Override
		public void done() {
			try {
				get();
			} catch (Exception e) {
				log.error("Erro ao gerar arquivo de envio.", e);
				detalhesTextArea.setText("Ocorreu um erro do sistema ao gerar o arquivo de envio. Verifique o log do sistema.");
			}
			gerarButton.setEnabled(true);
			voltarButton.setEnabled(true);
			// Shows whatever doInBackground left in hashArquivo: the line read from the file, or
			// "-".
			codigoHashLabel.setText(hashArquivo);
		}
	}

}
