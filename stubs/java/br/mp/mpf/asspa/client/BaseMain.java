package br.mp.mpf.asspa.client;

import br.mp.mpf.pgr.client.ui.IdentificaCaso;

import javax.swing.SwingUtilities;

import org.springframework.context.ApplicationContext;
import org.springframework.context.support.ClassPathXmlApplicationContext;

/**
 * Stand-in for the client framework, written from its callers: builds the application context
 * from the classpath XML and shows the first form.
 */
public abstract class BaseMain {

	private static ApplicationContext app;

	protected Class<?> nextForm;

	public static void init(String[] args, String springXml) {
		app = new ClassPathXmlApplicationContext(springXml);
	}

	public static void startThread(final BaseMain main) {
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				((IdentificaCaso) app.getBean(main.nextForm)).mostrar();
			}
		});
	}
}
