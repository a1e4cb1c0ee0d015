package br.mp.mpf.asspa.client;

import br.mp.mpf.asspa.client.exception.InfraestruturaException;
import br.mp.mpf.pgr.util.CpfCnpjUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Stand-in for the client framework, written from its callers: check digits, dates and small
 * text and file helpers.
 */
public class Util {

	/**
	 * Two check digits over the digits of the text, each computed like a CPF check digit.
	 */
	public static String get_DV_Atendimento(String s) {
		String digitos = tiraFormato(s);
		int dv1 = digitoVerificador(digitos);
		int dv2 = digitoVerificador(digitos + dv1);
		return "" + dv1 + dv2;
	}

	private static int digitoVerificador(String digitos) {
		int soma = 0;
		int peso = digitos.length() + 1;
		for (char c : digitos.toCharArray()) {
			soma += (c - '0') * peso--;
		}
		int resto = soma % 11;
		return resto < 2 ? 0 : 11 - resto;
	}

	public static boolean valida_DV_Atendimento(String s) {
		if (s == null || s.length() <= 2) {
			return false;
		}
		int fim = s.length() - 2;
		return s.substring(fim).equals(get_DV_Atendimento(s.substring(0, fim)));
	}

	public static boolean valida_CpfCnpj(String digitos) {
		if (digitos == null) {
			return false;
		}
		if (digitos.length() == 11) {
			return CpfCnpjUtil.validarCpf(digitos);
		}
		if (digitos.length() == 14) {
			return CpfCnpjUtil.validarCnpj(digitos);
		}
		return false;
	}

	public static String tiraFormato(String s) {
		return s == null ? null : s.replaceAll("[^0-9]", "");
	}

	public static String tiraBarra(String s) {
		return s == null ? null : s.replace("/", "");
	}

	/**
	 * Strict ddMMyyyy calendar date, year 1900 or later.
	 */
	public static boolean verificaData(String ddMMyyyy) {
		return parse(ddMMyyyy, "ddMMyyyy") != null;
	}

	private static Date parse(String data, String formato) {
		if (data == null || data.length() != formato.length()) {
			return null;
		}
		SimpleDateFormat sdf = new SimpleDateFormat(formato);
		sdf.setLenient(false);
		try {
			Date date = sdf.parse(data);
			return date.before(sdf.parse(formato.replace("dd", "01").replace("MM", "01").replace("yyyy", "1900"))) ? null : date;
		} catch (ParseException e) {
			return null;
		}
	}

	private static boolean mascaraVazia(String data) {
		return data == null || tiraFormato(data).isEmpty();
	}

	/**
	 * A complete dd/MM/yyyy date must be after 01/01/1980; an empty mask passes.
	 */
	public static boolean validaDataMaior1980(String data) {
		if (mascaraVazia(data)) {
			return true;
		}
		Date date = parse(data.trim(), "dd/MM/yyyy");
		return date != null && date.after(parse("01/01/1980", "dd/MM/yyyy"));
	}

	/**
	 * "" when both dd/MM/yyyy dates (each may be an empty mask) are fine, else the messages, each
	 * starting with "&lt;br&gt;".
	 */
	public static String validaDataInicioEFim(String inicio, String fim) {
		String msg = "";
		Date dataInicio = mascaraVazia(inicio) ? null : parse(inicio.trim(), "dd/MM/yyyy");
		Date dataFim = mascaraVazia(fim) ? null : parse(fim.trim(), "dd/MM/yyyy");
		if (!mascaraVazia(inicio) && dataInicio == null) {
			msg += "<br>A data de início é inválida.";
		}
		if (!mascaraVazia(fim) && dataFim == null) {
			msg += "<br>A data de fim é inválida.";
		}
		if (dataInicio != null && dataFim != null && dataInicio.after(dataFim)) {
			msg += "<br>A data de início deve ser anterior à data de fim.";
		}
		return msg;
	}

	/**
	 * Turns a yyyy-MM-dd date into the layout the format names, "dmy" giving ddMMyyyy.
	 */
	public static String dataParaForaDoBanco(String data, String formato) {
		if (data == null || data.length() < 10) {
			return "";
		}
		StringBuilder saida = new StringBuilder();
		for (char c : formato.toCharArray()) {
			saida.append(c == 'd' ? data.substring(8, 10) : c == 'm' ? data.substring(5, 7) : data.substring(0, 4));
		}
		return saida.toString();
	}

	public static String arrayParaCSV(List<String> itens) {
		return String.join(", ", itens);
	}

	public static long countLines(File file) {
		try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
			long linhas = 0;
			while (reader.readLine() != null) {
				linhas++;
			}
			return linhas;
		} catch (IOException e) {
			throw new InfraestruturaException(e);
		}
	}

	public static String getDataAtual(String formato) {
		return new SimpleDateFormat(formato).format(new Date());
	}

	/**
	 * The coat of arms of the computer ("brasao_NNN.jpg") when the folder holds one, else the
	 * folder's default "brasao.jpg".
	 */
	public static File getBrasao(String pastaImagens, String numeroComputador) {
		File brasao = new File(pastaImagens, "brasao_" + numeroComputador + ".jpg");
		return brasao.exists() ? brasao : new File(pastaImagens, "brasao.jpg");
	}
}
