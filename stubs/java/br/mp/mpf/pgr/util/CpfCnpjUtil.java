package br.mp.mpf.pgr.util;

/**
 * Stand-in for the client framework, written from its callers: the public check-digit rules of
 * CPF and CNPJ numbers.
 */
public class CpfCnpjUtil {

	/**
	 * Shorter input is left-padded to 11 digits first.
	 */
	public static boolean validarCpf(String cpf) {
		if (cpf == null || cpf.length() > 11 || !StringUtil.isNumber(cpf)) {
			return false;
		}
		cpf = StringUtil.completarZerosEsquerda(cpf, 11);
		return valido(cpf, new int[] {10, 9, 8, 7, 6, 5, 4, 3, 2}, new int[] {11, 10, 9, 8, 7, 6, 5, 4, 3, 2});
	}

	public static boolean validarCnpj(String cnpj) {
		if (cnpj == null || cnpj.length() != 14 || !StringUtil.isNumber(cnpj)) {
			return false;
		}
		return valido(cnpj, new int[] {5, 4, 3, 2, 9, 8, 7, 6, 5, 4, 3, 2}, new int[] {6, 5, 4, 3, 2, 9, 8, 7, 6, 5, 4, 3, 2});
	}

	private static boolean valido(String numero, int[] pesos1, int[] pesos2) {
		if (numero.chars().distinct().count() == 1) {
			return false;
		}
		return numero.charAt(pesos1.length) - '0' == digito(numero, pesos1)
				&& numero.charAt(pesos2.length) - '0' == digito(numero, pesos2);
	}

	private static int digito(String numero, int[] pesos) {
		int soma = 0;
		for (int i = 0; i < pesos.length; i++) {
			soma += (numero.charAt(i) - '0') * pesos[i];
		}
		int resto = soma % 11;
		return resto < 2 ? 0 : 11 - resto;
	}
}
