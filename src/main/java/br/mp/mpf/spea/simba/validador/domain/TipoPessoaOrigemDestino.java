/*
 * Maps person-type codes "1" and "2" to constants with a description. get returns null when no
 * code matches, and getCodigoInt parses the code, so PF gives 1 and PJ gives 2.
 */
package br.mp.mpf.spea.simba.validador.domain;

public enum TipoPessoaOrigemDestino {

	PF("1", "Pessoa Física"),
	PJ("2", "Pessoa Jurídica");
	
	public static TipoPessoaOrigemDestino get(String codigo) {
		for (TipoPessoaOrigemDestino tipoPessoa : TipoPessoaOrigemDestino.values()) {
			if (tipoPessoa.getCodigo().equals(codigo))
				return tipoPessoa;
		}
		
		return null;
	}

	private String codigo;
	private String descricao;
	
	private TipoPessoaOrigemDestino(String codigo, String descricao) {
		this.codigo = codigo;
		this.descricao = descricao;
	}

	public String getCodigo() {
		return codigo;
	}
	
	public int getCodigoInt() {
		return new Integer(codigo);
	}


	public String getDescricao() {
		return descricao;
	}
	
	
}
