/*
 * A Linha record for one statement entry: its key and account id, date, document number,
 * description, entry type, amount with its nature, balance with its nature, and place of
 * transaction. All values are stored as given; dates stay text and amounts are integer longs, so
 * this class carries no decimal scale.
 */
package br.mp.mpf.spea.simba.validador.domain;

public class Extrato extends Linha {

    /**
     * Primitive long; reads 0 until set and again after clear.
     */
    private long codigoChave;
    private long idConta;
    private String data;
    private String numeroDocumento;
    private String descricao;
    /**
     * int code, with 0 as both its unset value and its cleared value.
     */
    private int tipoLancamento;
    /**
     * Amount and balance are whole numbers in a long, each held apart from a separate nature
     * string; this class does not check that the two agree.
     */
    private long valor;
    private String naturezaLancamento;
    private long valorSaldo;
    private String naturezaSaldo;
    private String localTransacao;

    /**
     * Resets every field to 0 or null after super.clear resets the line number, so a reused
     * instance carries nothing from the previous line.
     */
    @Override
    public void clear() {
        super.clear();

        this.codigoChave = 0;
        this.idConta = 0;
        this.data = null;
        this.numeroDocumento = null;
        this.descricao = null;
        this.tipoLancamento = 0;
        this.valor = 0;
        this.naturezaLancamento = null;
        this.valorSaldo = 0;
        this.naturezaSaldo = null;
        this.localTransacao = null;
    }

    public long getIdConta() {
        return idConta;
    }

    public void setIdConta(long idConta) {
        this.idConta = idConta;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getNumeroDocumento() {
        return numeroDocumento;
    }

    public void setNumeroDocumento(String numeroDocumento) {
        this.numeroDocumento = numeroDocumento;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }

    public int getTipoLancamento() {
        return tipoLancamento;
    }

    public void setTipoLancamento(int tipoLancamento) {
        this.tipoLancamento = tipoLancamento;
    }

    public long getValor() {
        return valor;
    }

    public void setValor(long valor) {
        this.valor = valor;
    }

    public String getNaturezaLancamento() {
        return naturezaLancamento;
    }

    public void setNaturezaLancamento(String naturezaLancamento) {
        this.naturezaLancamento = naturezaLancamento;
    }

    public long getValorSaldo() {
        return valorSaldo;
    }

    public void setValorSaldo(long valorSaldo) {
        this.valorSaldo = valorSaldo;
    }

    public String getNaturezaSaldo() {
        return naturezaSaldo;
    }

    public void setNaturezaSaldo(String naturezaSaldo) {
        this.naturezaSaldo = naturezaSaldo;
    }

    public String getLocalTransacao() {
        return localTransacao;
    }

    public void setLocalTransacao(String localTransacao) {
        this.localTransacao = localTransacao;
    }

    public long getCodigoChave() {
        return codigoChave;
    }

    public void setCodigoChave(long codigoChave) {
        this.codigoChave = codigoChave;
    }
}
