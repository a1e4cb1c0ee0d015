/*
 * Resolves a pessoa's key from the file line it was loaded from, caching up to 2000 line-to-id
 * results in a Guava loading cache. The int overload wraps the line in a PessoaNaturalKey for the
 * cache. On a miss, the loader runs the key-based lookup on one reused prepared statement,
 * returning -1 when no row exists.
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
public class PessoaLocalizerCmd {

	private final static Logger log = LoggerFactory.getLogger(PessoaLocalizerCmd.class);
	
	private final PreparedStatement ps;
	private final String sql  = "select CODIGO_CHAVE_PESSOA from pessoa where linha_arquivo = ?";
	private final LoadingCache<PessoaNaturalKey, Long> cache;
	
	/**
	 * The hash folds the 64-bit line number into an int by XORing its two halves and adds the
	 * enclosing instance's hash; equals also compares that enclosing instance.
	 */
	public class PessoaNaturalKey {
		public long numeroLinha;

		@Override
		public int hashCode() {
			final int prime = 31;
			int result = 1;
			result = prime * result + getOuterType().hashCode();
			result = prime * result + (int) (numeroLinha ^ (numeroLinha >>> 32));
			return result;
		}

		@Override
		public boolean equals(Object obj) {
			if (this == obj) return true;
			if (obj == null) return false;
			if (getClass() != obj.getClass())
				return false;
			PessoaNaturalKey other = (PessoaNaturalKey) obj;
			if (!getOuterType().equals(other.getOuterType()))
				return false;
			if (numeroLinha != other.numeroLinha)
				return false;
			return true;
		}
		private PessoaLocalizerCmd getOuterType() {
			return PessoaLocalizerCmd.this;
		}
	}


	@Inject
	public PessoaLocalizerCmd(SharedConnection sharedConnection) throws SQLException  {

		this.ps = sharedConnection.get().prepareStatement(sql);
		this.cache = CacheBuilder.newBuilder()
				.initialCapacity(2000)
				.maximumSize(2000)
				.build(new CacheLoader<PessoaLocalizerCmd.PessoaNaturalKey, Long>() {
					@Override
					public Long load(PessoaNaturalKey key) throws Exception {						
						return findIdPessoa(key);
					}
				});
	}

	
	public long findIdPessoa(PessoaNaturalKey key) throws SQLException {
		
		// Clears the previous lookup's binding on the shared statement.
		ps.clearParameters();	
		ps.setLong(1, key.numeroLinha);

		ResultSet rs;
		if (log.isTraceEnabled()) {
			log.trace("Localizando ID da Pessoa - Linha: {}", key.numeroLinha);
			Stopwatch stopwatch = Stopwatch.createStarted();
			rs = ps.executeQuery();
			stopwatch.stop();
			log.trace("Agencia localizada em {} ms", stopwatch.elapsed( TimeUnit.MILLISECONDS));
		} else {
			rs = ps.executeQuery();
		}
		
		// The result set is closed here after reading, including when a row is returned.
		try (rs) {
			if (rs.next()) {
				return rs.getLong(1);
			}
		}
		
		return -1;
		
	}
	
	
	/**
	 * The int line number is widened into the key's long field; a cache load failure is logged,
	 * gives -1, and is not cached.
	 */
	public long findIdPessoa(int numeroLinha) {
		PessoaNaturalKey naturalKey = new PessoaNaturalKey();
		naturalKey.numeroLinha = numeroLinha;
		try {
			return cache.get(naturalKey);
		} catch (ExecutionException e) {
			log.error("Erro ao localizar pessoa.", e);
			return -1;
		}
	}
}
