/*
 * Holds one origin/destination record: keys, amount, the counterpart's bank, agency and account,
 * the person's identification and the cheque endorser data, with plain getters and setters. Boxed
 * fields (Long, Integer, String) can be null to mean not set. codigoChaveExtrato, valorOperacao
 * and situacaoIdentificacao are primitives that always hold a number, so their unset state is 0.
 * clear() runs Linha's reset before its own.
 */
package br.mp.mpf.spea.simba.validador.domain;

/**
 * A line of the origem/destino file, reused from line to line: clear() resets every field.
 */
public class OrigemDestino extends Linha {

    /**
     * codigoChave is a Long and may be null, but codigoChaveExtrato is a primitive long, so an
     * unset link to the statement reads as 0 rather than null.
     */
    private Long codigoChave;
    private long codigoChaveExtrato;
    /**
     * A primitive long: after clear() it reads 0, the same as an operation of zero, so callers
     * cannot tell an absent amount from a zero one.
     */
    private long valorOperacao;
    private String numeroDocumento;
    /**
     * Integer, so a missing bank or agency stays null; unboxing either of them into int while no
     * value is set throws NullPointerException.
     */
    private Integer numeroBanco;
    private Integer numeroAgencia;
    /**
     * Account number stays text, so any leading zeros in the value set are kept.
     */
    private String numeroConta;
    private String tipoConta;
    private String tipoPessoa;
    private String cpfCnpj;
    private String nomePessoa;
    private String nomeDocumentoIdentificacao;
    private String numeroDocumentoIdentificacao;
    private String codigoBarras;
    private String nomeEndossanteCheque;
    private String docEndossanteCheque;
    /**
     * A primitive int that reads 0 after clear().
     */
    private int situacaoIdentificacao;
    private String observacao;

    @Override
    public void clear() {
        super.clear();
        this.codigoChave = null;
        this.codigoChaveExtrato = 0;
        this.valorOperacao = 0;
        this.numeroDocumento = null;
        this.numeroBanco = null;
        this.numeroAgencia = null;
        this.numeroConta = null;
        this.tipoConta = null;
        this.tipoPessoa = null;
        this.cpfCnpj = null;
        this.nomePessoa = null;
        this.nomeDocumentoIdentificacao = null;
        this.numeroDocumentoIdentificacao = null;
        this.codigoBarras = null;
        this.nomeEndossanteCheque = null;
        this.docEndossanteCheque = null;
        this.situacaoIdentificacao = 0;
        this.observacao = null;
    }

    public Long getCodigoChave() {
        return codigoChave;
    }

    public void setCodigoChave(Long codigoChave) {
        this.codigoChave = codigoChave;
    }

    public long getCodigoChaveExtrato() {
        return codigoChaveExtrato;
    }

    public void setCodigoChaveExtrato(long codigoChaveExtrato) {
        this.codigoChaveExtrato = codigoChaveExtrato;
    }

    public long getValorOperacao() {
        return valorOperacao;
    }

    public void setValorOperacao(long valorOperacao) {
        this.valorOperacao = valorOperacao;
    }

    public String getNumeroDocumento() {
        return numeroDocumento;
    }

    public void setNumeroDocumento(String numeroDocumento) {
        this.numeroDocumento = numeroDocumento;
    }

    public Integer getNumeroBanco() {
        return numeroBanco;
    }

    public void setNumeroBanco(Integer numeroBanco) {
        this.numeroBanco = numeroBanco;
    }

    public Integer getNumeroAgencia() {
        return numeroAgencia;
    }

    public void setNumeroAgencia(Integer numeroAgencia) {
        this.numeroAgencia = numeroAgencia;
    }

    public String getNumeroConta() {
        return numeroConta;
    }

    public void setNumeroConta(String numeroConta) {
        this.numeroConta = numeroConta;
    }

    public String getTipoConta() {
        return tipoConta;
    }

    public void setTipoConta(String tipoConta) {
        this.tipoConta = tipoConta;
    }

    public String getTipoPessoa() {
        return tipoPessoa;
    }

    public void setTipoPessoa(String tipoPessoa) {
        this.tipoPessoa = tipoPessoa;
    }

    public String getCpfCnpj() {
        return cpfCnpj;
    }

    public void setCpfCnpj(String cpfCnpj) {
        this.cpfCnpj = cpfCnpj;
    }

    public String getNomePessoa() {
        return nomePessoa;
    }

    public void setNomePessoa(String nomePessoa) {
        this.nomePessoa = nomePessoa;
    }

    public String getNomeDocumentoIdentificacao() {
        return nomeDocumentoIdentificacao;
    }

    public void setNomeDocumentoIdentificacao(String nomeDocumentoIdentificacao) {
        this.nomeDocumentoIdentificacao = nomeDocumentoIdentificacao;
    }

    public String getNumeroDocumentoIdentificacao() {
        return numeroDocumentoIdentificacao;
    }

    public void setNumeroDocumentoIdentificacao(String numeroDocumentoIdentificacao) {
        this.numeroDocumentoIdentificacao = numeroDocumentoIdentificacao;
    }

    public String getCodigoBarras() {
        return codigoBarras;
    }

    public void setCodigoBarras(String codigoBarras) {
        this.codigoBarras = codigoBarras;
    }

    public String getNomeEndossanteCheque() {
        return nomeEndossanteCheque;
    }

    public void setNomeEndossanteCheque(String nomeEndossanteCheque) {
        this.nomeEndossanteCheque = nomeEndossanteCheque;
    }

    public String getDocEndossanteCheque() {
        return docEndossanteCheque;
    }

    public void setDocEndossanteCheque(String docEndossanteCheque) {
        this.docEndossanteCheque = docEndossanteCheque;
    }

    public int getSituacaoIdentificacao() {
        return situacaoIdentificacao;
    }

    public void setSituacaoIdentificacao(int situacaoIdentificacao) {
        this.situacaoIdentificacao = situacaoIdentificacao;
    }

    public String getObservacao() {
        return observacao;
    }

    public void setObservacao(String observacao) {
        this.observacao = observacao;
    }
}
