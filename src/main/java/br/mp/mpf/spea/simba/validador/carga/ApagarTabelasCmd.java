/*
 * Deletes every row of six load tables through the shared connection, in a fixed order that starts
 * with origem_destino and extrato and ends with conta and agencia. No commit is made here, so
 * whether the deletes persist depends on the connection's commit mode and on the caller's later
 * commit or rollback.
 */
package br.mp.mpf.spea.simba.validador.carga;

import br.mp.mpf.pgr.client.jdbc.SharedConnection;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class ApagarTabelasCmd {

    @Inject
    private SharedConnection sharedConnection;
    private static final Logger log = LoggerFactory.getLogger(ApagarTabelasCmd.class);

    public void apagar() throws SQLException {
        log.debug("Apagando tabelas...");
        Connection cn = sharedConnection.get();
        try (Statement st = cn.createStatement()) {
            st.execute("delete from origem_destino");
            st.execute("delete from extrato");
            st.execute("delete from titularidade");
            st.execute("delete from pessoa");
            st.execute("delete from conta");
            st.execute("delete from agencia");
        }
    }
}
