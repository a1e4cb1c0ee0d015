package telas;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JDialog;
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

	/**
	 * Runs the action on the event thread and returns the message of the dialog it opens (closing
	 * it with its first option), or null when none opens within the wait.
	 */
	public static String dialogo(Runnable acao) throws Exception {
		SwingUtilities.invokeLater(acao);
		for (int i = 0; i < 100; i++) {
			Thread.sleep(50);
			for (Window w : Window.getWindows()) {
				if (w instanceof JDialog && w.isShowing()) {
					JOptionPane painel = componentes((JDialog) w, JOptionPane.class).get(0);
					String msg = String.valueOf(painel.getMessage());
					SwingUtilities.invokeLater(() -> {
						painel.setValue(painel.getOptions() == null ? JOptionPane.OK_OPTION : painel.getOptions()[0]);
						w.dispose();
					});
					naTela(() -> { });
					return msg;
				}
			}
		}
		naTela(() -> { });
		return null;
	}
}
