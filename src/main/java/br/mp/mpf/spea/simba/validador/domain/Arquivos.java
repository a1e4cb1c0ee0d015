/*
 * Holds one File per input file of a case, with plain getters and setters and no checks, so any
 * field may be null. The copy and hash commands read agencias, contas, titulares, extrato and
 * origemDestino; they do not read atendimento or investigados.
 */
package br.mp.mpf.spea.simba.validador.domain;

import java.io.File;

public class Arquivos {

    /**
     * CopiarArquivoParaPastaTxtCmd.copy calls methods on each of the five files it reads, so those
     * must be set before it runs.
     */
    private File atendimento;
    private File agencias;
    private File contas;
    private File extrato;
    private File origemDestino;
    private File titulares;
    private File investigados;

    public File getAgencias() {
        return agencias;
    }

    public void setAgencias(File agencias) {
        this.agencias = agencias;
    }

    public File getContas() {
        return contas;
    }

    public void setContas(File contas) {
        this.contas = contas;
    }

    public File getExtrato() {
        return extrato;
    }

    public void setExtrato(File extrato) {
        this.extrato = extrato;
    }

    public File getOrigemDestino() {
        return origemDestino;
    }

    public void setOrigemDestino(File origemDestino) {
        this.origemDestino = origemDestino;
    }

    public File getTitulares() {
        return titulares;
    }

    public void setTitulares(File titulares) {
        this.titulares = titulares;
    }

    public File getAtendimento() {
        return atendimento;
    }

    public void setAtendimento(File atendimento) {
        this.atendimento = atendimento;
    }

    public File getInvestigados() {
        return investigados;
    }

    public void setInvestigados(File investigados) {
        this.investigados = investigados;
    }


}
