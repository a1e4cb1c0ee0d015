/*
 * Carries one agency record as eleven plain string fields, each with a getter and setter that
 * store and return the value unchanged. Bank and agency numbers, dates, CEP and UF therefore stay
 * as text, and no check or conversion happens here. Unlike OrigemDestino and Pessoa it does not
 * override clear(), so calling clear() on it runs only Linha's version and leaves these eleven
 * fields as they were.
 */
package br.mp.mpf.spea.simba.validador.domain;

/**
 * A line of the agencias file, as read by CarregarArquivoAgenciasCmd.
 */
public class Agencia extends Linha {

    /**
     * Bank and agency numbers are text here, whereas OrigemDestino keeps its own as Integer, so
     * matching the two needs a conversion.
     */
    private String numeroBanco;
    private String numeroAgencia;
    private String nomeAgencia;
    private String enderecoLogradouro;
    private String enderecoCidade;
    private String enderecoUf;
    private String enderecoPais;
    private String enderecoCep;
    private String telefoneAgencia;
    /**
     * Opening and closing dates are kept as the raw text set on them; a closing date can be null
     * or empty, and this class does not tell the two apart.
     */
    private String dataAberturaAgencia;
    private String dataFechamentoAgencia;

    public String getNumeroBanco() {
        return numeroBanco;
    }

    public void setNumeroBanco(String numeroBanco) {
        this.numeroBanco = numeroBanco;
    }

    public String getNumeroAgencia() {
        return numeroAgencia;
    }

    public void setNumeroAgencia(String numeroAgencia) {
        this.numeroAgencia = numeroAgencia;
    }

    public String getNomeAgencia() {
        return nomeAgencia;
    }

    public void setNomeAgencia(String nomeAgencia) {
        this.nomeAgencia = nomeAgencia;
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

    public String getTelefoneAgencia() {
        return telefoneAgencia;
    }

    public void setTelefoneAgencia(String telefoneAgencia) {
        this.telefoneAgencia = telefoneAgencia;
    }

    public String getDataAberturaAgencia() {
        return dataAberturaAgencia;
    }

    public void setDataAberturaAgencia(String dataAberturaAgencia) {
        this.dataAberturaAgencia = dataAberturaAgencia;
    }

    public String getDataFechamentoAgencia() {
        return dataFechamentoAgencia;
    }

    public void setDataFechamentoAgencia(String dataFechamentoAgencia) {
        this.dataFechamentoAgencia = dataFechamentoAgencia;
    }
}
