/*
 * Holds the person data of one titulares record: type, CPF/CNPJ, name, identification document,
 * address, phone, income and its update date, and a link to an investigated person, each with a
 * plain getter and setter. Every field is a boxed or String type, so after clear() each one reads
 * null rather than a default number.
 */
package br.mp.mpf.spea.simba.validador.domain;

/**
 * The person of a line of the titulares file, reused from line to line: clear() resets every field.
 */
public class Pessoa extends Linha {

    private String tipo;
    private String cpfCnpj;
    private String nome;
    private String nomeDocIdentificacao;
    private String numeroDocIdentificacao;
    private String enderecoLogradouro;
    private String enderecoCidade;
    /**
     * UF is kept as text, not as the Uf enum; Uf.get can turn a valid sigla into its constant.
     */
    private String enderecoUf;
    private String enderecoPais;
    private String enderecoCep;
    private String telefone;
    /**
     * Income is a nullable Double: null means no income was set, which differs from a reported
     * 0.0. Callers unboxing it must check for null first.
     */
    private Double valorRenda;
    /**
     * The income update date stays as unparsed text.
     */
    private String dataAtualizacaoRenda;
    /**
     * Nullable Long, so a person with no investigated link reads null rather than 0.
     */
    private Long codigoInvestigado;

    @Override
    public void clear() {
        // Linha's reset runs first, then all fourteen fields go back to null. A new field must
        // also be cleared here, or the previous line's value would show up on the next person.
        super.clear();
        this.tipo = null;
        this.cpfCnpj = null;
        this.nome = null;
        this.nomeDocIdentificacao = null;
        this.numeroDocIdentificacao = null;
        this.enderecoLogradouro = null;
        this.enderecoCidade = null;
        this.enderecoUf = null;
        this.enderecoPais = null;
        this.enderecoCep = null;
        this.telefone = null;
        this.valorRenda = null;
        this.dataAtualizacaoRenda = null;
        this.codigoInvestigado = null;
    }

    public String getTipo() {
        return tipo;
    }

    public void setTipo(String tipo) {
        this.tipo = tipo;
    }

    public String getCpfCnpj() {
        return cpfCnpj;
    }

    public void setCpfCnpj(String cpfCnpj) {
        this.cpfCnpj = cpfCnpj;
    }

    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    public String getNomeDocIdentificacao() {
        return nomeDocIdentificacao;
    }

    public void setNomeDocIdentificacao(String nomeDocIdentificacao) {
        this.nomeDocIdentificacao = nomeDocIdentificacao;
    }

    public String getNumeroDocIdentificacao() {
        return numeroDocIdentificacao;
    }

    public void setNumeroDocIdentificacao(String numeroDocIdentificacao) {
        this.numeroDocIdentificacao = numeroDocIdentificacao;
    }

    public String getEnderecoLogradouro() {
        return enderecoLogradouro;
    }

    public void setEnderecoLogradouro(String enderecoLogradouro) {
        this.enderecoLogradouro = enderecoLogradouro;
    }

    public String getEnderecoCidade() {
        return enderecoCidade;
    }

    public void setEnderecoCidade(String enderecoCidade) {
        this.enderecoCidade = enderecoCidade;
    }

    public String getEnderecoUf() {
        return enderecoUf;
    }

    public void setEnderecoUf(String enderecoUf) {
        this.enderecoUf = enderecoUf;
    }

    public String getEnderecoPais() {
        return enderecoPais;
    }

    public void setEnderecoPais(String enderecoPais) {
        this.enderecoPais = enderecoPais;
    }

    public String getEnderecoCep() {
        return enderecoCep;
    }

    public void setEnderecoCep(String enderecoCep) {
        this.enderecoCep = enderecoCep;
    }

    public String getTelefone() {
        return telefone;
    }

    public void setTelefone(String telefone) {
        this.telefone = telefone;
    }

    public Double getValorRenda() {
        return valorRenda;
    }

    public void setValorRenda(Double valorRenda) {
        this.valorRenda = valorRenda;
    }

    public String getDataAtualizacaoRenda() {
        return dataAtualizacaoRenda;
    }

    public void setDataAtualizacaoRenda(String dataAtualizacaoRenda) {
        this.dataAtualizacaoRenda = dataAtualizacaoRenda;
    }

    public Long getCodigoInvestigado() {
        return codigoInvestigado;
    }

    public void setCodigoInvestigado(Long codigoInvestigado) {
        this.codigoInvestigado = codigoInvestigado;
    }
}
