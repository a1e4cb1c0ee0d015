package br.mp.mpf.spea.simba.validador.carga;

import br.mp.mpf.spea.simba.validador.domain.Atendimento;

/**
 * Objeto leve que serve para passar a informacao de temErro entre dentro do
 * montante de processadores de arquivo
 */
public class CargaInfo {

    /**
     * One instance is shared by all five loaders of a run, so an error in one file stops every
     * later step.
     */
    private boolean temErro = false;
    private Atendimento atendimento;

    public boolean isTemErro() {
        return temErro;
    }

    public void setTemErro(boolean temErro) {
        this.temErro = temErro;
    }

    public Atendimento getAtendimento() {
        return atendimento;
    }

    public void setAtendimento(Atendimento atendimento) {
        this.atendimento = atendimento;
    }

}
