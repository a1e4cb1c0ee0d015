package br.mp.mpf.pgr.util;

import javax.swing.JOptionPane;

/**
 * Stand-in for the client framework, written from its callers: message dialogs. Messages use
 * "&lt;br&gt;", so they are shown as HTML.
 */
public class ViewUtil {

	private static final String TITULO = "Validador Bancário";

	public static void showInfoDialog(String msg) {
		JOptionPane.showMessageDialog(null, html(msg), TITULO, JOptionPane.INFORMATION_MESSAGE);
	}

	public static void showWarnDialog(String msg) {
		JOptionPane.showMessageDialog(null, html(msg), TITULO, JOptionPane.WARNING_MESSAGE);
	}

	public static void showErrorDialog(String msg) {
		JOptionPane.showMessageDialog(null, html(msg), TITULO, JOptionPane.ERROR_MESSAGE);
	}

	/**
	 * True when "Sim" is chosen.
	 */
	public static boolean showSimNaoDialog(String msg, String titulo) {
		Object[] opcoes = {"Sim", "Não"};
		return JOptionPane.showOptionDialog(null, html(msg), titulo, JOptionPane.YES_NO_OPTION,
				JOptionPane.QUESTION_MESSAGE, null, opcoes, opcoes[1]) == 0;
	}

	private static String html(String msg) {
		return "<html>" + msg + "</html>";
	}
}
