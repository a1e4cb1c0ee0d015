/*
 * Mutable progress record: total and current line counts, a start time, a lines-per-second rate
 * and a background-task view.
 */
package br.mp.mpf.spea.simba.validador.desempenho;

import telas.frmSelecionaDiretorio;

public class Desempenho {

    public long totalLinha;
    public long linhaAtual;
    public long startTime;
    public double linhasPorSegundo;
    public frmSelecionaDiretorio.View tarefaBackground;

}
