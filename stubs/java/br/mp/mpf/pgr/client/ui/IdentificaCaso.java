package br.mp.mpf.pgr.client.ui;

/**
 * Stand-in for the client framework, written from its callers: the first screen, shown by
 * BaseMain.
 */
public interface IdentificaCaso {

	void mostrar();
}
