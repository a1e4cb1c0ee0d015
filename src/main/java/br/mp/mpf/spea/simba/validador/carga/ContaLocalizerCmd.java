/*
 * Resolves an account's database id (CODIGO_CHAVE_CONTA) from bank number, branch number, account
 * number and account type. The string-based findIdConta builds a ContaNaturalKey and asks a Guava
 * loading cache. On a miss, the cache loader calls the key-based findIdConta, which first asks
 * AgenciaLocalizerCmd for the branch id and then runs one reused prepared statement. Lookups that
 * find no row, or whose branch is unknown, yield -1. Being prototype-scoped, each injected
 * instance holds its own statement and cache.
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
public class ContaLocalizerCmd {

	private final static Logger log = LoggerFactory.getLogger(ContaLocalizerCmd.class);

	
	/**
	 * Prepared once in the constructor from the shared connection and reused by every lookup, so
	 * its parameters must be reset on each call.
	 */
	private final PreparedStatement ps;
	private final String sql  = "select CODIGO_CHAVE_CONTA from conta where CODIGO_CHAVE_AGENCIA = ? and NUMERO_CONTA = ? and TIPO_CONTA = ?";
	/**
	 * Bounded to 2000 keys; -1 is an ordinary value to the cache, so not-found results are
	 * remembered just like found ids.
	 */
	private final LoadingCache<ContaNaturalKey, Long> cache;

	private final AgenciaLocalizerCmd agenciaLocalizer;
	
	/**
	 * Cache key whose four fields are filled after construction; equality also compares the
	 * enclosing instance, so keys built by two different localizers are never equal.
	 */
	public class ContaNaturalKey {
		public int numeroBanco;
		public int numeroAgencia;
		public String numeroConta;
		public int tipoConta;
		
		/**
		 * Element order matches the placeholders of the trace message in findIdConta.
		 */
		public Object[] asObjectArray() {
			return new Object[] { numeroBanco, numeroAgencia, numeroConta, tipoConta };
		}
		
		@Override
		public int hashCode() {
			final int prime = 31;
			int result = 1;
			result = prime * result + getOuterType().hashCode();
			result = prime * result + numeroAgencia;
			result = prime * result + numeroBanco;
			result = prime * result + ((numeroConta == null) ? 0 : numeroConta.hashCode());
			result = prime * result + tipoConta;
			return result;
		}
		@Override
		public boolean equals(Object obj) {
			if (this == obj) return true;
			if (obj == null) return false;
			if (getClass() != obj.getClass())
				return false;
			ContaNaturalKey other = (ContaNaturalKey) obj;
			if (!getOuterType().equals(other.getOuterType()))
				return false;
			if (numeroAgencia != other.numeroAgencia)
				return false;
			if (numeroBanco != other.numeroBanco)
				return false;
			if (numeroConta == null) {
				if (other.numeroConta != null)
					return false;
			} else if (!numeroConta.equals(other.numeroConta))
				return false;
			if (tipoConta != other.tipoConta)
				return false;
			return true;
		}
		private ContaLocalizerCmd getOuterType() {
			return ContaLocalizerCmd.this;
		}
	}
	
	
	/**
	 * Throws SQLException if preparing the statement fails, so the bean cannot be built without a
	 * working connection.
	 */
	@Inject
	public ContaLocalizerCmd(AgenciaLocalizerCmd agenciaLocalizer, SharedConnection sharedConnection) throws SQLException  {
		this.agenciaLocalizer = agenciaLocalizer;
		this.ps = sharedConnection.get().prepareStatement(sql);
		this.cache = CacheBuilder.newBuilder()
				.initialCapacity(2000)
				.maximumSize(2000)
				.build(new CacheLoader<ContaLocalizerCmd.ContaNaturalKey, Long>() {
					@Override
					public Long load(ContaNaturalKey key) throws Exception {						
						return findIdConta(key);
					}
				});
	}
	
	/**
	 * Uncached path, used by the cache loader. Example: the branch lookup returns 57, then the
	 * query runs with (57, numeroConta, tipoConta) and the first row's id is returned; no row
	 * gives -1.
	 */
	public long findIdConta(ContaNaturalKey key) throws SQLException {
		long idAgencia = agenciaLocalizer.findIdAgencia(key.numeroBanco, key.numeroAgencia);
		// A -1 from the branch localizer returns at once, without running the account query.
		if (idAgencia == -1) {
			log.error("Agencia não localizada: Banco: {} Agencia: {}", key.numeroBanco, key.numeroAgencia );
			return -1;
		}		
		
		// Clears the previous lookup's values on the shared statement before binding the new ones.
		ps.clearParameters();	
		ps.setLong(1, idAgencia);
		ps.setString(2, key.numeroConta);
		ps.setInt(3, key.tipoConta);

		ResultSet rs;
		// Timing is measured only when trace logging is on, so the normal path pays no Stopwatch
		// cost.
		if (log.isTraceEnabled()) {
			log.trace("Localizando ID da Conta - Banco: {} Agencia: {} Conta: {} TipoConta: {}", key.asObjectArray());
			Stopwatch stopwatch = Stopwatch.createStarted();
			rs = ps.executeQuery();
			stopwatch.stop();
			log.trace("Conta localizada em {} ms", stopwatch.elapsed( TimeUnit.MILLISECONDS));
		} else {
			rs = ps.executeQuery();
		}
		
		// Only the first row is read; any further matching rows are ignored.
		if (rs.next()) {
			return rs.getLong(1);
		}
		
		return -1;
		
	}
	
	/**
	 * Parses the three numeric strings with new Integer, so a non-numeric or null value throws
	 * NumberFormatException before the cache is consulted; "001" becomes 1.
	 */
	public long findIdConta(String numeroBanco, String numeroAgencia, String numeroConta, String tipoConta) {
		ContaNaturalKey naturalKey = new ContaNaturalKey();
		naturalKey.numeroBanco = new Integer(numeroBanco);
		naturalKey.numeroAgencia = new Integer(numeroAgencia);
		naturalKey.numeroConta = numeroConta;
		naturalKey.tipoConta = new Integer(tipoConta);
		try {
			// A checked exception from the loader arrives wrapped in ExecutionException and is
			// turned into -1. Guava does not cache a failed load, so the next call for that key
			// retries.
			return cache.get(naturalKey);
		} catch (ExecutionException e) {
			log.error("Erro ao localizar conta.", e);
			return -1;
		}
	}
	
}
