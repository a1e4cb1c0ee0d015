package br.mp.mpf.pgr.client.to;

import java.util.ArrayList;

/**
 * Stand-in for the client framework, written from its callers: the list of destination computers.
 */
public class Computadores {

	private final ArrayList<Computador> computadores = new ArrayList<>();

	public ArrayList<Computador> getComputadores() {
		return computadores;
	}
}
