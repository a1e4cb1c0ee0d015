package br.mp.mpf.pgr.client;

import br.mp.mpf.pgr.util.Config;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the client framework, written from its callers: where the program keeps its data
 * (dadosValidador in the working folder) and its settings.
 */
public abstract class Configurador {

	private final Config config = new Config();

	public abstract String getVersao();

	public File getPastaCasos() {
		return new File(System.getProperty("user.dir"));
	}

	public File getPastaDadosValidador() {
		File pasta = new File(getPastaCasos(), "dadosValidador");
		pasta.mkdirs();
		return pasta;
	}

	/**
	 * The case folders that hold a case database, sorted.
	 */
	public List<String> getListaCasos() {
		List<String> casos = new ArrayList<>();
		File[] pastas = getPastaDadosValidador().listFiles();
		for (File pasta : pastas == null ? new File[0] : pastas) {
			if (new File(pasta, Context.BANCO + ".properties").isFile()) {
				casos.add(pasta.getName());
			}
		}
		Collections.sort(casos);
		return casos;
	}

	/**
	 * The warning shown when the program runs outside production; none here.
	 */
	public String getTextoAmbiente() {
		return null;
	}

	public void setConfig(String chave, String valor) {
		config.set(chave, valor);
	}
}
