/*
 * Copies five input files of a case into an arqtxt folder under the configured validator data
 * folder, inside a subfolder named after the case number. copiar builds that path, creates the
 * folder when it is absent and passes each file to copy in a fixed order. copy overwrites any file
 * already at the target and turns an IOException into an InfraestruturaException, so a failure
 * stops the copies still to come.
 */
package br.mp.mpf.spea.simba.validador.cmd;

import br.mp.mpf.asspa.client.exception.InfraestruturaException;
import br.mp.mpf.pgr.client.Configurador;
import br.mp.mpf.spea.simba.validador.domain.Arquivos;

import java.io.File;
import java.io.IOException;

import javax.inject.Inject;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class CopiarArquivoParaPastaTxtCmd {

    private static final Logger log = LoggerFactory.getLogger(CopiarArquivoParaPastaTxtCmd.class);

    @Inject
    private Configurador configurador;

    public void copiar(String numeroCaso, Arquivos arquivos) {
        File pastaDadosValidador = configurador.getPastaDadosValidador();
        File pastaCaso = new File(pastaDadosValidador, numeroCaso);

        File pastaArqtxt = new File(pastaCaso, "arqtxt");
        if (!pastaArqtxt.exists()) {
            pastaArqtxt.mkdirs();
        }

        copy(arquivos.getAgencias(), pastaArqtxt);
        copy(arquivos.getContas(), pastaArqtxt);
        copy(arquivos.getTitulares(), pastaArqtxt);
        copy(arquivos.getExtrato(), pastaArqtxt);
        copy(arquivos.getOrigemDestino(), pastaArqtxt);
    }

    protected void copy(File from, File toDir) {
        log.debug("Copiando arquivo {} para pasta {}", from.getAbsolutePath(), toDir.getAbsolutePath());

        // compor nome destino
        File to = new File(toDir, from.getName());
        // Keeps the base name and lowercases only the extension, so "Extrato.TXT" is written as
        // "Extrato.txt".
        to = new File(toDir, FilenameUtils.getBaseName(to.getName()) + "." + FilenameUtils.getExtension(to.getName()).toLowerCase());

        // copiar
        try {
            if (to.exists()) {
                // Removes a file already at the target name before copying it again.
                to.delete();
            }
            FileUtils.copyFile(from, to);
        } catch (IOException exc) {
            throw new InfraestruturaException(exc);
        }
    }

}
