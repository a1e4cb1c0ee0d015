/*
 * Lets a user fill in, reload and save one case: a set of named text and date fields plus a table
 * of investigado rows, all stored through the injected ControladorValidador. The constructor
 * builds the widgets and registers the saved fields, whose component names double as storage
 * column names. setup runs after injection to read the case number from Context and prefill the
 * period dates. preparaAlteracao reloads stored values. Rows arrive from the frmInvestigado dialog
 * through AddRow or from a tab-separated file. Gravar validates, rebuilds the case storage, writes
 * everything and returns to the frame named passo1.
 */
package telas;

import DAO.Mapa;

import br.mp.mpf.asspa.client.Arquivo;
import br.mp.mpf.asspa.client.Util;
import br.mp.mpf.pgr.client.Context;
import br.mp.mpf.pgr.client.ui.IconFrame;
import br.mp.mpf.pgr.util.StringUtil;
import br.mp.mpf.pgr.util.ViewUtil;
import br.mp.mpf.spea.simba.validador.ControladorValidador;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Toolkit;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

import javax.annotation.PostConstruct;
import javax.inject.Inject;
import javax.swing.GroupLayout;
import javax.swing.JFileChooser;
import javax.swing.JFormattedTextField;
import javax.swing.LayoutStyle;
import javax.swing.table.DefaultTableModel;
import javax.swing.text.JTextComponent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Table cells hold display codes ("PF"/"PJ", "Sim"/"Não", DD/MM/YYYY) that Gravar turns back into
 * storage codes. In fields and cells alike, the text "  /  /    " that an empty ##/##/#### mask
 * shows is treated as "no date".
 */
public class frmDadosAtendimento extends IconFrame {

    private static final Logger log = LoggerFactory.getLogger(frmDadosAtendimento.class);
    private static final long serialVersionUID = -3504103422460961992L;

    /**
     * Case number copied from Context in setup and null until then. It is written as the
     * numero_caso column, checked against import file names and shown in error messages.
     */
    private String codIdentificador;
    /**
     * Cached model of jTable1. Every method that uses it first re-reads it from the table, so no
     * method relies on a value left by another call.
     */
    private DefaultTableModel modeloInv = null;

    /**
     * These injected fields are filled only after construction, so they are still null inside the
     * constructor and initComponents. Code that needs them belongs in setup or in later calls.
     */
    @Inject
    private Context context;
    /**
     * Does all storage work: loading the case and its investigados, deleting and recreating case
     * storage, inserting rows and disconnecting.
     */
    @Inject
    private ControladorValidador controlador;
    /**
     * voltar calls refreshListaCasos on this after the window closes.
     */
    @Inject
    private frmIdentificaAtendimento frmIdentificaAtendimento;

    /**
     * Saved text fields in the order preencheArrayList adds them. Each component's name is its
     * column name, so Gravar sends names and values in this order, and preparaAlteracao matches
     * loaded column names against these names.
     */
    private ArrayList<JTextComponent> campos;
    /**
     * The three masked date fields. They are kept apart because their text is converted between
     * DD/MM/YYYY on screen and YYYY-MM-DD in storage.
     */
    private ArrayList<JFormattedTextField> camposData;

    /**
     * preencheArrayList must run second because it names and lists the components that
     * initComponents creates. Injected members are not usable yet at this point.
     */
    public frmDadosAtendimento() {
        initComponents();
        preencheArrayList();
    }

    /**
     * Runs once injection is complete, so context is available. When context.isEleitoral() is
     * true, the eight fields from numero_correio_bacen to cargo_magistrado are disabled and the
     * period is preset from the case number. Otherwise the period fields are cleared.
     */
    @PostConstruct
    public void setup() {
        /**
         * campos do banco:
         * numero_banco, nome_banco, nome_banco_atendimento,
         * nome_func_responsavel, telefone_func_responsavel, email_func_responsavel,
         * numero_correio_bacen, numero_oficio, data_oficio, numero_processo, nome_tribunal,
         * numero_vara, nome_magistrado, cargo_magistrado, descricao_conteudo,
         * data_inicio_afastamento, data_fim_afastamento
         */

        codIdentificador = context.getNumeroCaso();
        jLblCodIdentificador.setText(context.getNumeroCaso());
        
        // Disabled fields are still part of campos, so Gravar still writes whatever text they
        // hold.
        numero_correio_bacen.setEnabled(!context.isEleitoral());
        numero_oficio.setEnabled(!context.isEleitoral());
        data_oficio.setEnabled(!context.isEleitoral());
        numero_processo.setEnabled(!context.isEleitoral());
        numero_vara.setEnabled(!context.isEleitoral());
        nome_tribunal.setEnabled(!context.isEleitoral());
        nome_magistrado.setEnabled(!context.isEleitoral());
        cargo_magistrado.setEnabled(!context.isEleitoral());

        if (context.isEleitoral()) {
            // Takes the third dash-separated part of the case number and drops its first two
            // characters, so a third part "wxyz" yields "01/01/yz" and "31/12/yz". A number with
            // fewer than three parts throws ArrayIndexOutOfBoundsException. A third part shorter
            // than two characters throws StringIndexOutOfBoundsException.
            String ano = context.getNumeroCaso().split("-")[2].substring(2);
            data_inicio_afastamento.setText("01/01/" + ano);
            data_fim_afastamento.setText("31/12/" + ano);
        } else {
            // Outside the eleitoral case the period starts empty and must be typed or loaded by
            // preparaAlteracao. validaCamposObrigatorios rejects it until then.
            data_inicio_afastamento.setText("");
            data_fim_afastamento.setText("");
        }
    }

    /**
     * Overwrites the label that initComponents sets to "Código Identificador: ". The case number
     * has its own label, jLblCodIdentificador.
     */
    public void setNomeIdentificador(String nomeIdentificador) {
        jLblIdentificador.setText(nomeIdentificador);
    }

    /**
     * Replaces the placeholder header text "Nome do Órgão".
     */
    public void setNomeOrgao(String nomeOrgao) {
        jLblNomeOrgao.setText(nomeOrgao);
    }

    /**
     * With bNovo true the form keeps what setup put there. Otherwise the stored case is loaded
     * field by field and then its investigado rows. Call it after setup, because the period dates
     * that setup presets are only overwritten by non-empty stored values.
     */
    public void preparaAlteracao(boolean bNovo) {
        if (bNovo) {
            return;
        }
        // Existe chave e é para alterar.
        String[] sCampos = {"NUMERO_BANCO", "NOME_BANCO", "NOME_BANCO_ATENDIMENTO",
            "DATA_GERACAO_ARQUIVO", "NOME_FUNC_RESPONSAVEL", "TELEFONE_FUNC_RESPONSAVEL",
            "EMAIL_FUNC_RESPONSAVEL", "NUMERO_CORREIO_BACEN", "NUMERO_OFICIO", "DATA_OFICIO",
            "NUMERO_PROCESSO", "NOME_TRIBUNAL", "NUMERO_VARA", "NOME_MAGISTRADO",
            "CARGO_MAGISTRADO", "DESCRICAO_CONTEUDO", "DATA_INICIO_AFASTAMENTO",
            "DATA_FIM_AFASTAMENTO"
        };
        // Each result row is read as [i][0] = column name and [i][1] = value. Exactly
        // sCampos.length rows are indexed, so a shorter result throws
        // ArrayIndexOutOfBoundsException. A null result is treated as a failure to open the case.
        String[][] sRet = controlador.getAtendimento(sCampos);
        if (sRet != null) {
            // Preenche dados da tabela
            for (int i = 0; i < sCampos.length; i++) {
                // Null or empty stored values are skipped, leaving whatever the field already
                // shows, such as setup's preset period.
                if (sRet[i][1] != null && sRet[i][1].length() > 0) {
                    // Localiza campo correspondente no formulário e preencha-o
                    campos:
                    for (JTextComponent componente : campos) {
                        // Names are compared ignoring case because sCampos is upper case, while
                        // preencheArrayList names the fields in lower case. DATA_GERACAO_ARQUIVO
                        // matches no component and is ignored. The labelled break ends the search
                        // at the first match; the date loop below still runs but finds no match
                        // for a text column.
                        if (componente.getName().equalsIgnoreCase(sRet[i][0])) {
                            if (componente.getName().equalsIgnoreCase("NUMERO_BANCO")) {
                                // Left-pads the bank number to three digits by prefixing "000" and
                                // keeping the last three characters. For example, "45" becomes
                                // "00045" and then "045"; a longer value "1234" becomes "0001234"
                                // and keeps only "234".
                                componente.setText("000".concat(sRet[i][1]).substring(("000".concat(sRet[i][1])).length() - 3));
                            } else {
                                componente.setText(sRet[i][1]);
                            }
                            break campos;
                        }
                    }
                    // Localiza campo correspondente no formulário de data (JFormattedTextField)
                    cData:
                    for (JFormattedTextField componente : camposData) {
                        // Only the three date columns match here. Their stored yyyy-MM-dd text is
                        // shown as dd/MM/yyyy, the layout the ##/##/#### mask expects.
                        if (componente.getName().equalsIgnoreCase(sRet[i][0])) {
                            // Transforma data...
                            String textoData = sRet[i][1];
                            // applyPattern switches the same formatter from the input pattern to
                            // the output pattern, so the parse must come before the switch.
                            SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd");
                            try {
                                Date data = sdf1.parse(textoData);
                                sdf1.applyPattern("dd/MM/yyyy");
                                // Coloca data formatada na tela (JTextField)
                                componente.setText(sdf1.format(data));
                            } catch (ParseException e) {
                                // An unparsable stored date is only logged. The field keeps its
                                // previous text and loading goes on with the next column.
                                log.error("Erro ao converter texto para data: " + textoData, e);
                            }
                            break cData;
                        }
                    }
                }
            }
            // Rows are loaded only after the date fields are filled, since carregaInvestigado
            // compares each row's dates with data_inicio_afastamento and data_fim_afastamento.
            carregaInvestigado();
        } else {
            // When the case cannot be read, neither fields nor rows are loaded; the error is
            // logged and shown.
            log.error("Erro ao procurar atendimento {}", codIdentificador);
            ViewUtil.showErrorDialog("Erro ao abrir caso " + codIdentificador + ".");
        }
    }

    /**
     * Appends stored investigado rows after any rows already in the table, converting storage
     * codes into the display values Gravar expects. Returns true when rows were added. Returns
     * false and shows an error when the controller returns no rows.
     */
    private boolean carregaInvestigado() {
        boolean bRet = false;
        // Pega dados Investigados
        ArrayList<String[]> sRetInv = controlador.getInvestigado();
        // An empty list is reported as a failure, not as a case without investigados.
        if (sRetInv.size() != 0) {
            modeloInv = (DefaultTableModel) this.jTable1.getModel();
            // Preenche dados da tabela de Investigados
            String[] sCamposInv;
            for (int i = 0; i < sRetInv.size(); i++) {
                sCamposInv = sRetInv.get(i);
                // Column 0: "1" becomes "PF" and any other value "PJ". Gravar reverses this,
                // turning "PF" into "1" and anything else into "2".
                if (sCamposInv[0].equalsIgnoreCase("1")) {
                    sCamposInv[0] = "PF";
                } else {
                    sCamposInv[0] = "PJ";
                }
                // Columns 3, 4 and 5: "0" becomes "Não" and anything else "Sim".
                // validaCamposObrigatorios needs "Sim" in column 4 of at least one row.
                if (sCamposInv[3].equalsIgnoreCase("0")) {
                    sCamposInv[3] = "Não";
                } else {
                    sCamposInv[3] = "Sim";
                }
                if (sCamposInv[4].equalsIgnoreCase("0")) {
                    sCamposInv[4] = "Não";
                } else {
                    sCamposInv[4] = "Sim";
                }
                if (sCamposInv[5].equalsIgnoreCase("0")) {
                    sCamposInv[5] = "Não";
                } else {
                    sCamposInv[5] = "Sim";
                }
                if (sCamposInv[7].toString() != null) {
                    // Rebuilds a stored YYYY-MM-DD value by position: characters 8-9 are the day,
                    // 5-6 the month and 0-3 the year, giving DD/MM/YYYY. Values shorter than ten
                    // characters make substring throw.
                    sCamposInv[7] = sCamposInv[7].substring(8, 10) + "/" + sCamposInv[7].substring(5, 7) + "/" + sCamposInv[7].substring(0, 4);
                    // A row date equal to the case's start date is shown as the blank marker, and
                    // Gravar turns the marker back into the case's start date. A date matching the
                    // period therefore shows empty yet is stored unchanged after a load and save.
                    if (sCamposInv[7].equalsIgnoreCase(data_inicio_afastamento.getText())) {
                        sCamposInv[7] = "  /  /    ";
                    }
                }
                if (sCamposInv[8].toString() != null) {
                    // Same rebuild and blank-marker rule for the end date, compared with
                    // data_fim_afastamento.
                    sCamposInv[8] = sCamposInv[8].substring(8, 10) + "/" + sCamposInv[8].substring(5, 7) + "/" + sCamposInv[8].substring(0, 4);
                    if (sCamposInv[8].equalsIgnoreCase(data_fim_afastamento.getText())) {
                        sCamposInv[8] = "  /  /    ";
                    }
                }
                // The converted array itself becomes the table row, in column order Tipo,
                // CPF_CNPJ, Nome, Relac, Conta, B/D/V, Observacao, Inicio, Fim.
                modeloInv.addRow(sCamposInv);
            }
            bRet = true;
        } else {
            bRet = false;
            ViewUtil.showErrorDialog("Não foi possível obter dados de investigados.");
        }
        return bRet;
    }

    /**
     * Creates and lays out every widget and wires the buttons and window close to their handlers.
     * It is called only from the constructor, before preencheArrayList names the fields. The bank
     * number and date fields are each created twice; the masked JFormattedTextField replaces the
     * first instance unless MaskFormatter rejects its pattern.
     */
    @SuppressWarnings("static-access")
    private void initComponents() {

        jScrollPane2 = new javax.swing.JScrollPane();
        jPanel7 = new javax.swing.JPanel();
        jTabbedPane1 = new javax.swing.JTabbedPane();
        jPanel1 = new javax.swing.JPanel();
        jPanel3 = new javax.swing.JPanel();
        jLabel3 = new javax.swing.JLabel();
        numero_banco = new javax.swing.JTextField();
        try {
            // The ### mask limits input to three digits. If MaskFormatter throws ParseException,
            // the plain field from the previous line stays in place.
            numero_banco = new javax.swing.JFormattedTextField(new javax.swing.text.MaskFormatter("###"));
        } catch (java.text.ParseException ex) {
            // Only an information dialog is shown; construction goes on with the unmasked field.
            ViewUtil.showInfoDialog("Número de banco inválido. Use 3 números.");
        }
        jLabel4 = new javax.swing.JLabel();
        nome_banco = new javax.swing.JTextField();
        jPanel2 = new javax.swing.JPanel();
        nome_func_responsavel = new javax.swing.JTextField();
        jLabel19 = new javax.swing.JLabel();
        jLabel18 = new javax.swing.JLabel();
        email_func_responsavel = new javax.swing.JTextField();
        jLabel20 = new javax.swing.JLabel();
        telefone_func_responsavel = new javax.swing.JTextField();
        jLabel22 = new javax.swing.JLabel();
        jPanel4 = new javax.swing.JPanel();
        nome_banco_atendimento = new javax.swing.JTextField();
        jLabel23 = new javax.swing.JLabel();
        jLabel17 = new javax.swing.JLabel();
        jPanel5 = new javax.swing.JPanel();
        jLabel5 = new javax.swing.JLabel();
        numero_correio_bacen = new javax.swing.JTextField();
        jLabel6 = new javax.swing.JLabel();
        numero_oficio = new javax.swing.JTextField();
        jLabel7 = new javax.swing.JLabel();
        data_oficio = new javax.swing.JFormattedTextField();
        try {
            // An empty ##/##/#### mask shows "  /  /    ", the text the rest of the class treats
            // as no date.
            data_oficio = new javax.swing.JFormattedTextField(new javax.swing.text.MaskFormatter("##/##/####"));
        } catch (java.text.ParseException ex) {
            ViewUtil.showInfoDialog("Formato Inválido. Use dd/mm/aaaa");
        }
        jLabel8 = new javax.swing.JLabel();
        numero_processo = new javax.swing.JTextField();
        jLabel10 = new javax.swing.JLabel();
        numero_vara = new javax.swing.JTextField();
        jLabel9 = new javax.swing.JLabel();
        nome_tribunal = new javax.swing.JTextField();
        nome_magistrado = new javax.swing.JTextField();
        jLabel11 = new javax.swing.JLabel();
        jLabel12 = new javax.swing.JLabel();
        cargo_magistrado = new javax.swing.JTextField();
        jLabel14 = new javax.swing.JLabel();
        data_inicio_afastamento = new javax.swing.JFormattedTextField();
        try {
            data_inicio_afastamento = new javax.swing.JFormattedTextField(new javax.swing.text.MaskFormatter("##/##/####"));
        } catch (java.text.ParseException ex) {
            ViewUtil.showInfoDialog("Formato Inválido. Use dd/mm/aaaa");
        }
        jLabel15 = new javax.swing.JLabel();
        data_fim_afastamento = new javax.swing.JFormattedTextField();
        try {
            data_fim_afastamento = new javax.swing.JFormattedTextField(new javax.swing.text.MaskFormatter("##/##/####"));
        } catch (java.text.ParseException ex) {
            ViewUtil.showInfoDialog("Formato Inválido. Use dd/mm/aaaa");
        }
        jLabel13 = new javax.swing.JLabel();
        jScrollPane1 = new javax.swing.JScrollPane();
        descricao_conteudo = new javax.swing.JTextArea();
        jPanel6 = new javax.swing.JPanel();
        jBtnAddRow = new javax.swing.JButton();
        jBtnDelRow = new javax.swing.JButton();
        jScrollPane3 = new javax.swing.JScrollPane();
        jTable1 = new javax.swing.JTable();
        jBtnImport = new javax.swing.JButton();
        jBtnRemoveAll = new javax.swing.JButton();
        jLblIdentificador = new javax.swing.JLabel();
        jLblCodIdentificador = new javax.swing.JLabel();
        jLblNomeOrgao = new javax.swing.JLabel();
        jBtnGravar = new javax.swing.JButton();
        jBtnCancelar = new javax.swing.JButton();
        // Cancelar leaves without saving through voltar, the same path the windowClosing listener
        // takes.
        jBtnCancelar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                voltar();
            }
        });
        jBtnCancelar.setText("Cancelar");
        jLabel21 = new javax.swing.JLabel();

        // DISPOSE_ON_CLOSE disposes the frame when it is closed. The windowClosing listener below
        // also runs voltar, so the passo1 frame is shown again and the case list is refreshed.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Validador Bancário - Dados do Caso");
        setBackground(new java.awt.Color(255, 255, 255));
        setCursor(new java.awt.Cursor(java.awt.Cursor.DEFAULT_CURSOR));
        setForeground(java.awt.Color.white);
        setLocationByPlatform(true);
        addWindowListener(new java.awt.event.WindowAdapter() {

            public void windowClosing(java.awt.event.WindowEvent evt) {
                voltar();
            }
        });
        getContentPane().add(jScrollPane2, java.awt.BorderLayout.CENTER);

        jPanel7.setBackground(new java.awt.Color(255, 255, 255));
        jPanel7.setPreferredSize(new java.awt.Dimension(560, 2048));
        // jPanel7, jPanel5 and jPanel6 place children with fixed AbsoluteConstraints (x, y, width,
        // height, where -1 means preferred size). Moving or resizing one of those widgets means
        // editing these numbers.
        jPanel7.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        jTabbedPane1.setForeground(new java.awt.Color(102, 102, 0));
        jTabbedPane1.setFont(new java.awt.Font("Tahoma", 1, 12)); // NOI18N

        jPanel1.setBackground(new java.awt.Color(255, 255, 255));
        jPanel1.setFont(new java.awt.Font("Tahoma", 0, 14)); // NOI18N
        jPanel1.setMaximumSize(new java.awt.Dimension(800, 600));
        jPanel1.setPreferredSize(new java.awt.Dimension(550, 566));

        jPanel3.setBackground(new java.awt.Color(255, 255, 255));
        jPanel3.setBorder(javax.swing.BorderFactory.createTitledBorder(javax.swing.BorderFactory.createTitledBorder(null, "Banco Responsável pela Conta", javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION, javax.swing.border.TitledBorder.DEFAULT_POSITION, new java.awt.Font("Tahoma", 0, 11), new java.awt.Color(102, 102, 0)), "", javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION, javax.swing.border.TitledBorder.DEFAULT_POSITION, new java.awt.Font("Tahoma", 0, 11), new java.awt.Color(102, 102, 0)));

        jLabel3.setForeground(new java.awt.Color(102, 102, 0));
        jLabel3.setText("Número:");

        numero_banco.setToolTipText("Número do banco responsável pela conta no formato (999).");
        numero_banco.setName("numero_banco");

        jLabel4.setForeground(new java.awt.Color(102, 102, 0));
        jLabel4.setText("Nome:");

        nome_banco.setToolTipText("Nome completo do banco responsável pela conta. (tamanho máximo: 200)");

        jPanel2.setBackground(java.awt.Color.white);
        jPanel2.setBorder(javax.swing.BorderFactory.createTitledBorder(null, "Funcionário Responsável pelos Dados", javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION, javax.swing.border.TitledBorder.DEFAULT_POSITION, new java.awt.Font("Tahoma", 0, 11), new java.awt.Color(102, 102, 0)));

        nome_func_responsavel.setToolTipText("Nome completo funcinário responsável por gerar os dados. (tamanho máximo: 80)");

        jLabel19.setForeground(new java.awt.Color(102, 102, 0));
        jLabel19.setText("Telefone:");

        jLabel18.setForeground(new java.awt.Color(102, 102, 0));
        jLabel18.setText("Nome: ");

        email_func_responsavel.setToolTipText("Email do funcionário responsável por gerar os dados. (tamanho máximo: 100)");

        jLabel20.setForeground(new java.awt.Color(102, 102, 0));
        jLabel20.setText("E-mail:");

        telefone_func_responsavel.setToolTipText("Telefone do funcionário responsável por gerar os dados. (tamanho máximo: 12)");

        jLabel22.setForeground(new java.awt.Color(102, 102, 0));
        jLabel22.setText("DDD, Número e Ramal");

        // Labels sit in one column and fields in a second column that stretches with the panel.
        // The phone field is fixed at 167 pixels and followed by its hint label.
        GroupLayout jPanel2Layout = new GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        jPanel2Layout.setHorizontalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel2Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jLabel19)
                    .addComponent(jLabel20)
                    .addComponent(jLabel18))
                .addGap(6, 6, 6)
                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(nome_func_responsavel, GroupLayout.DEFAULT_SIZE, 412, Short.MAX_VALUE)
                    .addGroup(jPanel2Layout.createSequentialGroup()
                        .addComponent(telefone_func_responsavel, GroupLayout.PREFERRED_SIZE, 167, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jLabel22))
                    .addComponent(email_func_responsavel, GroupLayout.DEFAULT_SIZE, 412, Short.MAX_VALUE))
                .addContainerGap())
        );
        jPanel2Layout.setVerticalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel2Layout.createSequentialGroup()
                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel18)
                    .addComponent(nome_func_responsavel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(telefone_func_responsavel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel22)
                    .addComponent(jLabel19))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel20)
                    .addComponent(email_func_responsavel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
        );

        // jPanel3 puts the bank number (fixed 44 pixels) and the stretching bank name on one row,
        // above the employee panel jPanel2.
        GroupLayout jPanel3Layout = new GroupLayout(jPanel3);
        jPanel3.setLayout(jPanel3Layout);
        jPanel3Layout.setHorizontalGroup(
            jPanel3Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(jPanel2, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .addGroup(jPanel3Layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jLabel3)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(numero_banco, GroupLayout.PREFERRED_SIZE, 44, GroupLayout.PREFERRED_SIZE)
                .addGap(12, 12, 12)
                .addComponent(jLabel4)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(nome_banco, GroupLayout.DEFAULT_SIZE, 350, Short.MAX_VALUE))
        );
        jPanel3Layout.setVerticalGroup(
            jPanel3Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel3Layout.createSequentialGroup()
                .addGroup(jPanel3Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(numero_banco, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel3)
                    .addComponent(nome_banco, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel4))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jPanel2, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addContainerGap())
        );

        jPanel4.setBorder(javax.swing.BorderFactory.createTitledBorder(null, "Instituição Financeira que atende o pedido", javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION, javax.swing.border.TitledBorder.DEFAULT_POSITION, new java.awt.Font("Tahoma", 0, 11), new java.awt.Color(102, 102, 0)));

        nome_banco_atendimento.setToolTipText("Nome da instituição que atende o pedido, se não for responsável pelas contas. (tamanho máximo: 200)");

        jLabel23.setForeground(new java.awt.Color(102, 102, 0));
        jLabel23.setText("Nome:");

        jLabel17.setForeground(new java.awt.Color(255, 0, 0));
        jLabel17.setText("<html>Preencha o campo acima somente quando a instituição que está atendendo <br>a solicitação for diferente do Banco Responsável pelas contas.</html>");

        GroupLayout jPanel4Layout = new GroupLayout(jPanel4);
        jPanel4.setLayout(jPanel4Layout);
        jPanel4Layout.setHorizontalGroup(
            jPanel4Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel4Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel4Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(jPanel4Layout.createSequentialGroup()
                        .addComponent(jLabel23)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(nome_banco_atendimento, GroupLayout.DEFAULT_SIZE, 449, Short.MAX_VALUE))
                    .addComponent(jLabel17, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addContainerGap())
        );
        jPanel4Layout.setVerticalGroup(
            jPanel4Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel4Layout.createSequentialGroup()
                .addGroup(jPanel4Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel23)
                    .addComponent(nome_banco_atendimento, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jLabel17, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
        );

        // jPanel1 stacks jPanel3 (fixed 159 pixels high) over jPanel4 at a shared width, forming
        // the first tab.
        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.TRAILING, false)
                    .addComponent(jPanel4, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jPanel3, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap(39, Short.MAX_VALUE))
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jPanel3, GroupLayout.PREFERRED_SIZE, 159, GroupLayout.PREFERRED_SIZE)
                .addGap(18, 18, 18)
                .addComponent(jPanel4, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(52, Short.MAX_VALUE))
        );

        jTabbedPane1.addTab("Instituição Financeira", jPanel1);

        jPanel5.setBackground(java.awt.Color.white);
        jPanel5.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        jLabel5.setForeground(new java.awt.Color(102, 102, 0));
        jLabel5.setText("Nr Correio BACEN:");
        jPanel5.add(jLabel5, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 10, -1, -1));

        numero_correio_bacen.setToolTipText("Número do correio eletrônico enviado pelo BACEN ao banco responsável pela(s) conta(s).(tamanho máximo: 20)");
        jPanel5.add(numero_correio_bacen, new org.netbeans.lib.awtextra.AbsoluteConstraints(140, 10, 80, -1));

        jLabel6.setForeground(new java.awt.Color(102, 102, 0));
        jLabel6.setText("Nr. Ofício Judicial:");
        jPanel5.add(jLabel6, new org.netbeans.lib.awtextra.AbsoluteConstraints(230, 10, -1, -1));

        numero_oficio.setToolTipText("Número do ofício cujo autor é a autoridade judicial (Magistrado) que autoriza o afastamento do sigilo bancário.(tamanho máximo: 20)");
        jPanel5.add(numero_oficio, new org.netbeans.lib.awtextra.AbsoluteConstraints(340, 10, 90, -1));

        jLabel7.setForeground(new java.awt.Color(102, 102, 0));
        jLabel7.setText("Data:");
        jPanel5.add(jLabel7, new org.netbeans.lib.awtextra.AbsoluteConstraints(440, 10, 30, -1));
        jPanel5.add(data_oficio, new org.netbeans.lib.awtextra.AbsoluteConstraints(480, 10, 70, -1));

        jLabel8.setForeground(new java.awt.Color(102, 102, 0));
        jLabel8.setText("Nr Processo / IPL:");
        jPanel5.add(jLabel8, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 40, -1, -1));

        numero_processo.setToolTipText("Número do processo informado no ofício da autoridiade judicial. Informar letras e números (tamanho máximo: 20)");
        jPanel5.add(numero_processo, new org.netbeans.lib.awtextra.AbsoluteConstraints(140, 40, 180, 20));

        jLabel10.setForeground(new java.awt.Color(102, 102, 0));
        jLabel10.setText("Número da Vara:");
        jPanel5.add(jLabel10, new org.netbeans.lib.awtextra.AbsoluteConstraints(370, 40, -1, -1));

        numero_vara.setToolTipText("Número da Vara informado no ofício da autoridiade judicial. (tamanho máximo: 10)");
        jPanel5.add(numero_vara, new org.netbeans.lib.awtextra.AbsoluteConstraints(470, 40, 80, -1));

        jLabel9.setForeground(new java.awt.Color(102, 102, 0));
        jLabel9.setText("Nome do Tribunal:");
        jPanel5.add(jLabel9, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 70, -1, -1));

        nome_tribunal.setToolTipText("Nome do Tribunal informado no ofício da autoridiade judicial. (tamanho máximo: 80)");
        jPanel5.add(nome_tribunal, new org.netbeans.lib.awtextra.AbsoluteConstraints(140, 70, 410, -1));

        nome_magistrado.setToolTipText("Nome Completo da autoridiade judicial. (tamanho máximo: 80)");
        jPanel5.add(nome_magistrado, new org.netbeans.lib.awtextra.AbsoluteConstraints(140, 100, 410, -1));

        jLabel11.setForeground(new java.awt.Color(102, 102, 0));
        jLabel11.setText("Nome do Magistrado:");
        jPanel5.add(jLabel11, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 100, -1, -1));

        jLabel12.setForeground(new java.awt.Color(102, 102, 0));
        jLabel12.setText("Cargo do Magistrado:");
        jPanel5.add(jLabel12, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 130, -1, -1));

        cargo_magistrado.setToolTipText("Nome do Cargo da autoridiade judicial. (tamanho máximo: 80)");
        jPanel5.add(cargo_magistrado, new org.netbeans.lib.awtextra.AbsoluteConstraints(140, 130, 410, -1));

        jLabel14.setForeground(new java.awt.Color(102, 102, 0));
        jLabel14.setText("Período de afastamento de sigilo.  Início:");
        jPanel5.add(jLabel14, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 160, -1, -1));

        data_inicio_afastamento.setToolTipText("Data inicial de afastamento de sigilo conforme ofício da autoridiade judicial.");
        jPanel5.add(data_inicio_afastamento, new org.netbeans.lib.awtextra.AbsoluteConstraints(260, 160, 80, -1));

        jLabel15.setForeground(new java.awt.Color(102, 102, 0));
        jLabel15.setText("Fim:");
        jPanel5.add(jLabel15, new org.netbeans.lib.awtextra.AbsoluteConstraints(360, 160, -1, -1));

        data_fim_afastamento.setToolTipText("Data final de afastamento de sigilo conforme ofício da autoridiade judicial.");
        jPanel5.add(data_fim_afastamento, new org.netbeans.lib.awtextra.AbsoluteConstraints(400, 160, 90, -1));

        jLabel13.setForeground(new java.awt.Color(102, 102, 0));
        jLabel13.setText("<html>Descrição do <br>atendimento:</html>");
        jPanel5.add(jLabel13, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 190, -1, -1));

        // Rows and columns only set the preferred size; the scroll pane at 450x90 supplies
        // scrolling. The 500-character limit is enforced only in validaCamposObrigatorios.
        descricao_conteudo.setColumns(20);
        descricao_conteudo.setRows(10);
        descricao_conteudo.setToolTipText("Campo livre para descrição de algum esclarecimento, caso seja necessário.");
        descricao_conteudo.setMaximumSize(new java.awt.Dimension(60, 60));
        jScrollPane1.setViewportView(descricao_conteudo);

        jPanel5.add(jScrollPane1, new org.netbeans.lib.awtextra.AbsoluteConstraints(100, 190, 450, 90));

        jTabbedPane1.addTab("Processo/Inquérito", jPanel5);

        jPanel6.setBackground(java.awt.Color.white);
        jPanel6.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        jBtnAddRow.setText("Adicionar");
        jBtnAddRow.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jBtnAddRowActionPerformed(evt);
            }
        });
        jPanel6.add(jBtnAddRow, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 280, 90, -1));

        jBtnDelRow.setText("Remover");
        jBtnDelRow.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jBtnDelRowActionPerformed(evt);
            }
        });
        jPanel6.add(jBtnDelRow, new org.netbeans.lib.awtextra.AbsoluteConstraints(110, 280, 90, -1));

        // Nine String columns, none of them editable in the table, so rows change only through
        // AddRow, file import, carregaInvestigado and the remove buttons. Other methods read
        // columns by position: 1 for CPF_CNPJ, 4 for Conta, and 7 and 8 for the period dates.
        // Reordering columns here would break those readers.
        jTable1.setModel(new javax.swing.table.DefaultTableModel(
            new Object [][] {

            },
            new String [] {
                "Tipo", "CPF_CNPJ", "Nome", "Relac", "Conta", "B/D/V", "Observacao", "Inicio", "Fim"
            }
        ) {
            Class[] types = new Class [] {
                java.lang.String.class, java.lang.String.class, java.lang.String.class, java.lang.String.class, java.lang.String.class, java.lang.String.class, java.lang.String.class, java.lang.String.class, java.lang.String.class
            };
            boolean[] canEdit = new boolean [] {
                false, false, false, false, false, false, false, false, false
            };

            // Every column reports String, so cells render as the plain strings the loaders put
            // there.
            public Class getColumnClass(int columnIndex) {
                return types [columnIndex];
            }

            public boolean isCellEditable(int rowIndex, int columnIndex) {
                return canEdit [columnIndex];
            }
        });
        // Single selection matches jBtnDelRowActionPerformed, which removes only getSelectedRow.
        // Header reordering is off, so view column order stays the same as model order.
        jTable1.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
        jTable1.getTableHeader().setReorderingAllowed(false);
        jScrollPane3.setViewportView(jTable1);
        // Column 0 holds the short "PF"/"PJ" code and is kept narrow; column 2, the name, gets 150
        // pixels.
        jTable1.getColumnModel().getColumn(0).setMinWidth(10);
        jTable1.getColumnModel().getColumn(0).setPreferredWidth(10);
        jTable1.getColumnModel().getColumn(2).setMinWidth(150);
        jTable1.getColumnModel().getColumn(2).setPreferredWidth(150);

        jPanel6.add(jScrollPane3, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 10, 540, 260));

        jBtnImport.setText("Importar");
        jBtnImport.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jBtnImportActionPerformed(evt);
            }
        });
        jPanel6.add(jBtnImport, new org.netbeans.lib.awtextra.AbsoluteConstraints(330, 280, 90, -1));

        jBtnRemoveAll.setText("Remover Todos");
        jBtnRemoveAll.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jBtnRemoveAllActionPerformed(evt);
            }
        });
        jPanel6.add(jBtnRemoveAll, new org.netbeans.lib.awtextra.AbsoluteConstraints(430, 280, 120, -1));

        jTabbedPane1.addTab("Investigados", jPanel6);

        jPanel7.add(jTabbedPane1, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 70, 570, 350));

        jLblIdentificador.setFont(new java.awt.Font("Tahoma", 1, 14)); // NOI18N
        jLblIdentificador.setForeground(new java.awt.Color(102, 102, 0));
        jLblIdentificador.setText("Código Identificador: ");
        jPanel7.add(jLblIdentificador, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 10, -1, -1));

        jLblCodIdentificador.setFont(new java.awt.Font("Tahoma", 1, 14)); // NOI18N
        jLblCodIdentificador.setForeground(new java.awt.Color(102, 102, 0));
        jLblCodIdentificador.setText("0000-000000");
        jPanel7.add(jLblCodIdentificador, new org.netbeans.lib.awtextra.AbsoluteConstraints(160, 10, 230, -1));

        jLblNomeOrgao.setFont(new java.awt.Font("Tahoma", 1, 12)); // NOI18N
        jLblNomeOrgao.setForeground(new java.awt.Color(102, 102, 0));
        jLblNomeOrgao.setText("Nome do Órgão");
        jPanel7.add(jLblNomeOrgao, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 30, -1, -1));

        jBtnGravar.setText("Gravar");
        jBtnGravar.setMaximumSize(new java.awt.Dimension(75, 23));
        jBtnGravar.setMinimumSize(new java.awt.Dimension(75, 23));
        jBtnGravar.setPreferredSize(new java.awt.Dimension(75, 23));
        jBtnGravar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jBtnGravarActionPerformed(evt);
            }
        });
        jPanel7.add(jBtnGravar, new org.netbeans.lib.awtextra.AbsoluteConstraints(340, 430, 100, -1));
        jPanel7.add(jBtnCancelar, new org.netbeans.lib.awtextra.AbsoluteConstraints(460, 430, 100, -1));

        jLabel21.setForeground(java.awt.Color.red);
        jLabel21.setText("Preencha TODOS os campos, exceto os que não se aplicarem.");
        jPanel7.add(jLabel21, new org.netbeans.lib.awtextra.AbsoluteConstraints(208, 50, 310, -1));

        getContentPane().add(jPanel7, java.awt.BorderLayout.PAGE_START);

        // Centers the 599x500 window on the screen. On a 1920x1080 screen it lands at
        // x=(1920-599)/2=660 and y=(1080-500)/2=290.
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        setBounds((screenSize.width - 599) / 2, (screenSize.height - 500) / 2, 599, 500);
    }

    /**
     * Shows and packs every frame named "passo1", hides and disposes this window, then asks the
     * injected frmIdentificaAtendimento to refresh its case list. It is reached from Cancelar,
     * from closing the window and after a successful save.
     */
    protected void voltar() {
        Frame[] fs = Frame.getFrames();
        for (Frame f : fs) {
            // When no frame carries that name, nothing is shown, but this window is still disposed
            // and the list still refreshed.
            if (f.getName().equals("passo1")) {
                f.setVisible(true);
                this.setVisible(false);
                f.pack();
            }
        }
        this.dispose();
        frmIdentificaAtendimento.refreshListaCasos();
    }

    /**
     * Saves the whole case in this order: validation, confirmation, building parallel column/value
     * lists, deleting any existing case folder, creating fresh storage, writing the case row, then
     * one row per table line. After storage has been created, any write failure calls apagarCaso
     * and returns with this window still open.
     */
    private void jBtnGravarActionPerformed(java.awt.event.ActionEvent evt) {
        if (!jBtnGravar.isEnabled()) {
            return;
        }
        // Valida dados antes de gravar
        String sRetorno = validaCamposObrigatorios();
        // validaCamposObrigatorios returns an empty string when every check passes. Otherwise it
        // returns all failures joined by <br>, shown together in one dialog.
        if (!"".equals(sRetorno)) {
            ViewUtil.showErrorDialog(sRetorno);
            return;
        }
        if (!ViewUtil.showSimNaoDialog("Confirma gravação?", "Atencão")) {
            return;
        }
        // camposForm and dadosForm are parallel lists: entry k of one names the column for entry k
        // of the other. Every add to one list must be matched by an add to the other.
        List<String> camposForm = new ArrayList<>();
        List<String> dadosForm = new ArrayList<>();
        String strDado = null;
        // Preenche dados do caso
        for (JTextComponent componente : campos) {
            camposForm.add(componente.getName());
            // Each value is wrapped in single quotes below, so embedded quotes become spaces and
            // cannot end the quoted text early. Tabs and newlines also become spaces, so a
            // multi-line descricao_conteudo is saved on one line with its length unchanged.
            strDado = componente.getText().replace("'", " "); //tira aspas simples, se houver
            strDado = strDado.replace("\t", " "); // tira tab, se houver
            strDado = strDado.replace("\n", " "); // tira quebra de linha, se houver
            dadosForm.add("'" + strDado + "'");
        }
        // Número do caso não está na tela, mas é necessário na tabela
        camposForm.add("numero_caso");
        dadosForm.add("'" + codIdentificador + "'");
        // Data geração de arquivo não está na tela, mas é necessária na tabela
        camposForm.add("data_geracao_arquivo");
        // The generation date is the current system date in yyyy-MM-dd, the same format the date
        // fields are converted to below.
        Date hoje = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        dadosForm.add("'" + sdf.format(hoje) + "'");

        // Transforma datas para YYYY-MM-DD
        for (JFormattedTextField comp : camposData) {
            // The name is added first and taken out again when the field shows the blank marker.
            // An empty date column is then left out entirely, and the two lists stay the same
            // length. The names are unique, so remove(Object) drops exactly the entry just added.
            camposForm.add(comp.getName());
            if (comp.getText().equalsIgnoreCase("  /  /    ")) {
                camposForm.remove(comp.getName());
            } else {
                SimpleDateFormat sdf1 = new SimpleDateFormat("dd/MM/yyyy");
                try {
                    // Any non-blank text must parse as dd/MM/yyyy. The first date that fails stops
                    // the save before any storage call is made.
                    Date data = sdf1.parse(comp.getText());
                    sdf1.applyPattern("yyyy-MM-dd");
                    dadosForm.add("'" + sdf1.format(data) + "'");
                } catch (ParseException e) {
                    log.error("Erro na transformação da data: " + comp.getText(), e);
                    ViewUtil.showErrorDialog("Erro na transformação da data: " + comp.getText());
                    return;
                }
            }
        }
        
        String msgErro = "Ocorreu um erro ao gravar o dados do caso. Exclua o atendimento e crie-o novamente.";
        
        // Existing case storage is removed before new storage is created, so saving an edited case
        // replaces it rather than merging with it. If the removal fails, nothing else is written.
        if (context.getPastaCaso().exists()) {
            if (!controlador.apagarCaso()) {
                ViewUtil.showErrorDialog(msgErro);
                return;
            }
        }

        // Cria o HSQLDB
        if (!controlador.criarHSQLDBAtendimento()) {
            ViewUtil.showErrorDialog("Erro ao tentar cadastrar o caso. Favor verificar se usuário tem "
                    + "permissão de escrita no diretório ou se o caso já está cadastrado");
            return;
        }
        // The case fields go in first. If this write or any investigado row fails, apagarCaso
        // discards the storage just created.
        boolean cadastrouCaso = controlador.preencheAtendimento(camposForm, dadosForm);
        if (!cadastrouCaso) {
            controlador.apagarCaso();
            ViewUtil.showErrorDialog("Erro ao gravar dados do caso.");
            return;
        }
        // Preenche dados dos Investigados
        modeloInv = (DefaultTableModel) jTable1.getModel();
        // Preenche dados da tabela
        for (int linha = 0; linha < modeloInv.getRowCount(); linha++) {
            // Zera as listas de campos e dados
            camposForm.clear();
            dadosForm.clear();
            // One storage row per table line. camposForm gets one empty name per column, so only
            // the order of the values tells the columns apart; it follows the table order Tipo,
            // CPF_CNPJ, Nome, Relac, Conta, B/D/V, Observacao, Inicio, Fim.
            for (int coluna = 0; coluna < modeloInv.getColumnCount(); coluna++) {
                camposForm.add("");
                strDado = modeloInv.getValueAt(linha,coluna).toString();
                // Tratamentos especiais
                if (coluna == 0) {
                    // Reverses the display codes. "PF" becomes "1" and anything else "2"; column 1
                    // passes through Util.tiraFormato; columns 3 to 5 map "Não" to "0" and
                    // anything else to "1".
                    strDado = strDado.equalsIgnoreCase("PF") ? "1" : "2";
                } else if (coluna == 1) {
                    strDado = Util.tiraFormato(strDado);
                } else if (coluna == 3 || coluna == 4 || coluna == 5) {
                    strDado = strDado.equalsIgnoreCase("Não") ? "0" : "1";
                }
                // Data período - se estiver vazia, preenche com a data de
                // início/fim do afastamento (campos obrigatórios)
                if (coluna == 7) {
                    // After the blank marker is replaced, DD/MM/YYYY is rebuilt as YYYY-MM-DD by
                    // position: characters 6-9 are the year, 3-4 the month and 0-1 the day. Text
                    // shorter than ten characters throws StringIndexOutOfBoundsException.
                    if (strDado.equalsIgnoreCase("  /  /    ")) {
                        strDado = data_inicio_afastamento.getText();
                    }
                    strDado = strDado.substring(6, 10) + "-" + strDado.substring(3, 5) + "-" + strDado.substring(0, 2);
                }
                if (coluna == 8) {
                    if (strDado.equalsIgnoreCase("  /  /    ")) {
                        strDado = data_fim_afastamento.getText();
                    }
                    strDado = strDado.substring(6, 10) + "-" + strDado.substring(3, 5) + "-" + strDado.substring(0, 2);
                }
                // The same quote, tab and newline scrubbing as the case fields, applied after the
                // code conversions.
                strDado = strDado.replace("'", " "); //tira aspas simples, se houver
                strDado = strDado.replace("\t", " "); // tira tab, se houver
                strDado = strDado.replace("\n", " "); // tira quebra de linha, se houver
                dadosForm.add("'" + strDado + "'");
            }
            cadastrouCaso = controlador.preencheInvestigado(camposForm, dadosForm);
            if (!cadastrouCaso) {
                controlador.apagarCaso();
                ViewUtil.showErrorDialog("Erro ao gravar dados do caso.");
                return;
            }
        }
        // The window closes only after every row has been written.
        ViewUtil.showInfoDialog("Dados do caso gravados com sucesso.");
        voltar();
        
        // Desconecta o HSQLDB em outra thread.
        (new Thread(new Runnable() {
            @Override
            public void run() {
                // desconectar runs on a separate thread named fecha-conexao, so closing the
                // connection does not hold up the Swing event thread. By then voltar has already
                // closed this window.
                controlador.desconectar();
            }
        }, "fecha-conexao")).start();
    }

    /**
     * Disables this frame and opens a frmInvestigado dialog, giving it a back reference and every
     * CPF_CNPJ already in column 1 through setCPF_CNPJ_Cadastrados. In this class only AddRow
     * re-enables the frame.
     */
    private void jBtnAddRowActionPerformed(java.awt.event.ActionEvent evt) {
        if (jBtnAddRow.isEnabled()) {
            setEnabled(false);
            frmInvestigado formInvestigado = new frmInvestigado();
            formInvestigado.setFormulario(this);
            modeloInv = (DefaultTableModel) jTable1.getModel();
            // An empty table gives a zero-length array, not null.
            String[] arrayCPF_CNPJ = new String[modeloInv.getRowCount()];
            if (modeloInv.getRowCount() > 0) {
                // Preenche dados da tabela
                for (int i = 0; i < modeloInv.getRowCount(); i++) {
                    arrayCPF_CNPJ[i] = modeloInv.getValueAt(i, 1).toString();
                }
            }
            formInvestigado.setCPF_CNPJ_Cadastrados(arrayCPF_CNPJ);
            formInvestigado.setVisible(true);
        }
    }

    /**
     * Callback from the frmInvestigado dialog. It appends one row with the values in table column
     * order and re-enables this frame. Gravar and validaCamposObrigatorios read these values in
     * display form ("PF"/"PJ", "Sim"/"Não", DD/MM/YYYY or the blank marker).
     */
    public void AddRow(String sTipoPessoa, String sCPF_CNPJ, String sNome, String sRelacionamento, String sConta, String sBDV, String sObservacao, String sDini, String sDfim) {
        modeloInv = (DefaultTableModel) jTable1.getModel();
        modeloInv.addRow(new String[]{sTipoPessoa, sCPF_CNPJ, sNome, sRelacionamento, sConta, sBDV, sObservacao, sDini, sDfim});
        setEnabled(true);
    }

    private void jBtnDelRowActionPerformed(java.awt.event.ActionEvent evt) {
        if (jBtnDelRow.isEnabled()) {
            // With nothing selected the index is -1 and the click does nothing.
            int linhaSelecionada = jTable1.getSelectedRow();

            if (linhaSelecionada < 0) {
                return;
            }

            removeLinha(linhaSelecionada);
        }
    }
    
    /**
     * Imports the chosen file only if its full path contains, ignoring case, codIdentificador +
     * "_" + the name at index 7 of Mapa.getNomesTabelasB() + ".txt". Any other choice only shows a
     * warning naming the expected file.
     */
    private void jBtnImportActionPerformed(java.awt.event.ActionEvent evt) {
        JFileChooser fc = new JFileChooser("");
        fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
        fc.setDialogTitle("Selecione o arquivo de investigados");
        if (fc.showDialog(null, "Abrir") == JFileChooser.APPROVE_OPTION) {
            String sPath = fc.getSelectedFile().getAbsolutePath();

            if (!sPath.toUpperCase().contains((codIdentificador + "_" + Mapa.getNomesTabelasB()[7] + ".txt").toUpperCase())) {
                StringBuilder msg = new StringBuilder();
                msg.append("Arquivo esperado (");
                msg.append((codIdentificador + "_" + Mapa.getNomesTabelasB()[7] + ".txt").toUpperCase());
                msg.append(") não encontrado.");
                ViewUtil.showWarnDialog(msg.toString());
            } else {
                carregaInvestigadoArq(sPath);
            }
        }
    }
    
    /**
     * Checks every file line before adding any. Each line needs a valid CPF_CNPJ that is not
     * already in the table or earlier in the file, plus a non-empty type, name and three flags.
     * When Relac is "1", columns 4 and 5 may not both be "0". The first failing line shows an
     * error with its one-based number and returns false, leaving the table unchanged.
     */
    private boolean carregaInvestigadoArq(String strPath) {
        boolean bRet = false;
        // Pega dados Investigados
        List<String[]> sRetInv = getInvestigadosArq(strPath);
        // Filled with the trimmed CPF_CNPJ of every existing row, then with each accepted file
        // line, so duplicates are caught both against the table and within the file.
        HashSet<String> cpfs = new HashSet<>();
        if (!sRetInv.isEmpty()) {
            modeloInv = (DefaultTableModel) this.jTable1.getModel();
            for (int i = 0; i < modeloInv.getRowCount(); i++) {
                cpfs.add(modeloInv.getValueAt(i, 1).toString().trim());
            }
            // Preenche dados da tabela de Investigados
            String[] sCamposInv;
            for (int i = 0; i < sRetInv.size(); i++) {
                sCamposInv = sRetInv.get(i);
                
                String tipoPessoa = sCamposInv[0];
                String cpf_cnpj = sCamposInv[1];
                String nomePessoa = sCamposInv[2];
                String teveRelacionamento = sCamposInv[3];
                String teveConta = sCamposInv[4];
                String teveBdv = sCamposInv[5];
                
                // Only this local copy is trimmed; the row added to the table keeps the original
                // text in column 1.
                cpf_cnpj = cpf_cnpj.trim();
                
                if(!Util.valida_CpfCnpj(cpf_cnpj)) {
                    ViewUtil.showErrorDialog("CPF/CNPJ inválido. Linha " + (i + 1) + ".");
                    return false;
                }
                
                if(cpfs.contains(cpf_cnpj)) {
                    ViewUtil.showErrorDialog("Este CPF/CNPJ já foi cadastrado. Linha " + (i + 1) + ".");
                    return false;
                }
                cpfs.add(cpf_cnpj);
                
                // Checked in column order; only the first missing field of a line is reported.
                if(tipoPessoa == null || "".equals(tipoPessoa)){
                    ViewUtil.showErrorDialog("Tipo da Pessoa não informado. Linha " + (i + 1) + ".");
                    return false;
                }else if(cpf_cnpj == null || "".equals(cpf_cnpj)){
                    ViewUtil.showErrorDialog("CPF/CNPJ não informado. Linha " + (i + 1) + ".");
                    return false;
                }else if(nomePessoa == null || "".equals(nomePessoa)){
                    ViewUtil.showErrorDialog("Nome da Pessoa não informado. Linha " + (i + 1) + ".");
                    return false;
                }else if(teveRelacionamento == null || "".equals(teveRelacionamento)){
                    ViewUtil.showErrorDialog("Campo Teve Relacionamento não informado. Linha " + (i + 1) + ".");
                    return false;
                }else if(teveConta == null || "".equals(teveConta)){
                    ViewUtil.showErrorDialog("Campo Tipo Relacionamento Conta Depósito não informado. Linha " + (i + 1) + ".");
                    return false;
                }else if(teveBdv == null || "".equals(teveBdv)){
                    ViewUtil.showErrorDialog("Campo Tipo Relacionamento \"B/D/V\" não informado. Linha " + (i + 1) + ".");
                    return false;
                }else if("1".equals(teveRelacionamento) && "0".equals(teveConta) && "0".equals(teveBdv)){
                    ViewUtil.showErrorDialog("Para o campo Teve Relacionamento igual a 1, pelo menos um dos Tipo Relacionamento"
                            + " devem ser igual a 1 também. Linha " + (i + 1) + ".");
                    return false;
                }
                
                // Codes are converted in place in the same array that the final loop adds, so the
                // table receives the display values.
                if (sCamposInv[0].equalsIgnoreCase("1")) {
                    sCamposInv[0] = "PF";
                } else {
                    sCamposInv[0] = "PJ";
                }
                if (sCamposInv[3].equalsIgnoreCase("0")) {
                    sCamposInv[3] = "Não";
                } else {
                    sCamposInv[3] = "Sim";
                }
                if (sCamposInv[4].equalsIgnoreCase("0")) {
                    sCamposInv[4] = "Não";
                } else {
                    sCamposInv[4] = "Sim";
                }
                if (sCamposInv[5].equalsIgnoreCase("0")) {
                    sCamposInv[5] = "Não";
                } else {
                    sCamposInv[5] = "Sim";
                }

                // An eight-character DDMMYYYY date gets slashes after characters 0-1 and 2-3, and
                // a blank date becomes the marker. Any other length is left as it is for
                // Util.validaDataInicioEFim to judge.
                if (sCamposInv[7].trim().length() == 8) {
                    sCamposInv[7] = sCamposInv[7].trim().substring(0, 2) + "/" + sCamposInv[7].trim().substring(2, 4) + "/" + sCamposInv[7].trim().substring(4, 8);
                } else if ("".equalsIgnoreCase(sCamposInv[7].trim())) {
                    sCamposInv[7] = "  /  /    ";
                }

                if (sCamposInv[8].trim().length() == 8) {
                    sCamposInv[8] = sCamposInv[8].trim().substring(0, 2) + "/" + sCamposInv[8].trim().substring(2, 4) + "/" + sCamposInv[8].trim().substring(4, 8);
                } else if ("".equalsIgnoreCase(sCamposInv[8].trim())) {
                    sCamposInv[8] = "  /  /    ";
                }

                // A non-empty result is an error message; it is shown with the line number and
                // stops the import.
                String validaDataInicioEFim = Util.validaDataInicioEFim(sCamposInv[7], sCamposInv[8]);
                if (StringUtil.isNotEmpty(validaDataInicioEFim)) {
                    ViewUtil.showErrorDialog(validaDataInicioEFim + " Linha " + (i + 1) + ".");
                    return false;
                }
            }
            // Só inclui as linhas quando todas forem válidas
            for (String[] linha : sRetInv) {
                modeloInv.addRow(linha);
            }
            bRet = true;
        } else {
            bRet = false;
            // This dialog also appears after getInvestigadosArq has shown its own error and
            // returned an empty list, so a rejected file shows two messages.
            ViewUtil.showErrorDialog("Não foi possível obter dados de investigados.");
        }
        return bRet;
    }
    
    /**
     * Reads the file as tab-separated lines through Arquivo. It returns them in file order, or an
     * empty list and never null after a column-count mismatch or any exception. On success it
     * first shows how many lines were read.
     */
    private List<String[]> getInvestigadosArq(String pathArquivo) {
        // Código esperado conforme o Mapa
        final int codArquivoB = 7;

        ArrayList<String[]> sLinhas = new ArrayList<>();
        try {
            Arquivo arquivo = new Arquivo(pathArquivo);
            int numeroDaLinha = 0;
            String[] linha = null;

            // Quantidade de colunas esperada: campos do Mapa menos um
            final int qtdColunasMapa = Mapa.getCamposTabelasB()[codArquivoB].length - 1;

            // getLinha returns null at end of file, ending the loop.
            while ((linha = arquivo.getLinha("\t")) != null) {
                numeroDaLinha++;

                if (qtdColunasMapa == linha.length) {
                    sLinhas.add(linha);
                } else {
                    StringBuilder msg = new StringBuilder();
                    msg.append("Número incorreto de colunas na linha ");
                    msg.append(numeroDaLinha);
                    msg.append(".<br><br>Esperado: ");
                    msg.append(qtdColunasMapa);
                    msg.append("<br>Encontrado: ");
                    msg.append(linha.length);
                    // The file is closed before returning on the mismatch path as well as after a
                    // full read.
                    arquivo.fecha();
                    ViewUtil.showErrorDialog(msg.toString());
                    return Collections.emptyList();
                }
            }
            arquivo.fecha();
            String msg = "Quantidade de linhas encontradas: " + numeroDaLinha;
            ViewUtil.showInfoDialog(msg);
        } catch (Exception e) {
            // Any exception, including one raised while opening the file, is logged with the path
            // and turned into an empty list.
            log.error("Erro ao ler arquivo de investigados. Arquivo: " + pathArquivo, e);
            ViewUtil.showErrorDialog("Erro ao carregar arquivo de investigado.");
            return Collections.emptyList();
        }

        return sLinhas;
    }

    private void jBtnRemoveAllActionPerformed(java.awt.event.ActionEvent evt) {
        removeTodosInvestigados();
    }

    /**
     * Removes by model index. The table is neither sorted nor filtered, so the selected view row
     * passed in refers to the same model row. An out-of-range index throws.
     */
    public void removeLinha(int linha) {
        modeloInv = (DefaultTableModel) jTable1.getModel();

        modeloInv.removeRow(linha);
    }

    /**
     * Empties the table by removing row 0 until none remain. Returns true unless a removal throws;
     * in that case it logs, shows an error and returns false, and some rows may remain.
     */
    public boolean removeTodosInvestigados() {
        boolean bRet = true;
        try {
            modeloInv = (DefaultTableModel) jTable1.getModel();
            while (modeloInv.getRowCount() != 0) {
                modeloInv.removeRow(0);
            }

        } catch (Exception e) {
            bRet = false;
            log.error("Erro ao remover todos os investigados.", e);
            ViewUtil.showErrorDialog("Erro ao remover todos os investigados.");
        }
        return bRet;
    }
    
    // Valida campos obrigatórios
    private String validaCamposObrigatorios() {
        // Collects every failed check instead of stopping at the first. Each message is appended
        // with a leading "<br>", and the first four characters are cut at the end. Two failures
        // give "msgA<br>msgB", and no failure gives an empty string, which Gravar treats as valid.
        String sRet = "";
        // These five fields are required in every case, eleitoral or not.
        if (numero_banco.getText().trim().isEmpty()) {
            sRet = sRet + "<br>O Número do Banco responsável pela conta é obrigatório e deve ter 3 posições.";
        }
        if (nome_banco.getText().trim().isEmpty()) {
            sRet = sRet + "<br>O Nome do Banco responsável pela conta é obrigatório.";
        }
        if (nome_func_responsavel.getText().trim().isEmpty()) {
            sRet = sRet + "<br>O Nome do Funcionário Responsável é obrigatório.";
        }
        if (telefone_func_responsavel.getText().trim().isEmpty()) {
            sRet = sRet + "<br>O Telefone do Funcionário Responsável é obrigatório.";
        }
        if (email_func_responsavel.getText().trim().isEmpty()) {
            sRet = sRet + "<br>O Email do Funcionário Responsável é obrigatório.";
        }
        String sDDMMYYYY = "";
        String sDI = "";
        String sDF = "";
        if (!context.isEleitoral()) {
            // The office date is checked only outside the eleitoral case and only when it trims to
            // ten characters. The blank marker trims to "/  /", so an empty office date skips this
            // check. DD/MM/YYYY is reduced to DDMMYYYY for Util.verificaData.
            if (data_oficio.getText().trim().length() == 10) {
                sDDMMYYYY = data_oficio.getText().trim().substring(0,2) + data_oficio.getText().trim().substring(3,5) + 
                        data_oficio.getText().trim().substring(6);
                if (!Util.verificaData(sDDMMYYYY)) {
                    sRet = sRet + "<br>A Data do Ofício é inválida.";
                }
            }
        }
        // Unlike the office date, the period dates are required. Any text not trimming to ten
        // characters, the blank marker included, is reported as missing.
        if (data_inicio_afastamento.getText().trim().length() == 10) {
            sDDMMYYYY = data_inicio_afastamento.getText().trim().substring(0,2) + data_inicio_afastamento.getText().trim().substring(3,5) + 
                    data_inicio_afastamento.getText().trim().substring(6);
            if (!Util.verificaData(sDDMMYYYY)) {
                sRet = sRet + "<br>A Data de Início do afastamento é inválida.";
            } else {
                // Reorders DDMMYYYY into YYYYMMDD, so comparing the numbers compares the dates:
                // year digits lead, then month, then day.
                sDI = sDDMMYYYY.substring(4, 8) + sDDMMYYYY.substring(2, 4) + sDDMMYYYY.substring(0, 2);
            }
        } else {
            sRet = sRet + "<br>A Data de Início do afastamento é obrigatória.";
        }
        
        if (data_fim_afastamento.getText().trim().length() == 10) {
            sDDMMYYYY = data_fim_afastamento.getText().trim().substring(0,2)+data_fim_afastamento.getText().trim().substring(3,5)+
                    data_fim_afastamento.getText().trim().substring(6);
            if (!Util.verificaData(sDDMMYYYY)) {
                sRet = sRet + "<br>A Data Final do afastamento é inválida.";
            } else {
                sDF = sDDMMYYYY.substring(4, 8) + sDDMMYYYY.substring(2, 4) + sDDMMYYYY.substring(0, 2);
            }
        } else {
            sRet = sRet + "<br>A Data de Fim do afastamento é obrigatória.";
        }
        
        // Order is checked only when both dates passed verificaData; equal start and end dates are
        // accepted.
        if (!sDI.equalsIgnoreCase("") && !sDF.equalsIgnoreCase("")) {
            int iDI = Integer.parseInt(sDI); 
            int iDF = Integer.parseInt(sDF); 
            if (iDI > iDF) {
                sRet = sRet + "<br>A Data de Início do afastamento deve ser menor que a Data de Fim.";
            }
        }
        
        if (!context.isEleitoral()) {
            // Util.validaDataMaior1980 receives the raw field text with its slashes, unlike
            // verificaData above.
            if (!Util.validaDataMaior1980(data_oficio.getText())) {
                sRet = sRet + "<br>A data do ofício deve ser maior que 01/01/1980.";
            }
        }
        if (!Util.validaDataMaior1980(data_inicio_afastamento.getText())) {
            sRet = sRet + "<br>A data de inicio de afastamento deve ser maior que 01/01/1980.";
        }
        
        if (!Util.validaDataMaior1980(data_fim_afastamento.getText())) {
            sRet = sRet + "<br>A data fim de afastamento deve ser maior que 01/01/1980.";
        }
        
        // Verifica o comprimento dos campos
        if (nome_banco_atendimento.getText().length() > 200) {
            sRet = sRet + "<br>O Nome do Banco que atende o pedido não poder ter mais de 200 caracteres.";
        }
        // Lengths are measured on untrimmed text, so leading and trailing spaces count toward each
        // limit.
        if (nome_banco.getText().length() > 200) {
            sRet = sRet + "<br>O Nome do Banco Responsável não poder ter mais de 200 caracteres.";
        }
        if (nome_func_responsavel.getText().length() > 80) {
            sRet = sRet + "<br>O Nome do Funcionário não poder ter mais de 80 caracteres.";
        }
        if (telefone_func_responsavel.getText().length() > 20) {
            sRet = sRet + "<br>O Telefone do Funcionário não poder ter mais de 20 caracteres.";
        }
        if (email_func_responsavel.getText().length() > 100) {
            sRet = sRet + "<br>O Email do Funcionário não poder ter mais de 100 caracteres.";
        }
        if (numero_correio_bacen.getText().length() > 20) {
            sRet = sRet + "<br>O Número do Correio BACEN não poder ter mais de 20 caracteres.";
        }
        if (numero_oficio.getText().length() > 20) {
            sRet = sRet + "<br>O Número do Ofício não poder ter mais de 20 caracteres.";
        }
        if (numero_processo.getText().length() > 20) {
            sRet = sRet + "<br>O Número do Processo não poder ter mais de 20 caracteres.";
        }
        if (nome_tribunal.getText().length() > 80) {
            sRet = sRet + "<br>O Nome do Tribunal não poder ter mais de 80 caracteres.";
        }
        if (numero_vara.getText().length() > 10) {
            sRet = sRet + "<br>O Número da Vara não poder ter mais de 10 caracteres.";
        }
        if (nome_magistrado.getText().length() > 80) {
            sRet = sRet + "<br>O Nome do Magistrado não poder ter mais de 80 caracteres.";
        }
        if (cargo_magistrado.getText().length() > 80) {
            sRet = sRet + "<br>O Cargo do Magistrado não poder ter mais de 80 caracteres.";
        }
        // Newlines still count here. Gravar turns them into spaces one for one, so the saved
        // length equals the length checked.
        if (descricao_conteudo.getText().length() > 500) {
            sRet = sRet + "<br>A Descrição do conteúdo não poder ter mais de 500 caracteres.";
        }
        
        // An empty table fails here and again at the Conta check below, giving two messages.
        if (jTable1.getRowCount() == 0) {
            sRet = sRet + "<br>Não há investigados cadastrados.";
        }
        
        boolean bTeveConta = false;
        modeloInv = (DefaultTableModel) this.jTable1.getModel();
        for (int i=0; i < modeloInv.getRowCount(); i++) {
            // At least one row must show "Sim" in column 4, Conta; the first match ends the scan.
            if (modeloInv.getValueAt(i, 4).toString().equalsIgnoreCase("Sim")) {
                bTeveConta = true;
                break;
            }
        }
        if (!bTeveConta) {
            sRet = sRet + "<br>Não foram cadastrados investigados com Relacionamento e Conta de Depósito.";
        }
        
        if (sRet.length() > 4) {
            sRet = sRet.substring(4);
        }
        
        return sRet;
    } // Valida Campos Obrigatórios

    /**
     * Names each saved field after its storage column and fills campos and camposData; the order
     * of the adds is the order Gravar writes the columns. A new saved field must be created in
     * initComponents and named and added here. Add it also to preparaAlteracao's sCampos if it
     * should reload.
     */
    private void preencheArrayList() {
        campos = new ArrayList<>();

        numero_banco.setName("numero_banco");
        campos.add(numero_banco);
        nome_banco.setName("nome_banco");
        campos.add(nome_banco);
        nome_banco_atendimento.setName("nome_banco_atendimento");
        campos.add(nome_banco_atendimento);
        nome_func_responsavel.setName("nome_func_responsavel");
        campos.add(nome_func_responsavel);
        telefone_func_responsavel.setName("telefone_func_responsavel");
        campos.add(telefone_func_responsavel);
        email_func_responsavel.setName("email_func_responsavel");
        campos.add(email_func_responsavel);
        numero_correio_bacen.setName("numero_correio_bacen");
        campos.add(numero_correio_bacen);
        numero_oficio.setName("numero_oficio");
        campos.add(numero_oficio);
        numero_processo.setName("numero_processo");
        campos.add(numero_processo);
        nome_tribunal.setName("nome_tribunal");
        campos.add(nome_tribunal);
        numero_vara.setName("numero_vara");
        campos.add(numero_vara);
        nome_magistrado.setName("nome_magistrado");
        campos.add(nome_magistrado);
        cargo_magistrado.setName("cargo_magistrado");
        campos.add(cargo_magistrado);
        descricao_conteudo.setName("descricao_conteudo");
        campos.add(descricao_conteudo);

        // Campos data
        camposData = new ArrayList<>();
        data_oficio.setName("data_oficio");
        camposData.add(data_oficio);
        data_inicio_afastamento.setName("data_inicio_afastamento");
        camposData.add(data_inicio_afastamento);
        data_fim_afastamento.setName("data_fim_afastamento");
        camposData.add(data_fim_afastamento);
    }
    // Variables declaration - do not modify
    private javax.swing.JTextField cargo_magistrado;
    private javax.swing.JFormattedTextField data_fim_afastamento;
    private javax.swing.JFormattedTextField data_inicio_afastamento;
    private javax.swing.JFormattedTextField data_oficio;
    private javax.swing.JTextArea descricao_conteudo;
    private javax.swing.JTextField email_func_responsavel;
    private javax.swing.JButton jBtnAddRow;
    private javax.swing.JButton jBtnCancelar;
    private javax.swing.JButton jBtnDelRow;
    private javax.swing.JButton jBtnGravar;
    private javax.swing.JButton jBtnImport;
    private javax.swing.JButton jBtnRemoveAll;
    private javax.swing.JLabel jLabel10;
    private javax.swing.JLabel jLabel11;
    private javax.swing.JLabel jLabel12;
    private javax.swing.JLabel jLabel13;
    private javax.swing.JLabel jLabel14;
    private javax.swing.JLabel jLabel15;
    private javax.swing.JLabel jLabel17;
    private javax.swing.JLabel jLabel18;
    private javax.swing.JLabel jLabel19;
    private javax.swing.JLabel jLabel20;
    private javax.swing.JLabel jLabel21;
    private javax.swing.JLabel jLabel22;
    private javax.swing.JLabel jLabel23;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JLabel jLabel4;
    private javax.swing.JLabel jLabel5;
    private javax.swing.JLabel jLabel6;
    private javax.swing.JLabel jLabel7;
    private javax.swing.JLabel jLabel8;
    private javax.swing.JLabel jLabel9;
    private javax.swing.JLabel jLblCodIdentificador;
    private javax.swing.JLabel jLblIdentificador;
    private javax.swing.JLabel jLblNomeOrgao;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel2;
    private javax.swing.JPanel jPanel3;
    private javax.swing.JPanel jPanel4;
    private javax.swing.JPanel jPanel5;
    private javax.swing.JPanel jPanel6;
    private javax.swing.JPanel jPanel7;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JScrollPane jScrollPane2;
    private javax.swing.JScrollPane jScrollPane3;
    private javax.swing.JTabbedPane jTabbedPane1;
    private javax.swing.JTable jTable1;
    private javax.swing.JTextField nome_banco;
    private javax.swing.JTextField nome_banco_atendimento;
    private javax.swing.JTextField nome_func_responsavel;
    private javax.swing.JTextField nome_magistrado;
    private javax.swing.JTextField nome_tribunal;
    /**
     * Declared as JTextField, but it normally holds the ### masked JFormattedTextField that
     * initComponents creates.
     */
    private javax.swing.JTextField numero_banco;
    private javax.swing.JTextField numero_correio_bacen;
    private javax.swing.JTextField numero_oficio;
    private javax.swing.JTextField numero_processo;
    private javax.swing.JTextField numero_vara;
    private javax.swing.JTextField telefone_func_responsavel;
    // End of variables declaration
}
