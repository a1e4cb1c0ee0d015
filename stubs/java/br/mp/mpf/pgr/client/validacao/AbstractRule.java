package br.mp.mpf.pgr.client.validacao;

import br.mp.mpf.pgr.client.error.ErrorReportCmd;
import br.mp.mpf.pgr.client.jdbc.SharedConnection;

import javax.inject.Inject;

/**
 * Stand-in for the client framework, written from its callers: base of the content rules, which
 * query the case database and report against nomeArquivo.
 */
public class AbstractRule {

	protected String nomeArquivo;

	@Inject
	protected ErrorReportCmd errorReportCmd;

	@Inject
	protected SharedConnection sharedConnection;

	/**
	 * A rule with no checks of its own finds nothing; each rule overrides this.
	 */
	public void validar() {
	}
}
