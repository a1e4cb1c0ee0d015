/*
 * Person types PF "1" and PJ "2" with labels; unlike SimNao and TipoConta it has no integer
 * accessor.
 */
package br.mp.mpf.spea.simba.validador.domain;

public enum TipoPessoa {

    PF("1", "Pessoa Física"),
    PJ("2", "Pessoa Jurídica");

    private String codigo;
    private String descricao;

    TipoPessoa(String codigo, String descricao) {
        this.codigo = codigo;
        this.descricao = descricao;
    }

    /**
     * Exact text match: "1" gives PF and "2" gives PJ, while any other value, null included, gives
     * null.
     */
    public static TipoPessoa get(String codigo) {
        for (TipoPessoa tipoPessoa : values()) {
            if (tipoPessoa.getCodigo().equals(codigo)) {
                return tipoPessoa;
            }
        }
        return null;
    }

    public String getCodigo() {
        return codigo;
    }

    public String getDescricao() {
        return descricao;
    }
}
