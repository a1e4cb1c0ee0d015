/*
 * Maps the investigated-person flag codes "0" and "1" to constants with a description. get scans
 * values() in order and returns null for any code that matches neither, including null, so callers
 * must check the result.
 */
package br.mp.mpf.spea.simba.validador.domain;

public enum TipoPessoaInvestigada {

	NAO_INVESTIGADA("0", "Não teve o sigilo afastado"),
	INVESTIGADA("1", "Teve o sigilo afastado");
	
	public static TipoPessoaInvestigada get(String codigo) {
		for (TipoPessoaInvestigada tipoPessoa : TipoPessoaInvestigada.values()) {
			if (tipoPessoa.getCodigo().equals(codigo))
				return tipoPessoa;
		}
		
		return null;
	}
	
	private String codigo;
	private String descricao;
	
	private TipoPessoaInvestigada(String codigo, String descricao) {
		this.codigo = codigo;
		this.descricao = descricao;
	}

	public String getCodigo() {
		return codigo;
	}

	public String getDescricao() {
		return descricao;
	}
	
	public boolean isInvestigada() {
		// Compares codes rather than references, so only INVESTIGADA yields true.
		return INVESTIGADA.getCodigo().equals(codigo);
	}


	
}
