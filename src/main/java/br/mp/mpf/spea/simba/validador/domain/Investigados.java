/*
 * A Linha record for one investigated person: document number, name, note, the start and end of a
 * period, the person type and three yes/no flags. The flags use SimNao and the type uses
 * TipoPessoaOrigemDestino; each is null when never set, or when it was set from a lookup such as
 * SimNao.get that found no match.
 */
package br.mp.mpf.spea.simba.validador.domain;

public class Investigados extends Linha {

    /**
     * Holds either identifier as plain text; no format or check digit is verified here.
     */
    private String cpfCnpj;
    private String nomePessoa;
    private String observacao;
    private String dataInicioAfastamento;
    private String dataFimAfastamento;
    private TipoPessoaOrigemDestino tipoPessoa;
    /**
     * SimNao rather than boolean, so each flag has three states: SIM, NAO and null.
     */
    private SimNao teveRelacionamento;
    private SimNao teveConta;
    private SimNao teveBdv;

    /**
     * After super.clear resets the line number, sets every reference field to null, the enums
     * included, so a reused object looks unset.
     */
    @Override
    public void clear() {
        super.clear();

        this.cpfCnpj = null;
        this.nomePessoa = null;
        this.observacao = null;
        this.dataInicioAfastamento = null;
        this.dataFimAfastamento = null;
        this.tipoPessoa = null;
        this.teveRelacionamento = null;
        this.teveConta = null;
        this.teveBdv = null;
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

    public String getObservacao() {
        return observacao;
    }

    public void setObservacao(String observacao) {
        this.observacao = observacao;
    }

    public String getDataInicioAfastamento() {
        return dataInicioAfastamento;
    }

    public void setDataInicioAfastamento(String dataInicioAfastamento) {
        this.dataInicioAfastamento = dataInicioAfastamento;
    }

    public String getDataFimAfastamento() {
        return dataFimAfastamento;
    }

    public void setDataFimAfastamento(String dataFimAfastamento) {
        this.dataFimAfastamento = dataFimAfastamento;
    }

    public TipoPessoaOrigemDestino getTipoPessoa() {
        return tipoPessoa;
    }

    public void setTipoPessoa(TipoPessoaOrigemDestino tipoPessoa) {
        this.tipoPessoa = tipoPessoa;
    }

    public SimNao getTeveRelacionamento() {
        return teveRelacionamento;
    }

    public void setTeveRelacionamento(SimNao teveRelacionamento) {
        this.teveRelacionamento = teveRelacionamento;
    }

    public SimNao getTeveConta() {
        return teveConta;
    }

    public void setTeveConta(SimNao teveConta) {
        this.teveConta = teveConta;
    }

    public SimNao getTeveBdv() {
        return teveBdv;
    }

    public void setTeveBdv(SimNao teveBdv) {
        this.teveBdv = teveBdv;
    }
}
