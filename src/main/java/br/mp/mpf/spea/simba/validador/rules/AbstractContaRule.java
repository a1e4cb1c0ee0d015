/*
 * Base for rules on the account file. Its constructor sets the inherited nomeArquivo, which each
 * shown rule puts into its errors.
 */
package br.mp.mpf.spea.simba.validador.rules;

import br.mp.mpf.pgr.client.validacao.AbstractRule;
import br.mp.mpf.spea.simba.validador.domain.NomeArquivo;

public class AbstractContaRule extends AbstractRule {

	public AbstractContaRule() {
		this.nomeArquivo = NomeArquivo.CONTAS.toString();
	}

}
