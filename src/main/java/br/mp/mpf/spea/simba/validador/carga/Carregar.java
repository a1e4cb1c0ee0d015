/*
 * Runs a full load: it clears the tables, then loads the agencies, accounts, holders, statement
 * and origin/destination files in that order, each through its own loader. All five loaders share
 * one CargaInfo, so an error flagged by a loader is seen by the check that follows it.
 * setDesempenho must be called before carregar, because the progress view is taken from it. A
 * business error stops the sequence and commits what was written; any other exception rolls back
 * and is rethrown as InfraestruturaException.
 */
package br.mp.mpf.spea.simba.validador.carga;

import br.mp.mpf.asspa.client.exception.InfraestruturaException;
import br.mp.mpf.asspa.client.exception.NegocioException;
import br.mp.mpf.pgr.client.jdbc.SharedConnection;
import br.mp.mpf.spea.simba.validador.desempenho.Desempenho;
import br.mp.mpf.spea.simba.validador.domain.Arquivos;
import br.mp.mpf.spea.simba.validador.domain.Atendimento;
import br.mp.mpf.spea.simba.validador.domain.NomeArquivo;

import com.google.common.base.Stopwatch;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

@Component
@Scope("prototype")
public class Carregar {

    private static final Logger log = LoggerFactory.getLogger(Carregar.class);
    @Inject
    private CarregarArquivoAgenciasCmd agenciasCmd;
    @Inject
    private CarregarArquivoContasCmd contasCmd;
    @Inject
    private CarregarArquivoTitularesCmd titularesCmd;
    @Inject
    private CarregarArquivoExtratoCmd extratoCmd;
    @Inject
    private CarregarArquivoOrigemDestinoCmd origemDestinoCmd;
    @Inject
    private SharedConnection sharedConnection;
    @Inject
    private ApagarTabelasCmd apagarTabelasCmd;
    @Inject
    private GetInvestigadosHashTableCmd getInvestigadosHashTableCmd;
    private Desempenho desempenho;

    public void carregar(Atendimento atendimento, Arquivos arquivos) {
        log.debug("Inicializando carga dos arquivos");
        CargaInfo cargaInfo = new CargaInfo();
        cargaInfo.setAtendimento(atendimento);
        agenciasCmd.setCargaInfo(cargaInfo);
        contasCmd.setCargaInfo(cargaInfo);
        titularesCmd.setCargaInfo(cargaInfo);
        extratoCmd.setCargaInfo(cargaInfo);
        origemDestinoCmd.setCargaInfo(cargaInfo);
        try {
            apagarTabelasCmd.apagar();
            Connection con = sharedConnection.get();
            con.setAutoCommit(false);
            Stopwatch stopwatch = Stopwatch.createStarted();
            // The investigated-person map is read once, before any file, and is passed only to the
            // holders loader.
            Map<String, Long> investigados = getInvestigadosHashTableCmd.get();

            log.debug("Chamando carga do arquivo AGENCIAS");
            desempenho.tarefaBackground.startLoad(NomeArquivo.AGENCIAS);
            agenciasCmd.carregar(arquivos.getAgencias(), desempenho);
            temErroNaCarga(cargaInfo, NomeArquivo.AGENCIAS);
            log.debug("Chamando carga do arquivo CONTAS");
            desempenho.tarefaBackground.startLoad(NomeArquivo.CONTAS);
            contasCmd.carregar(arquivos.getContas(), desempenho);
            temErroNaCarga(cargaInfo, NomeArquivo.CONTAS);
            log.debug("Chamando carga do arquivo TITULARES");
            desempenho.tarefaBackground.startLoad(NomeArquivo.TITULARES);
            titularesCmd.carregar(arquivos.getTitulares(), desempenho, investigados);
            temErroNaCarga(cargaInfo, NomeArquivo.TITULARES);
            log.debug("Chamando carga do arquivo EXTRATO");
            desempenho.tarefaBackground.startLoad(NomeArquivo.EXTRATO);
            extratoCmd.carregar(arquivos.getExtrato(), desempenho);
            temErroNaCarga(cargaInfo, NomeArquivo.EXTRATO);
            log.debug("Chamando carga do arquivo ORIGEM_DESTINO");
            desempenho.tarefaBackground.startLoad(NomeArquivo.ORIGEM_DESTINO);
            origemDestinoCmd.carregar(arquivos.getOrigemDestino(), desempenho);
            temErroNaCarga(cargaInfo, NomeArquivo.ORIGEM_DESTINO);

            stopwatch.stop();
            log.debug("Carga de todos os arquivos realizada em {} segundos", stopwatch.elapsed(TimeUnit.SECONDS));
        } catch (NegocioException e) {
            log.error("Erro de negócio na carga.");
            try {//commita o que conseguiu fazer 
                sharedConnection.get().commit();
            } catch (SQLException erroCommit) {
                log.error("Erro no commit da conexão com o banco.", erroCommit);
            }
        } catch (Exception e) {
            log.error("Erro na carga.", e);
            try {
                sharedConnection.get().rollback();
            } catch (SQLException erroRollback) {
                log.error("Erro no rollback da conexão com o banco.", erroRollback);
            }
            throw new InfraestruturaException(e);
        } finally {
            try {
                log.debug("Encerrando carga.");
                log.debug("Fechando conexão com o banco...");
            } catch (Exception e) {
                log.error("Erro ao fechar a conexão na carga.", e);
            }
        }
    }

    /**
     * Marks the file's format in the view and, when the shared flag is set, throws so that no
     * later file starts. For example, a bad row in CONTAS leaves AGENCIAS valid, CONTAS invalid
     * and TITULARES never begun.
     */
    private void temErroNaCarga(CargaInfo cargaInfo, NomeArquivo nomeArquivo) {
        if (cargaInfo.isTemErro()) {
            desempenho.tarefaBackground.setFormatoValido(nomeArquivo, false);
            throw new NegocioException("A carga foi interrompida devido a erros anteriores.");
        } else {
            desempenho.tarefaBackground.setFormatoValido(nomeArquivo, true);
        }
    }

    public Desempenho getDesempenho() {
        return desempenho;
    }

    public void setDesempenho(Desempenho desempenho) {
        this.desempenho = desempenho;
    }
}
