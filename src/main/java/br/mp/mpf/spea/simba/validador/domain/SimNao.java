/*
 * Yes/no values, each with a text code and a Portuguese label; get maps a code back to a constant.
 */
package br.mp.mpf.spea.simba.validador.domain;

public enum SimNao {

    NAO("0", "Não"),
    SIM("1", "Sim");

    private String codigo;
    private String descricao;

    SimNao(String codigo, String descricao) {
        this.codigo = codigo;
        this.descricao = descricao;
    }

    /**
     * Returns null for any other code, null included, because equals is called on the stored code.
     */
    public static SimNao get(String codigo) {
        for (SimNao simNao : values()) {
            if (simNao.getCodigo().equals(codigo)) {
                return simNao;
            }
        }
        return null;
    }

    public String getCodigo() {
        return codigo;
    }

    /**
     * Parses the code, giving 0 for NAO and 1 for SIM.
     */
    public int getCodigoInt() {
        return new Integer(codigo);
    }

    public String getDescricao() {
        return descricao;
    }
}
