package br.mp.mpf.pgr.util;

/**
 * Stand-in for the client framework, written from its callers: small text checks.
 */
public class StringUtil {

	public static boolean isEmpty(String s) {
		return s == null || s.trim().isEmpty();
	}

	public static boolean isNotEmpty(String s) {
		return !isEmpty(s);
	}

	public static boolean isNumber(String s) {
		return s != null && s.matches("[0-9]+");
	}

	public static String completarZerosEsquerda(String s, int tamanho) {
		StringBuilder saida = new StringBuilder(s == null ? "" : s);
		while (saida.length() < tamanho) {
			saida.insert(0, '0');
		}
		return saida.toString();
	}

	public static String removerZerosEsquerda(String s) {
		return s == null ? null : s.replaceFirst("^0+", "");
	}
}
