package br.mp.mpf.pgr.client.ui;

import javax.swing.JEditorPane;
import javax.swing.JScrollPane;
import javax.swing.WindowConstants;

/**
 * Stand-in for the client framework, written from its callers: the help window of Passo 1.
 */
public class frmAjuda extends IconFrame {

	private static final long serialVersionUID = 1L;

	public frmAjuda() {
		setTitle("Validador Bancário - Ajuda");
		setDefaultCloseOperation(WindowConstants.HIDE_ON_CLOSE);
		JEditorPane texto = new JEditorPane("text/html", "<html><body>"
				+ "<h2>Validador Bancário</h2>"
				+ "<p><b>Passo 1</b> - Escolha o computador de destino, informe o número do caso e o dígito "
				+ "verificador e clique em Cadastrar. Preencha os dados do caso e os investigados (ou importe o "
				+ "arquivo &lt;caso&gt;_INVESTIGADO.txt) e grave.</p>"
				+ "<p><b>Passo 2</b> - Selecione o caso, clique em Iniciar Validação e escolha a pasta com os cinco "
				+ "arquivos separados por tabulação: &lt;caso&gt;_AGENCIAS.txt, &lt;caso&gt;_CONTAS.txt, "
				+ "&lt;caso&gt;_TITULARES.txt, &lt;caso&gt;_EXTRATO.txt e &lt;caso&gt;_ORIGEM_DESTINO.txt. "
				+ "O formato e o conteúdo de cada arquivo são verificados; havendo erros, é gerado um relatório "
				+ "de inconsistências.</p>"
				+ "<p><b>Passo 3</b> - Após uma validação sem erros, clique em Continuar e em Gerar: o arquivo de "
				+ "envio (zip) e o seu código hash ficam na pasta envio do caso, dentro de dadosValidador.</p>"
				+ "</body></html>");
		texto.setEditable(false);
		getContentPane().add(new JScrollPane(texto));
		setSize(520, 420);
		setLocationRelativeTo(null);
	}
}
