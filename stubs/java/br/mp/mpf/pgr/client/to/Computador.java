package br.mp.mpf.pgr.client.to;

/**
 * Stand-in for the client framework, written from its callers: a destination computer.
 */
public class Computador {

	private final int codigo_computador;
	private final String nome_computador;
	private final String nome_orgao;
	private final boolean eleitoral;

	public Computador(int codigo_computador, String nome_computador, String nome_orgao, boolean eleitoral) {
		this.codigo_computador = codigo_computador;
		this.nome_computador = nome_computador;
		this.nome_orgao = nome_orgao;
		this.eleitoral = eleitoral;
	}

	public int getCodigo_computador() {
		return codigo_computador;
	}

	public String getNome_computador() {
		return nome_computador;
	}

	public String getNome_orgao() {
		return nome_orgao;
	}

	public boolean isEleitoral() {
		return eleitoral;
	}

	public String getLabelIdentificador() {
		return eleitoral ? "Ano:" : "Número do Caso:";
	}
}
