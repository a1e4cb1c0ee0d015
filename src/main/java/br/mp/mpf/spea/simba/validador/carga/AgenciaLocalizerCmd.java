/*
 * Finds an agency's database key from its bank and agency numbers, using a Guava LoadingCache of
 * at most 2000 entries in front of one prepared SELECT. The int overload builds an
 * AgenciaNaturalKey and asks the cache; on a miss, the cache's loader calls the key-based
 * findIdAgencia, which runs the query. The prototype scope gives each injection point its own
 * instance and statement.
 */
package br.mp.mpf.spea.simba.validador.carga;

import br.mp.mpf.pgr.client.jdbc.SharedConnection;

import com.google.common.base.Stopwatch;
import com.google.common.cache.CacheBuilder;
import com.google.common.cache.CacheLoader;
import com.google.common.cache.LoadingCache;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

@Component
@Scope("prototype")
public class AgenciaLocalizerCmd {

    private static final Logger log = LoggerFactory.getLogger(AgenciaLocalizerCmd.class);
    private final PreparedStatement ps;
    private final String sql = "select CODIGO_CHAVE_AGENCIA from agencia where numero_banco = ? and numero_agencia = ?";
    private final LoadingCache<AgenciaLocalizerCmd.AgenciaNaturalKey, Long> cache;

    @Inject
    public AgenciaLocalizerCmd(SharedConnection sharedConnection) throws SQLException {
        ps = sharedConnection.get().prepareStatement(sql);
        cache = CacheBuilder.newBuilder().initialCapacity(2000).maximumSize(2000).build(new CacheLoader<AgenciaLocalizerCmd.AgenciaNaturalKey, Long>() {

            @Override
            public Long load(AgenciaNaturalKey key) throws Exception {
                return findIdAgencia(key);
            }
        }); //cache da com.google.guava
    }

    /**
     * Queries the database directly, without the cache, and returns the first key found or -1 when
     * no row matches. The query is timed only when trace logging is enabled.
     */
    public long findIdAgencia(AgenciaLocalizerCmd.AgenciaNaturalKey key) throws SQLException {
        ps.clearParameters();
        ps.setInt(1, key.numeroBanco);
        ps.setInt(2, key.numeroAgencia);
        ResultSet rs;
        if (log.isTraceEnabled()) {
            log.trace("Localizando ID da Agencia - Banco: {} Agencia: {}", key.asObjectArray());
            Stopwatch stopwatch = Stopwatch.createStarted();
            rs = ps.executeQuery();
            stopwatch.stop();
            log.trace("Agencia localizada em {} ms", stopwatch.elapsed(TimeUnit.MILLISECONDS));
        } else {
            rs = ps.executeQuery();
        }
        if (rs.next()) {
            return rs.getLong(1);
        }
        return -1;
    }

    /**
     * Both strings must be decimal integers; otherwise new Integer throws NumberFormatException
     * before the cache is consulted.
     */
    public long findIdAgencia(String numeroBanco, String numeroAgencia) throws SQLException {
        return findIdAgencia(new Integer(numeroBanco), new Integer(numeroAgencia));
    }

    /**
     * A -1 returned by the loader is cached like any other value, so later calls with the same
     * numbers return -1 without querying until the entry is evicted. Query failures arrive wrapped
     * in ExecutionException, are logged, and also give -1.
     */
    public long findIdAgencia(int numeroBanco, int numeroAgencia) {
        AgenciaNaturalKey naturalKey = new AgenciaNaturalKey();
        naturalKey.numeroBanco = numeroBanco;
        naturalKey.numeroAgencia = numeroAgencia;

        try {
            return cache.get(naturalKey);
        } catch (ExecutionException e) {
            log.error("Erro ao localizar agencia.", e);
        }
        return -1;
    }

    /**
     * Equality and hash include the enclosing localizer, so keys from different instances never
     * match.
     */
    public class AgenciaNaturalKey {

        public int numeroBanco;
        public int numeroAgencia;

        @Override
        public int hashCode() {
            final int prime = 31;
            int result = 1;
            result = prime * result + getOuterType().hashCode();
            result = prime * result + numeroAgencia;
            result = prime * result + numeroBanco;
            return result;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (obj == null) {
                return false;
            }
            if (getClass() != obj.getClass()) {
                return false;
            }
            AgenciaNaturalKey other = (AgenciaNaturalKey) obj;
            if (!getOuterType().equals(other.getOuterType())) {
                return false;
            }
            if (numeroAgencia != other.numeroAgencia) {
                return false;
            }
            if (numeroBanco != other.numeroBanco) {
                return false;
            }
            return true;
        }

        private AgenciaLocalizerCmd getOuterType() {
            return AgenciaLocalizerCmd.this;
        }

        public Object[] asObjectArray() {
            return new Object[]{numeroBanco, numeroAgencia};
        }
    }
}
