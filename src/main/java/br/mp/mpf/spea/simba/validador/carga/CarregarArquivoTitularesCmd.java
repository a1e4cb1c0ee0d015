/*
 * Loads a titulares file in two passes over the same file: first into the PESSOA table, then into
 * TITULARIDADE. The second pass is skipped when the first recorded errors. The investigados map is
 * handed to the person loader before it runs. setCargaInfo passes one CargaInfo to both loaders,
 * so getCargaInfo reports errors from either pass.
 */
package br.mp.mpf.spea.simba.validador.carga;

import br.mp.mpf.spea.simba.validador.desempenho.Desempenho;

import com.google.common.base.Stopwatch;

import java.io.File;
import java.sql.SQLException;
import java.text.ParseException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

@Component
@Scope("prototype")
public class CarregarArquivoTitularesCmd implements HasCargaInfo {

    private static final Logger log = LoggerFactory.getLogger(CarregarArquivoTitularesCmd.class);

    /**
     * Runs first, and its recorded errors decide whether the titularidade pass runs at all.
     */
    private CarregarTabelaPessoaCmd carregarTabelaPessoaCmd;
    /**
     * Runs second, over the same file, and depends on the person rows stored by the first pass.
     */
    private CarregarTabelaTitularidadeCmd carregarTabelaTitularidadeCmd;

    @Inject
    private CarregarArquivoTitularesCmd(// seta as duas dependencias
                                                              CarregarTabelaPessoaCmd carregarTabelaPessoaCmd,
                                                              CarregarTabelaTitularidadeCmd carregarTabelaTitularidadeCmd) {
        this.carregarTabelaPessoaCmd = carregarTabelaPessoaCmd;
        this.carregarTabelaTitularidadeCmd = carregarTabelaTitularidadeCmd;
    }

    /**
     * Persons are loaded before titularidades because each titularidade row finds its person by
     * the file line number. A CargaInfo must already be set, since its error flag is read between
     * the two passes.
     */
    public void carregar(File file, Desempenho desempenho, Map<String, Long> investigados) throws SQLException, ParseException {
        log.debug("Iniciando carga. Tamanho: {} Arquivo: {}", file.length(), file);
        Stopwatch cargaStopwatch = Stopwatch.createStarted();

        // The map must be given before carregar, because the person loader looks up every row in
        // it.
        carregarTabelaPessoaCmd.setInvestigados(investigados);
        carregarTabelaPessoaCmd.carregar(file, desempenho);

        if (getCargaInfo().isTemErro()) {
            log.debug("Carga cancelada devido a erro(s) anteriores.");
            return;
        }

        carregarTabelaTitularidadeCmd.carregar(file, desempenho);

        cargaStopwatch.stop();
        // Integer division truncates, so an elapsed time of 2999 ms is logged as 2 seconds.
        log.debug("Carga realizada em {} segundos", cargaStopwatch.elapsed(TimeUnit.MILLISECONDS) / 1000);
    }

    @Override
    public CargaInfo getCargaInfo() {
        // Returns the person loader's info and falls back to the titularidade loader's only when
        // the first is null.
        return carregarTabelaPessoaCmd.getCargaInfo() != null
                ? carregarTabelaPessoaCmd.getCargaInfo()
                : carregarTabelaTitularidadeCmd.getCargaInfo();
    }

    @Override
    public void setCargaInfo(CargaInfo cargaInfo){
        // The same object goes to both loaders, so errors recorded in either pass show up in one
        // CargaInfo.
        carregarTabelaPessoaCmd.setCargaInfo(cargaInfo);
        carregarTabelaTitularidadeCmd.setCargaInfo(cargaInfo);
    }
}
