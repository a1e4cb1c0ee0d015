/*
 * Hashes five input files and passes each hash to the controller's gravarHashArquivo with a fixed
 * code: agencias 1, contas 2, titulares 3, extrato 4, origemDestino 5.
 */
package br.mp.mpf.spea.simba.validador.cmd;

import br.mp.mpf.asspa.client.Arquivo;
import br.mp.mpf.spea.simba.validador.ControladorValidador;
import br.mp.mpf.spea.simba.validador.domain.Arquivos;

import java.io.File;

import org.springframework.stereotype.Component;

@Component
public class GerarHashArquivosCmd {

    public void gerar(final ControladorValidador controlador, Arquivos arquivos) {
        gerar(controlador, 1, arquivos.getAgencias());
        gerar(controlador, 2, arquivos.getContas());
        gerar(controlador, 3, arquivos.getTitulares());
        gerar(controlador, 4, arquivos.getExtrato());
        gerar(controlador, 5, arquivos.getOrigemDestino());
    }

    /**
     * Wraps the file in an Arquivo to compute its hash; the code tells the controller which file
     * the hash belongs to.
     */
    protected void gerar(ControladorValidador controlador, int codArquivo, File arq) {
        Arquivo arquivo = new Arquivo(arq);
        String hash = arquivo.obterHashArquivo();
        controlador.gravarHashArquivo(codArquivo, hash);
    }

}
