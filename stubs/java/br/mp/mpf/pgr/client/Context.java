package br.mp.mpf.pgr.client;

import br.mp.mpf.asspa.client.Util;
import br.mp.mpf.pgr.client.to.Computador;

import java.io.File;

import javax.inject.Inject;

/**
 * Stand-in for the client framework, written from its callers: the case the program works on
 * and the folders derived from it.
 */
public class Context {

	/** Base name of the HSQLDB files inside a case folder. */
	public static final String BANCO = "atendimento";

	@Inject
	private Configurador configurador;

	@Inject
	private Controlador controlador;

	private volatile String numeroCaso;

	public String getNumeroCaso() {
		return numeroCaso;
	}

	public void setNumeroCaso(String numeroCaso) {
		this.numeroCaso = numeroCaso;
	}

	public File getPastaCaso() {
		return new File(configurador.getPastaDadosValidador(), Util.tiraBarra(numeroCaso));
	}

	public File getArquivoCaso() {
		return numeroCaso == null ? null : new File(getPastaCaso(), BANCO);
	}

	public File getPastaArqTxt() {
		return new File(getPastaCaso(), "arqtxt");
	}

	public File getPastaEnvio() {
		return new File(getPastaCaso(), "envio");
	}

	/**
	 * "001" of case "001-MPF-000001-18".
	 */
	public String getNumeroComputador() {
		return numeroCaso.split("-")[0];
	}

	public boolean isEleitoral(String nomeComputador) {
		Computador computador = controlador.getComputador(nomeComputador);
		return computador != null && computador.isEleitoral();
	}

	public boolean isEleitoral() {
		if (numeroCaso == null) {
			return false;
		}
		String[] partes = numeroCaso.split("-");
		return partes.length > 1 && isEleitoral(partes[0] + "-" + partes[1]);
	}
}
