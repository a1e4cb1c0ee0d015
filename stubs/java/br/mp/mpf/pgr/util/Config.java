package br.mp.mpf.pgr.util;

import java.util.prefs.Preferences;

/**
 * Stand-in for the client framework, written from its callers: settings kept between runs in
 * the user's preferences.
 */
public class Config {

	private final Preferences preferences = Preferences.userNodeForPackage(Config.class);

	public String get(String chave) {
		return preferences.get(chave, null);
	}

	public void set(String chave, String valor) {
		preferences.put(chave, valor);
	}
}
