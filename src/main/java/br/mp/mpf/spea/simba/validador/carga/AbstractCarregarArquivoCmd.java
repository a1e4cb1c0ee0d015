/*
 * Loads one tab-separated text file into a database table through a single prepared INSERT.
 * Subclasses supply the column list, row conversion, validation and parameter binding. The
 * constructor builds the INSERT from getFieldEnums and getNomeTabela and turns off auto-commit on
 * the shared connection. carregar then reads each line, splits it, converts, validates and binds
 * it, and either executes it at once or adds it to a JDBC batch. Row problems go to the
 * ErrorReportCmd and raise the temErro flag of the CargaInfo, which must be set through
 * setCargaInfo before carregar runs.
 */
package br.mp.mpf.spea.simba.validador.carga;

import DAO.Mapa;

import br.mp.mpf.asspa.client.Util;
import br.mp.mpf.asspa.client.exception.InfraestruturaException;
import br.mp.mpf.asspa.client.exception.NegocioException;
import br.mp.mpf.pgr.client.Context;
import br.mp.mpf.pgr.client.error.ErroValidacao;
import br.mp.mpf.pgr.client.error.ErrorReportCmd;
import br.mp.mpf.pgr.client.jdbc.SharedConnection;
import br.mp.mpf.pgr.util.StringUtil;
import br.mp.mpf.spea.simba.validador.desempenho.Desempenho;

import com.google.common.base.Stopwatch;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Types;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import telas.frmSelecionaDiretorio;

public abstract class AbstractCarregarArquivoCmd<D> implements HasCargaInfo {

    private static final Logger log = LoggerFactory.getLogger(AbstractCarregarArquivoCmd.class);
    protected final SimpleDateFormat sdf = new SimpleDateFormat("ddMMyyyy");
    protected final Connection con;
    protected final PreparedStatement ps;
    protected final ErrorReportCmd errorReportCmd;
    protected D domain;
    protected final int quantidadeColunas;
    protected final int batchSize;
    protected CargaInfo cargaInfo;
    protected File file;
    protected frmSelecionaDiretorio.View view;
    @Inject
    protected Context context;
    /**
     * When false, each valid row runs its own executeUpdate. When true, rows are queued with
     * addBatch and sent every batchSize counted rows, and once more after the last line.
     */
    protected boolean useBatch = false;

    protected abstract String getNomeTabela();

    protected abstract Object[] getFieldEnums();

    protected abstract int getQuantidadeColunas();

    protected abstract D createDomain();

    protected abstract D convert(String[] dados, int numeroLinha) throws SQLException;

    protected abstract void setParametros(D dominio) throws SQLException, ParseException;

    protected abstract void validar(D dominio);

    /**
     * The constructor calls getSql, createDomain, getQuantidadeColunas and getBatchSize before the
     * subclass constructor has run, so overrides of these must not rely on subclass instance
     * fields. With auto-commit off, rows are committed only at the explicit commits in carregar
     * and atualizaQuantidadeLinhaTabela.
     */
    protected AbstractCarregarArquivoCmd(SharedConnection sharedConnection, ErrorReportCmd errorReportCmd) throws SQLException {
        this.errorReportCmd = errorReportCmd;
        con = sharedConnection.get();
        con.setAutoCommit(false);
        ps = con.prepareStatement(getSql());
        domain = createDomain();
        quantidadeColunas = getQuantidadeColunas();
        batchSize = getBatchSize();
    }

    public void carregar(File file, Desempenho desempenho) throws SQLException, ParseException {
        this.file = file;
        this.view = desempenho.tarefaBackground;
        String fileName = file.getName();
        log.debug("{} - Iniciando carga. Tamanho: {} Arquivo: {}", fileName, file.length(), file);
        // Counts the lines in a first pass so the progress view knows the total before reading
        // starts.
        desempenho.totalLinha = Util.countLines(file);
        Stopwatch cargaStopwatch = Stopwatch.createStarted();
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(file));
            String linha;
            int numeroLinha = 0;
            int linhasNoLote = 0;
            Object[] argsTempo = new Object[4];
            Object[] argsLote = new Object[3];
            argsTempo[0] = fileName;
            argsLote[0] = fileName;
            Stopwatch stopwatch = Stopwatch.createStarted();
            while ((linha = reader.readLine()) != null) {
                try {
                    numeroLinha++;
                    String[] dados = br.mp.mpf.spea.simba.validador.util.Util.tabSeparatedStringToArray(linha);
                    // A line with the wrong number of fields is reported and skipped. It still
                    // counts toward linhasNoLote, but because of continue it skips the batch
                    // flush, the periodic commit and the progress update.
                    if (dados.length != quantidadeColunas) {
                        errorReportCmd.report(new ErroValidacao(numeroLinha, fileName, "Quantidade de colunas inválida. Esperado: " + quantidadeColunas + " Atual: " + dados.length));
                        cargaInfo.setTemErro(true);
                        linhasNoLote++;
                        continue;
                    }
                    try {
                        domain = convert(dados, numeroLinha);
                        validar(domain);
                        // The flag is taken from the report's overall state, so an error recorded
                        // during convert (for example by getInt) or by validar marks the load as
                        // failed. Such a row is still bound and inserted.
                        cargaInfo.setTemErro(errorReportCmd.hasErros());
                        setParametros(domain);
                        if (useBatch) {
                            ps.addBatch();
                        } else {
                            ps.executeUpdate();
                        }
                    } catch (NegocioException e) {
                        errorReportCmd.report(new ErroValidacao(numeroLinha, fileName, e.getMessage()));
                        cargaInfo.setTemErro(true);
                        linhasNoLote++;
                        continue;
                    } catch (Exception e) {
                        StringBuilder msg = new StringBuilder();
                        msg.append("Erro na leitura da linha ");
                        msg.append(numeroLinha);
                        msg.append(" do arquivo ");
                        msg.append(fileName);
                        log.error(msg.toString(), e);
                        errorReportCmd.report(new ErroValidacao(numeroLinha, fileName, "Erro desconhecido. Consulte o log do sistema."));
                        cargaInfo.setTemErro(true);
                        linhasNoLote++;
                        continue;
                    }
                } catch (Exception e) {
                    log.error("Erro arquivo " + fileName + " linha " + numeroLinha, e);
                    throw new InfraestruturaException(e);
                }
                linhasNoLote++;
                // With the default size of 500, a batch that took 250 ms gives 500 / 250 * 1000 =
                // 2000 rows per second. An elapsed time of 0 ms gives Infinity, because the
                // division is done in double.
                if (linhasNoLote % batchSize == 0) { //se terminou o lote
                    argsLote[1] = linhasNoLote;
                    argsLote[2] = numeroLinha;
                    log.trace("{} - Adicionando {} linhas. Total: {}", argsLote);
                    if (useBatch) {
                        ps.executeBatch();
                    }
                    stopwatch.stop();
                    argsTempo[1] = stopwatch.elapsed(TimeUnit.MILLISECONDS);
                    argsTempo[2] = linhasNoLote;
                    argsTempo[3] = ((double) linhasNoLote / (long) argsTempo[1]) * 1000;
                    log.trace("{} - Tempo: {} ms Linhas: {} Linhas/seg: {}", argsTempo);
                    linhasNoLote = 0;
                    desempenho.linhasPorSegundo = (double) argsTempo[3];
                    stopwatch.reset();
                    stopwatch.start();
                }
                if (numeroLinha % 250000 == 0) {
                    con.commit();
                }
                desempenho.linhaAtual = numeroLinha;
                desempenho.tarefaBackground.progress();
            }
            // Sends the rows left after the last full batch, for example the final 200 of a
            // 1200-line file with batches of 500.
            if (linhasNoLote % batchSize > 0) {
                argsLote[1] = linhasNoLote;
                argsLote[2] = numeroLinha;
                log.trace("{} - Adicionando {} linhas. Total: {}", argsLote);
                if (useBatch) {
                    ps.executeBatch();
                }
            }
            log.trace("{} - Commit no banco de dados", fileName);
            Stopwatch commitStopWatch = Stopwatch.createStarted();
            con.commit();
            commitStopWatch.stop();
            log.trace("Tempo total do commit: {} milisegundos", commitStopWatch.elapsed(TimeUnit.MILLISECONDS));
            cargaStopwatch.stop();
            argsTempo[1] = cargaStopwatch.elapsed(TimeUnit.MILLISECONDS);
            argsTempo[2] = numeroLinha;
            argsTempo[3] = ((double) numeroLinha / (long) argsTempo[1]) * 1000;
            log.debug("{} - Fim da carga. Tempo: {} ms Linhas: {}, Linhas/seg: {}", argsTempo);
            // The count passed here is numeroLinha, which includes rejected lines.
            atualizaQuantidadeLinhaTabela(numeroLinha);
        } catch (FileNotFoundException e) {
            throw new InfraestruturaException(e);
        } catch (IOException e) {
            throw new InfraestruturaException(e);
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException e) {
                log.warn("Erro ao tentar fechar o reader " + reader + " no arquivo " + file, e);
            }
        }
    }

    protected void atualizaQuantidadeLinhaTabela(int quantidadeLinha) throws SQLException {
        atualizaQuantidadeLinhaTabela(con, getNomeTabela(), quantidadeLinha);
    }

    /**
     * Writes the count into the column whose suffix is the table's position in
     * Mapa.getNomesTabelasA, so a table at position 2 updates LINHAS_ARQUIVO_2. The UPDATE has no
     * WHERE clause and is committed immediately. A table name not in the list updates nothing.
     */
    protected void atualizaQuantidadeLinhaTabela(Connection con, String nometabela, int quantidadeLinha) throws SQLException {
        String tabelasA[] = Mapa.getNomesTabelasA();
        for (int i = 0; i < tabelasA.length; i++) {
            if (tabelasA[i].equals(nometabela)) {
                String sql = "UPDATE ATENDIMENTO SET LINHAS_ARQUIVO_" + i + " = ?";
                try (PreparedStatement ps = con.prepareStatement(sql)) {
                    ps.setInt(1, quantidadeLinha);
                    ps.executeUpdate();
                    con.commit();
                }
            }
        }
    }

    /**
     * Rows per batch and per throughput sample. A value of 0 would make the modulo checks in
     * carregar throw ArithmeticException.
     */
    protected int getBatchSize() {
        return 500;
    }

    @Override
    public CargaInfo getCargaInfo() {
        return this.cargaInfo;
    }

    @Override
    public void setCargaInfo(CargaInfo cargaInfo) {
        this.cargaInfo = cargaInfo;
    }

    /**
     * Runs once, from the constructor, with one placeholder per column from getSqlFields, so
     * setParametros must bind exactly that many parameters in the same order.
     */
    protected final String getSql() {
        String[] fields = getSqlFields(getFieldEnums());
        StringBuilder sql = new StringBuilder();
        sql.append("INSERT INTO ");
        sql.append(getNomeTabela());
        sql.append(" (");
        sql.append(br.mp.mpf.spea.simba.validador.util.Util.toCsv(fields));
        sql.append(") VALUES (");
        sql.append(getInterrogacoesCsv(fields.length));
        sql.append(")");
        log.trace("Sql tabela {}: {}", getNomeTabela(), sql);
        return sql.toString();
    }

    /**
     * Skips the first enum and uses toString of the rest as column names, so three enums yield two
     * columns. An empty array throws NegativeArraySizeException.
     */
    protected String[] getSqlFields(Object[] camposEnum) {
        String[] campos = new String[camposEnum.length - 1];
        for (int i = 1; i < camposEnum.length; i++) {
            campos[i - 1] = camposEnum[i].toString();
        }
        return campos;
    }

    protected String getInterrogacoesCsv(int length) {
        String[] array = new String[length];
        for (int i = 0; i < length; i++) {
            array[i] = "?";
        }
        return br.mp.mpf.spea.simba.validador.util.Util.toCsv(array);
    }

    /**
     * On non-numeric text, reports an error naming the field with the file's absolute path and
     * returns 0 so conversion can go on. The report later sets temErro through hasErros in
     * carregar.
     */
    protected int getInt(String dado, int linha, String campo) {
        if (StringUtil.isNumber(dado)) {
            return new Integer(dado);
        }
        StringBuilder msg = new StringBuilder();
        msg.append("Campo ");
        msg.append(campo);
        msg.append(" não é um número.");
        errorReportCmd.report(new ErroValidacao(linha, file.getAbsolutePath(), msg.toString()));
        return 0;
    }

    protected long getLong(String dado, int linha, String campo) {
        if (StringUtil.isNumber(dado)) {
            return new Long(dado);
        }
        StringBuilder msg = new StringBuilder();
        msg.append("Campo ");
        msg.append(campo);
        msg.append(" não é um número.");
        errorReportCmd.report(new ErroValidacao(linha, file.getAbsolutePath(), msg.toString()));
        return 0;
    }

    /**
     * Binds empty text as SQL NULL of type VARCHAR rather than as an empty string.
     */
    protected void setString(int index, String valor) throws SQLException {
        if (!StringUtil.isEmpty(valor)) {
            ps.setString(index, valor);
        } else {
            ps.setNull(index, Types.VARCHAR);
        }
    }

    /**
     * Empty text becomes NULL. Non-numeric text throws NumberFormatException, which carregar
     * treats as an unknown error for that row.
     */
    protected void setInt(int index, String valor) throws SQLException {
        if (!StringUtil.isEmpty(valor)) {
            ps.setInt(index, new Integer(valor));
        } else {
            ps.setNull(index, Types.INTEGER);
        }
    }

    protected void setInt(int index, Integer valor) throws SQLException {
        if (valor != null) {
            ps.setInt(index, valor);
        } else {
            ps.setNull(index, Types.INTEGER);
        }
    }

    protected void setLong(int index, Long valor) throws SQLException {
        if (valor != null) {
            ps.setLong(index, valor);
        } else {
            ps.setNull(index, Types.BIGINT);
        }
    }

    protected void setDouble(int index, Double valor) throws SQLException {
        if (valor != null) {
            ps.setDouble(index, valor);
        } else {
            ps.setNull(index, Types.DOUBLE);
        }
    }

    /**
     * Unlike the other setters, this one hands the value straight to the driver, with no null
     * branch.
     */
    protected void setDate(int index, Date valor) throws SQLException {
        ps.setDate(index, valor);
    }

    public ErrorReportCmd getErrorReportCmd() {
        return this.errorReportCmd;
    }
}
