/*
 * Six input file kinds; AGENCIAS to ORIGEM_DESTINO have ordinals 1 to 5.
 */
package br.mp.mpf.spea.simba.validador.domain;

public enum NomeArquivo {

    ATENDIMENTO,
    AGENCIAS,
    CONTAS,
    TITULARES,
    EXTRATO,
    ORIGEM_DESTINO

}
