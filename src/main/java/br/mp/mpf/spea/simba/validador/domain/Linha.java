/*
 * Base record holding a line number; each subclass calls this clear before resetting its own
 * fields.
 */
package br.mp.mpf.spea.simba.validador.domain;

public abstract class Linha {

    protected long linha;

    public void clear() {
        this.linha = 0;
    }

    public long getLinha() {
        return linha;
    }

    public void setLinha(long linha) {
        this.linha = linha;
    }
}
