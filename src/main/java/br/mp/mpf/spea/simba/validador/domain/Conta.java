/*
 * A Linha record for one account: bank, branch and account numbers, type, opening and closing
 * dates, movement, and a numeric idAgencia. Instances can be reused, because clear resets every
 * field, including the inherited line number, to zero or null.
 */
package br.mp.mpf.spea.simba.validador.domain;

import br.mp.mpf.pgr.util.StringUtil;

public class Conta extends Linha {

    /**
     * Primitive long, so an account with no branch id reads 0, the same value clear sets.
     */
    private long idAgencia;
    private String numeroBanco;
    private String numeroAgencia;
    private String numeroConta;
    private String tipoConta;
    private String dataAberturaConta;
    private String dataFechamentoConta;
    private String movimentacaoConta;

    /**
     * Calls super.clear first so the line number is reset too; any field added to this class must
     * also be reset here.
     */
    @Override
    public void clear() {
        super.clear();

        this.idAgencia = 0;
        this.numeroBanco = null;
        this.numeroAgencia = null;
        this.numeroConta = null;
        this.tipoConta = null;
        this.dataAberturaConta = null;
        this.dataFechamentoConta = null;
        this.movimentacaoConta = null;
    }

    /**
     * With bank "123", branch "4567" and account "89" all non-empty per StringUtil.isEmpty, this
     * gives "Banco: 123 Agencia: 4567 Conta 89". If any of the three is empty it falls back to
     * Object's default class-name-and-hash text, since Linha does not override toString.
     */
    @Override
    public String toString() {
        if (!StringUtil.isEmpty(numeroBanco)
                && !StringUtil.isEmpty(numeroAgencia)
                && !StringUtil.isEmpty(numeroConta)) {
            return String.format("Banco: %s Agencia: %s Conta %s", numeroBanco, numeroAgencia, numeroConta);
        } else {
            return super.toString();
        }
    }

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

    public String getDataAberturaConta() {
        return dataAberturaConta;
    }

    public void setDataAberturaConta(String dataAberturaConta) {
        this.dataAberturaConta = dataAberturaConta;
    }

    public String getDataFechamentoConta() {
        return dataFechamentoConta;
    }

    public void setDataFechamentoConta(String dataFechamentoConta) {
        this.dataFechamentoConta = dataFechamentoConta;
    }

    public String getMovimentacaoConta() {
        return movimentacaoConta;
    }

    public void setMovimentacaoConta(String movimentacaoConta) {
        this.movimentacaoConta = movimentacaoConta;
    }

    public long getIdAgencia() {
        return idAgencia;
    }

    public void setIdAgencia(long idAgencia) {
        this.idAgencia = idAgencia;
    }
}
