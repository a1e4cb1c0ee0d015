/*
 * Account types with codes "1" to "4" and labels; get looks up a code and getCodigoInt returns
 * that code as a number.
 */
package br.mp.mpf.spea.simba.validador.domain;

public enum TipoConta {

    CONTA_CORRENTE("1", "Conta Corrente"),
    POUPANCA("2", "Poupança"),
    INVESTIMENTO("3", "Investimento"),
    OUTROS("4", "Outros");

    private String codigo;
    private String descricao;

    TipoConta(String codigo, String descricao) {
        this.codigo = codigo;
        this.descricao = descricao;
    }

    /**
     * Matching is exact string equality, so "5", "01" or null all return null.
     */
    public static TipoConta get(String codigo) {
        for (TipoConta tipoConta : values()) {
            if (tipoConta.getCodigo().equals(codigo)) {
                return tipoConta;
            }
        }
        return null;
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
