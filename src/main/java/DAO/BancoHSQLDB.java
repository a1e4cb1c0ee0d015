package DAO;

import br.mp.mpf.asspa.client.exception.InfraestruturaException;
import br.mp.mpf.pgr.client.Context;
import br.mp.mpf.pgr.client.jdbc.ConnectionManager;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.ApplicationContext;

public class BancoHSQLDB {

    private static final Logger log = LoggerFactory.getLogger(BancoHSQLDB.class);

    private ConnectionManager conexao;

    @Inject private ApplicationContext app;

    @Inject private Context context;

    /**
     * Verifica se o banco de quebra existe, consultando a tabela ATENDIMENTO.
     * @param caminhoCompleto O Caminho completo onde se supõe a existência do banco
     * @return retorna verdadeiro se a consulta for executada, senão retorna falso
     */
    public boolean existeBancoQuebra(String caminhoCompleto) {
        ResultSet rs = executaQuery("SELECT * FROM ATENDIMENTO", false);
        try (Statement st = rs == null ? null : rs.getStatement()) {
            return rs != null;
        } catch (SQLException e) {
            throw new InfraestruturaException(e);
        }
    }

    /**
     * Retorna qual a versão do sistema.
     * @return Um valor texual que representa a versão atual do sistema
     */
    //returna a versão do sistema
    public String getVersaoSistema() {
        String sql = "SELECT VERSAO FROM SISTEMA";
        try {
            ResultSet rs = executaQuery(sql);
            if (rs == null) {
                throw new InfraestruturaException("Erro ao executar o sql: " + sql);
            }
            // Only the first column of the first row is read.
            try (Statement st = rs.getStatement()) {
                rs.next();
                return rs.getString(1);
            }
        }catch(SQLException e){
            throw new InfraestruturaException(e);
        }
    }

    protected ConnectionManager getConexao() {
        // The ConnectionManager is fetched from the Spring context on first use and cached, unless
        // setConexao supplied one earlier.
        if (conexao == null) {
            conexao = app.getBean(ConnectionManager.class);
        }
        return conexao;
    }

    /**
     * Executes select statements and returns a result with query result
     * @param sql SQL command to execute
     * @return result set, or null if the query fails
     */
    protected ResultSet executaQuery(String sql, boolean desconectarAoFinal) {
        log.trace("BancoHSQLDB: executaquery: SQL: {}", sql);
        try {
            // The statement and result set stay open and the connection is kept, so the caller
            // owns the returned result set.
            return getConexao().get().prepareStatement(sql).executeQuery();
        } catch (SQLException e) {
            log.error("Erro ao executar o sql: " + sql, e);
            // A failed query is logged and reported as null, which existeBancoQuebra relies on to
            // answer false.
            return null;
        }
    }

    public ResultSet executaQuery(String sql) {
        return executaQuery(sql, true);
    }

    /**
     * Implementa a instrução SQL para atualizar ou deletar informações do banco de dados. Exemplo de instruções que o
     * método pode receber: INSERT ; UPDATE : DELETE.
     * @param sql O comando SQL a ser executado
     * @return retorna verdadeiro se a operação for realizada corretamente, senão, retorna falso
     */
    //retorna true se for possível efetuar algum comando no banco de dados(Delete ou Update)
    public boolean executaUpdate(String sql) {
        log.trace("BancoHSQLDB: executaUpdate: SQL: " + sql);
        boolean bRet = false;
        // With no case file in the context no statement runs and the method returns false.
        if (context.getArquivoCaso() != null) {
            try (PreparedStatement ps = getConexao().get().prepareStatement(sql)) {
                ps.executeUpdate();
                bRet = true;
            } catch (SQLException SQLEx) {
                log.error("Erro ao executar comando sql: " + sql, SQLEx);
            }
        }
        return bRet;
    }

    /**
     * Remove todos os dados de uma determinada tabela. A tabela a ser limpa deve ser informada a partir de um parâmetro
     * @param codTabela O Código da tabela
     * @return retorna verdadeiro se a operação for realizada corretamente, senão, retorna falso
     */
    //apaga todos os dados da tabela passada por parâmetro.
    public boolean apagaDadosTabela(int codTabela) {
        // codTabela indexes Mapa.getNomesTabelasB() directly, so a code outside the array throws
        // ArrayIndexOutOfBoundsException instead of returning false.
        String strTabela = Mapa.getNomesTabelasB()[codTabela];
        return executaUpdate("DELETE FROM " + strTabela);
    }

    /**
     * Executão o comando SQL para gravar o HASH de um arquivo no banco de dados HSQLDB
     * @param codArquivo O Código do arquivo
     * @return retorna verdadeiro se a operação for realizada corretamente, senão, retorna falso
     */
    //Grava o HASH de um determinado arquivo no banco de HSQLDB
    public boolean gravarHashArquivo(int codArquivo, String sHash) {
        // aspas simples são duplicadas para não quebrar o literal SQL
        String strSQL = "UPDATE ATENDIMENTO SET HASH_ARQUIVO_"
                + codArquivo + " =" + (sHash == null ? "NULL" : "'" + sHash.replace("'", "''") + "'");
        // The column name comes from codArquivo, e.g. 2 gives HASH_ARQUIVO_2, and with no WHERE
        // clause every row of ATENDIMENTO gets the value.
        return executaUpdate(strSQL);
    }

    /**
     * Executa o comando SQL para atualizar a quantidade de linhas de um determinado arquivo
     * @param codArquivo O Código do arquivo
     * @param qtdLinhas A Quantidade total de linhas do arquivo.
     * @return Retorna verdadeiro se a operação for realizada corretamente, senão, retorna falso
     */
    //Executa um atualização da quantidade de linhas total do atendimento na tabela atendimento
    public boolean atualizaQtdLinhasArquivo(int codArquivo, int qtdLinhas) {
        // For (3, 120) this runs "UPDATE ATENDIMENTO SET LINHAS_ARQUIVO_3 = 120" on every row of
        // ATENDIMENTO.
        return executaUpdate("UPDATE ATENDIMENTO SET LINHAS_ARQUIVO_" + codArquivo + " = " + qtdLinhas);
    }

    public void setConexao(ConnectionManager aConexao) {
        this.conexao = aConexao;
    }

    public void desconectar(){
        // Calling this twice does no harm, and the cached manager is kept, so getConexao returns
        // the same instance afterwards.
        if (conexao != null && conexao.isOpened()){
            conexao.desconectar();
        }
    }

}
