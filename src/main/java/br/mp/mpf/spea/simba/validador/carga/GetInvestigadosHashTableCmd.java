/*
 * Loads every investigado once into a map from CPF/CNPJ to investigado code, and serves that same
 * map on later calls to this prototype-scoped instance.
 */
package br.mp.mpf.spea.simba.validador.carga;

import br.mp.mpf.asspa.client.exception.InfraestruturaException;
import br.mp.mpf.pgr.client.jdbc.SharedConnection;
import br.mp.mpf.pgr.util.StringUtil;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

@Component
@Scope("prototype")
public class GetInvestigadosHashTableCmd {

	@Inject
	private SharedConnection sharedConnection;
	
	
	private Map<String, Long> map;
	
	
	public Map<String, Long> get() {
		// Memoized: after a successful load the table is not read again, so later inserts are not
		// seen.
		if (this.map != null) {
			return this.map;
		}
		
		this.map = new HashMap<>(1000);
		
		try (Statement stmt = sharedConnection.get().createStatement()) {
			ResultSet rs = stmt.executeQuery("select CODIGO_INVESTIGADO, CPF_CNPJ_PESSOA from investigado");
			while (rs.next()) {
				String cpfCnpjPessoa = rs.getString(2);
				// Keys pass through StringUtil.completarZerosEsquerda with length 14 before
				// insertion; a duplicate key overwrites the earlier row's code.
				cpfCnpjPessoa = StringUtil.completarZerosEsquerda(cpfCnpjPessoa, 14);
				
				long codigoInvestigado = rs.getLong(1);				
				this.map.put(cpfCnpjPessoa, codigoInvestigado);
			}

			return this.map;
		} catch (SQLException e) {
			// Dropping the partial map lets a later call retry the full load.
			this.map = null;
			throw new InfraestruturaException(e);
		}
		
	}
	
	
}
