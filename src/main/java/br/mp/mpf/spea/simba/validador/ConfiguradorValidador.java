/*
 * Supplies fixed values for the validator program: the version string, program code and name, and
 * the classpath path of the splash image.
 */
package br.mp.mpf.spea.simba.validador;

import br.mp.mpf.pgr.client.Configurador;

import java.io.File;

public class ConfiguradorValidador extends Configurador {

	@Override
	public String getVersao() {
		return "4.5.0";
	}

	public String getCodigoPrograma() {
		return "VBMPF";
	}

	public String getNomePrograma() {
		return "Validador";
	}

	public void setPastaDadosValidador(File pastaDadosValidador) {
	}

	public String getSplashScreenImagePath() {
		return "/telas/recursos/validador-splash.jpg";
	}

}
