/*
 * Resolves an investigado's code from person type and CPF/CNPJ through a 2000-entry Guava loading
 * cache backed by one reused prepared statement. The int/String findIdInvestigado builds an
 * InvestigadoNaturalKey and queries the cache. On a miss, the loader calls the key-based
 * findIdInvestigado, which runs the query. No matching row yields -1, which is cached like any
 * found id.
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
public class InvestigadoLocalizerCmd {

	private final static Logger log = LoggerFactory.getLogger(InvestigadoLocalizerCmd.class);

	private final PreparedStatement ps;
	private final String sql  = "select CODIGO_INVESTIGADO from investigado where tipo_pessoa = ? and cpf_cnpj_pessoa = ?";
	private final LoadingCache<InvestigadoNaturalKey, Long> cache;
	
	/**
	 * Equality and hash include the enclosing localizer, so keys only match within one instance;
	 * cpfCnpj is compared exactly, with null equal only to null.
	 */
	public class InvestigadoNaturalKey {
		public int tipoPessoa;
		public String cpfCnpj;
		
		@Override
		public int hashCode() {
			final int prime = 31;
			int result = 1;
			result = prime * result + getOuterType().hashCode();
			result = prime * result + ((cpfCnpj == null) ? 0 : cpfCnpj.hashCode());
			result = prime * result + tipoPessoa;
			return result;
		}
		@Override
		public boolean equals(Object obj) {
			if (this == obj) return true;
			if (obj == null) return false;
			if (getClass() != obj.getClass())
				return false;
			InvestigadoNaturalKey other = (InvestigadoNaturalKey) obj;
			if (!getOuterType().equals(other.getOuterType()))
				return false;
			if (cpfCnpj == null) {
				if (other.cpfCnpj != null)
					return false;
			} else if (!cpfCnpj.equals(other.cpfCnpj))
				return false;
			if (tipoPessoa != other.tipoPessoa)
				return false;
			return true;
		}		
		private InvestigadoLocalizerCmd getOuterType() {
			return InvestigadoLocalizerCmd.this;
		}
	}
	

	/**
	 * The statement is prepared here; an SQLException aborts bean creation.
	 */
	@Inject
	public InvestigadoLocalizerCmd(SharedConnection sharedConnection) throws SQLException {
		this.ps = sharedConnection.get().prepareStatement(sql);
		this.cache = CacheBuilder.newBuilder()
				.initialCapacity(2000)
				.maximumSize(2000)
				.build(new CacheLoader<InvestigadoLocalizerCmd.InvestigadoNaturalKey, Long>() {
					@Override
					public Long load(InvestigadoNaturalKey key) throws Exception {						
						return findIdInvestigado(key);
					}
				});
	}

	
	public long findIdInvestigado(InvestigadoNaturalKey key) throws SQLException {
		
		// The statement is shared across lookups, so old bindings are cleared first; tipoPessoa is
		// bound with setLong, widened from int.
		ps.clearParameters();	
		ps.setLong(1, key.tipoPessoa);
		ps.setString(2, key.cpfCnpj);

		ResultSet rs;
		// Stopwatch timing runs only when trace logging is enabled.
		if (log.isTraceEnabled()) {
			log.trace("Localizando ID do Investigado - Tipo: {} CpfCnpj: {}", key.tipoPessoa, key.cpfCnpj);
			Stopwatch stopwatch = Stopwatch.createStarted();
			rs = ps.executeQuery();
			stopwatch.stop();
			log.trace("Investigado localizado em {} ms", stopwatch.elapsed( TimeUnit.MILLISECONDS));
		} else {
			rs = ps.executeQuery();
		}
		
		// The first row wins; no row returns -1.
		if (rs.next()) {
			return rs.getLong(1);
		}
		
		return -1;
		
	}
	
	public long findIdInvestigado(int tipoPessoa, String cpfCnpj) {
		InvestigadoNaturalKey naturalKey = new InvestigadoNaturalKey();
		naturalKey.tipoPessoa = tipoPessoa;
		naturalKey.cpfCnpj = cpfCnpj;
		try {
			// Loader failures come back as ExecutionException, are logged and reported as -1. They
			// are not cached, so the same key is queried again on the next call.
			return cache.get(naturalKey);
		} catch (ExecutionException e) {
			log.error("Erro ao localizar investigado.", e);
			return -1;
		}
	}
	
}
