/*
 * Lists the 27 Brazilian federative units, each with its two-letter sigla and full name, and looks
 * one up by sigla.
 */
package br.mp.mpf.spea.simba.validador.domain;

public enum Uf {

    AC("AC", "Acre"),
    AL("AL", "Alagoas"),
    AP("AP", "Amapá"),
    AM("AM", "Amazonas"),
    BA("BA", "Bahia"),
    CE("CE", "Ceará"),
    DF("DF", "Distrito Federal"),
    ES("ES", "Espírito Santo"),
    GO("GO", "Goiás"),
    MA("MA", "Maranhão"),
    MT("MT", "Mato Grosso"),
    MS("MS", "Mato Grosso do Sul"),
    MG("MG", "Minas Gerais"),
    PA("PA", "Pará"),
    PB("PB", "Paraíba"),
    PR("PR", "Paraná"),
    PE("PE", "Pernambuco"),
    PI("PI", "Piauí"),
    RJ("RJ", "Rio de Janeiro"),
    RN("RN", "Rio Grande do Norte"),
    RS("RS", "Rio Grande do Sul"),
    RO("RO", "Rondônia"),
    RR("RR", "Roraima"),
    SC("SC", "Santa Catarina"),
    SP("SP", "São Paulo"),
    SE("SE", "Sergipe"),
    TO("TO", "Tocantins");

    private String sigla;
    private String descricao;

    Uf(String sigla, String descricao) {
        this.sigla = sigla;
        this.descricao = descricao;
    }

    /**
     * Exact string match on the sigla. Null or an unknown sigla returns null.
     */
    public static Uf get(String sigla) {
        // Scans values() in declaration order. Each sigla here equals its constant's name, so the
        // result matches valueOf but returns null instead of throwing. Input like "sp" or " SP" is
        // not found.
        for (Uf uf : values()) {
            if (uf.getSigla().equals(sigla)) {
                return uf;
            }
        }
        return null;
    }

    public String getSigla() {
        return sigla;
    }

    public String getDescricao() {
        return descricao;
    }
}
