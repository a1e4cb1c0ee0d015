package telas;

import br.mp.mpf.pgr.client.Context;
import br.mp.mpf.spea.simba.validador.ControladorValidador;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.apache.commons.io.FileUtils;
import org.springframework.context.support.ClassPathXmlApplicationContext;

/**
 * The program's application context, started once for all tests in the test working folder, and
 * helpers to read Swing forms and the dialogs they open.
 */
public class Aplicacao {

	private static ClassPathXmlApplicationContext app;

	public static synchronized ClassPathXmlApplicationContext get() {
		if (app == null) {
			app = new ClassPathXmlApplicationContext("validador-spring.xml");
		}
		return app;
	}

	public static <T> T bean(Class<T> tipo) {
		return get().getBean(tipo);
	}

	public static File dadosValidador() {
		return new File(System.getProperty("user.dir"), "dadosValidador");
	}

	public static void limparDados() throws Exception {
		FileUtils.deleteDirectory(dadosValidador());
		// as at the program's start
		bean(br.mp.mpf.pgr.client.Controlador.class).verificaImagens();
	}

	/**
	 * Registers a case as Passo 1's Gravar does: bank 001, afastamento in 2020 and the investigated
	 * person CPF 52998224725.
	 */
	public static void registrarCaso(String caso) throws Exception {
		bean(Context.class).setNumeroCaso(caso);
		ControladorValidador controlador = bean(ControladorValidador.class);
		controlador.apagarCaso();
		if (!controlador.criarHSQLDBAtendimento()
				|| !controlador.preencheAtendimento(
						new ArrayList<>(Arrays.asList("numero_banco", "nome_banco", "nome_func_responsavel", "telefone_func_responsavel",
								"email_func_responsavel", "numero_caso", "data_geracao_arquivo", "data_inicio_afastamento", "data_fim_afastamento")),
						new ArrayList<>(Arrays.asList("'001'", "'BANCO TESTE'", "'JOSE DA SILVA'", "'6133330000'", "'jose@banco.com.br'",
								"'" + caso + "'", "'2021-01-10'", "'2020-01-01'", "'2020-12-31'")))
				|| !controlador.preencheInvestigado(new ArrayList<>(Collections.nCopies(9, "")),
						new ArrayList<>(Arrays.asList("'1'", "'52998224725'", "'FULANO DE TAL'", "'1'", "'1'", "'0'", "''",
								"'2020-01-01'", "'2020-12-31'")))) {
			throw new IllegalStateException("caso não registrado");
		}
		controlador.desconectar();
	}

	public static void naTela(Runnable acao) throws Exception {
		SwingUtilities.invokeAndWait(acao);
	}

	/** The components of a type inside a container, in tree order. */
	public static <T> List<T> componentes(Container raiz, Class<T> tipo) {
		List<T> achados = new ArrayList<>();
		for (Component c : raiz.getComponents()) {
			if (tipo.isInstance(c)) {
				achados.add(tipo.cast(c));
			}
			if (c instanceof Container) {
				achados.addAll(componentes((Container) c, tipo));
			}
		}
		return achados;
	}

	/** A private field of a form, such as one of its controls. */
	@SuppressWarnings("unchecked")
	public static <T> T campo(Object form, String nome) throws Exception {
		java.lang.reflect.Field field = form.getClass().getDeclaredField(nome);
		field.setAccessible(true);
		return (T) field.get(form);
	}

	/**
	 * Runs the action on the event thread and returns the messages of the dialogs it opens, each
	 * answered with its first option ("Sim"); a file chooser gets the given file.
	 */
	public static List<String> dialogos(Runnable acao, File arquivo) throws Exception {
		return dialogos(acao, arquivo, true);
	}

	/** The same, with the action run on the event thread or on a thread of its own. */
	public static List<String> dialogos(Runnable acao, File arquivo, boolean naTela) throws Exception {
		List<String> mensagens = new ArrayList<>();
		java.util.concurrent.atomic.AtomicBoolean fim = new java.util.concurrent.atomic.AtomicBoolean();
		Runnable execucao = () -> {
			try {
				acao.run();
			} finally {
				fim.set(true);
			}
		};
		if (naTela) {
			SwingUtilities.invokeLater(execucao);
		} else {
			new Thread(execucao).start();
		}
		for (int i = 0; i < 400 && !fim.get(); i++) {
			Thread.sleep(50);
			for (Window w : Window.getWindows()) {
				if (w instanceof JDialog && w.isShowing()) {
					List<JFileChooser> choosers = componentes((JDialog) w, JFileChooser.class);
					if (!choosers.isEmpty()) {
						SwingUtilities.invokeLater(() -> {
							choosers.get(0).setSelectedFile(arquivo);
							choosers.get(0).approveSelection();
						});
					} else {
						JOptionPane painel = componentes((JDialog) w, JOptionPane.class).get(0);
						mensagens.add(String.valueOf(painel.getMessage()).replaceAll("</?html>", ""));
						SwingUtilities.invokeLater(() -> painel.setValue(
								painel.getOptions() == null ? JOptionPane.OK_OPTION : painel.getOptions()[0]));
					}
					naTela(() -> { });
				}
			}
		}
		naTela(() -> { });
		return mensagens;
	}

	public static List<String> dialogos(Runnable acao) throws Exception {
		return dialogos(acao, null);
	}
}
